/*
 * Walks a query's results in pages of up to 3000 rows, asking for one extra row each time to learn
 * whether another page follows.
 */
package com.ralnoto.tracker.legacy.utils;

import com.activeandroid.query.From;

import java.util.Iterator;
import java.util.List;

public class PagedQueryIterator implements Iterator<List> {

    private From query;
    private int pageSize = 3000;
    private int offset = 0;
    private boolean hasMore;

    public PagedQueryIterator(From query) {
        this.query = query;
        this.hasMore = query.executeSingle() != null;
    }

    @Override
    public List next() {
        hasMore = false;
        List page = CommonUtils.nullToEmptyList(query.limit(pageSize + 1).offset(offset).execute());
        // With 3001 rows, the first page keeps 3000 and leaves hasNext true, and the next call at
        // offset 3000 returns 1.
        if (page.size() == pageSize + 1) {
            hasMore = true;
            page.remove(page.size()-1);
        }
        offset += page.size();
        return page;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }
}
