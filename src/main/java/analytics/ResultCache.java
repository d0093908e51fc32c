/*
 * Holds one cached result set: the items merged so far, fetched responses waiting to be merged,
 * page assets and paging state. Items arrive through addItem while a load streams pages. A refresh
 * stores fetched responses with setPending, and refresh then merges them into the items, either in
 * newest-first order by order value or creation time, or by replacing items with matching ids. The
 * pending iterator hands out items one at a time and fetches further pages through the request
 * when it runs out.
 */
package analytics;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.network3.LinkUtils;
import app.network3.ResourceLink;

import itemaccess.ItemAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import com.google.common.base.Predicate;

public class ResultCache {

    /**
     * Raw fetched responses, often wrappers that carry items, waiting for refresh to merge them.
     */
    private List pending = new ArrayList<>();
    private List cached = new ArrayList<>();
    /**
     * Assets taken from each added response or fetched page, merged into one whenever a result is
     * built.
     */
    private List assets = new ArrayList<>();
    /**
     * Set from the first page only, then counted up for each added response that carries no item
     * list.
     */
    private int itemCount = 0;
    /**
     * Href of the last added response's "next" link; null means no further page, which lets sorted
     * merging append items it cannot place.
     */
    private String nextToken = null;
    private volatile boolean dirty;
    /**
     * Zero means the entry was explicitly expired.
     */
    private volatile long lastUpdated;
    private final long maxAgeMillis;

    ResultCache(long maxAgeMillis) {
        this.dirty = false;
        this.lastUpdated = System.currentTimeMillis();
        this.maxAgeMillis = maxAgeMillis;
    }

    // When the first element is a wrapper carrying items, its items replace the list.
    static List unwrapList(List list) {
        if (!list.isEmpty()) {
            Object first = list.get(0);
            if (ItemAccessor.hasItems(first)) {
                list = ItemAccessor.getItems(first);
                // A wrapper with null or no items gives a new empty list; a list without a wrapper
                // is returned itself, not copied.
                if (CommonUtils.isNullOrEmptyCollection(list)) {
                    list = new ArrayList<>();
                }
            }
        }
        return list;
    }

    private void addAsset(Object result) {
        CatalogAssetResult asset = ItemAccessor.getCatalogAsset(result);
        if (asset != null) {
            assets.add(asset);
        }
    }

    /**
     * Each update replaces or removes the cached item with the same id; an update with no match,
     * or no id, is inserted at the front. Both paths call remove on the updates iterator, and that
     * call is what moves pendingIterator on to its next item.
     */
    private void mergeUpdates(Iterator updates) {
        outer:
        while (updates.hasNext()) {
            Object updated = updates.next();
            ListIterator lit = cached.listIterator();
            while (lit.hasNext()) {
                Object item = lit.next();
                Object id = ItemAccessor.getItemId(updated);
                if (id != null && id.equals(ItemAccessor.getItemId(item))) {
                    replaceIfKept(updated, lit, updates);
                    continue outer;
                }
            }
            insertIfKept(updated, cached.listIterator(), updates);
        }
    }

    /**
     * Joins the data and links of every asset, in asset order, into one result; null when there
     * are no assets.
     */
    private CatalogAssetResult mergeResults(List assets) {
        if (CommonUtils.isNullOrEmptyCollection(assets)) {
            return null;
        }
        List data = new ArrayList();
        List links = new ArrayList();
        for (Object asset : assets) {
            BaseResult e = (CatalogAssetResult) asset;
            if (CommonUtils.isNotEmptyCollection(e.getData())) {
                data.addAll(e.getData());
            }
            if (CommonUtils.isNotEmptyCollection(e.getLinks())) {
                links.addAll(e.getLinks());
            }
        }
        return new CatalogAssetResult.CatalogAssetResultBuilder().data(data).links(links).build();
    }

    /**
     * All or nothing: returns items in the order of the requested ids, or an empty list as soon as
     * one id is missing, which CacheManager treats as a miss. Ids are matched by equals against
     * item ids, and of two items with the same id the later one wins.
     */
    private List findByIds(CacheRequest cr, List ids) {
        Map lookup = new HashMap();
        for (Object item : cached) {
            lookup.put(ItemAccessor.getItemId(item), item);
        }
        List collected = new ArrayList();
        for (String id : (List<String>) ids) {
            if (lookup.containsKey(id)) {
                collected.add(lookup.get(id));
            } else {
                return Collections.emptyList();
            }
        }
        return selectResult(cr, collected);
    }

    /**
     * next() returns the head of the current batch without advancing, and remove() drops it, so
     * each caller must remove after handling an item or it will see that item again. current
     * starts as the first wrapper's items, or as pending itself when nothing is wrapped.
     */
    private Iterator pendingIterator(final CacheRequest cr) {
        return new Iterator() {
            List current = unwrapList(pending);

            // Drops pending responses that have no items and returns the first one that has some.
            // When all are used up, it follows the last response's "next" link and appends the
            // fetched pages; with no link, it empties pending and iteration ends.
            private List loadNextBatch() {
                if (!pending.isEmpty()) {
                    Iterator pit = pending.iterator();
                    Object last = null;
                    while (pit.hasNext()) {
                        last = pit.next();
                        List items = ItemAccessor.getItems(last);
                        if (!CommonUtils.isNullOrEmptyCollection(items)) {
                            return items;
                        }
                        pit.remove();
                    }
                    if (last != null) {
                        String nextLink = ResourceLink.findDecodedServerPath(ItemAccessor.getItemCollection(last), "next");
                        if (!TextUtils.isEmpty(nextLink)) {
                            // Blocks on the fetch; every page the request emits is appended to
                            // pending before the first is read.
                            cr.fetchPage(nextLink).doOnNext(it -> addPending(it)).toList().toObservable().blockingLast();
                            if (!pending.isEmpty()) {
                                Object first = pending.get(0);
                                addAsset(first);
                                return ItemAccessor.getItems(first);
                            }
                        } else {
                            pending.clear();
                        }
                    }
                }
                return Collections.emptyList();
            }

            private void addPending(Object value) {
                pending.addAll(Collections.singletonList(value));
            }

            @Override
            public boolean hasNext() {
                if (current.isEmpty()) {
                    current = loadNextBatch();
                }
                return !current.isEmpty();
            }

            @Override
            public Object next() {
                return current.get(0);
            }

            @Override
            public void remove() {
                if (!current.isEmpty()) {
                    current.remove(0);
                } else {
                    Logger2.logInfo("Updates iterator: trying to remove from empty list");
                }
            }
        };
    }

    /**
     * True only when both items carry an order value; their ids are not checked.
     */
    private boolean bothHaveIds(Object a, Object b) {
        Long orderA = ItemAccessor.getItemOrder(a);
        Long orderB = ItemAccessor.getItemOrder(b);
        return orderA != null && orderB != null;
    }

    /**
     * Walks the list, kept newest first, and inserts the item before the first entry it outranks,
     * by order value when both have one, otherwise by creation date with the id text breaking
     * ties. For example, with entries created at 10:00 and 09:00, an item at 09:30 passes 10:00
     * and lands before 09:00. If no place is found, it is appended only when allFetched; otherwise
     * false is returned because it may belong among items on pages not yet loaded.
     */
    private boolean mergeInto(List list, Iterator pendingIt, Object object, Date cDate, final boolean allFetched) {
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            Object item = lit.next();
            if (bothHaveIds(object, item)) {
                if (isNewerOrSame(object, item)) {
                    insertIfKept(object, lit, pendingIt);
                    return true;
                }
            } else {
                String iTime = ItemAccessor.getItemCreationTime(item);
                Date iDate = iTime != null ? DateUtils2.parseUtcDate(iTime) : null;
                // Entries without a parseable creation date are never chosen as the insertion
                // point.
                boolean inserted = iDate != null && cDate.after(iDate);
                inserted = inserted || cDate.equals(iDate) && isGreater(object, item);
                if (inserted) {
                    insertIfKept(object, lit, pendingIt);
                    return true;
                }
            }
        }
        if (allFetched) {
            appendIfKept(object, lit, pendingIt);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares ids as strings, with a missing id as the empty string; "b" ranks above "a", and
     * "10" ranks below "9".
     */
    private boolean isGreater(Object a, Object b) {
        Object aId = ItemAccessor.getItemId(a);
        Object bId = ItemAccessor.getItemId(b);
        String aIdStr = aId != null ? aId.toString() : "";
        String bIdStr = bId != null ? bId.toString() : "";
        return aIdStr.compareTo(bIdStr) > 0;
    }

    private boolean isNewerOrSame(Object a, Object b) {
        Long orderA = ItemAccessor.getItemOrder(a);
        Long orderB = ItemAccessor.getItemOrder(b);
        if (orderA == null || orderB == null) {
            return false;
        }
        Object aId = ItemAccessor.getItemId(a);
        Object bId = ItemAccessor.getItemId(b);
        String aIdStr = aId != null ? aId.toString() : "";
        String bIdStr = bId != null ? bId.toString() : "";
        // Orders compare as numbers, so order 10 ranks above 9; equal orders compare ids as text.
        return orderA > orderB || orderA.equals(orderB) && aIdStr.compareTo(bIdStr) >= 0;
    }

    /**
     * Nulls and items without a parseable creation time are discarded, and items whose id is
     * already present replace or remove that entry. The loop stops at the first item that cannot
     * be placed while more pages remain, leaving it in pending for a later refresh.
     */
    private synchronized void mergeSorted(List list, Iterator pendingIt) {
        boolean lastPage = nextToken == null;
        while (pendingIt.hasNext()) {
            Object item = pendingIt.next();
            if (item == null) {
                pendingIt.remove();
                continue;
            }
            Object id = ItemAccessor.getItemId(item);
            if (id != null && replaceMatching(list, pendingIt, item, id)) {
                continue;
            }
            String iTime = ItemAccessor.getItemCreationTime(item);
            Date cDate = iTime != null ? DateUtils2.parseUtcDate(iTime) : null;
            if (cDate == null) {
                pendingIt.remove();
            } else if (!mergeInto(list, pendingIt, item, cDate, lastPage)) {
                break;
            }
        }
    }

    /**
     * buildResult gets the items, the paging token and the merged assets; when it builds nothing,
     * a copy of the items is returned instead.
     */
    private List selectResult(CacheRequest request, List list) {
        Object result = request.buildResult(list, this.nextToken, mergeResults(assets));
        return result == null ? new ArrayList<>(list) : Collections.singletonList(result);
    }

    // True unless the first pending item (unwrapped if needed) lacks a creation time;
    // such items are merged in sorted order, others by id.
    private boolean hasPending(List unused) {
        // Only the argument's emptiness is checked; the item inspected is always the head of
        // this.pending.
        if (!CommonUtils.isNullOrEmptyCollection(unused)) {
            Object first = this.pending.get(0);
            if (ItemAccessor.hasItems(first)) {
                List items = ItemAccessor.getItems(first);
                if (CommonUtils.isNullOrEmptyCollection(items)) {
                    return true;
                }
                first = items.get(0);
            }
            return ItemAccessor.findItemCreationTimeMethod(first) != null;
        }
        return true;
    }

    /**
     * Only the first entry with an equal id is touched: replaced when the new item is valid,
     * removed otherwise, and in both cases the pending item is consumed.
     */
    private boolean replaceMatching(List list, Iterator pendingIt, Object object, Object id) {
        boolean valid = ItemAccessor.isItemValid(object);
        ListIterator lit = list.listIterator();
        while (lit.hasNext()) {
            Object item = lit.next();
            if (id.equals(ItemAccessor.getItemId(item))) {
                if (valid) {
                    lit.set(object);
                } else {
                    lit.remove();
                }
                pendingIt.remove();
                return true;
            }
        }
        return false;
    }

    void markDirty() {
        this.dirty = true;
    }

    void expire() {
        this.lastUpdated = 0L;
    }

    /**
     * Replaces rather than appends, so responses left unmerged by an earlier refresh are
     * discarded.
     */
    void setPending(List list) {
        pending.clear();
        pending.addAll(list);
    }

    /**
     * Appends a response's items, or the response itself when it carries no item list, and records
     * its next link and asset. For example, a first page of 20 items with count 50 sets itemCount
     * to 50, and later pages leave it because it is no longer 0. A wrapper whose items are null
     * adds nothing but still updates the token and asset.
     */
    synchronized void addItem(Object result, int count) {
        this.nextToken = LinkUtils.findHref(ItemAccessor.getItemCollection(result), "next");
        if (ItemAccessor.hasItems(result)) {
            List items = ItemAccessor.getItems(result);
            if (items != null) {
                this.cached.addAll(items);
                if (this.itemCount == 0) {
                    this.itemCount = Math.max(items.size(), count);
                }
            }
        } else {
            this.itemCount++;
            this.cached.add(result);
        }
        addAsset(result);
    }

    /**
     * Invalid items are dropped, but the pending item is consumed either way so iteration moves
     * on.
     */
    boolean appendIfKept(Object item, ListIterator lit, Iterator pendingIt) {
        boolean valid = ItemAccessor.isItemValid(item);
        if (valid) { lit.add(item); }
        pendingIt.remove();
        return valid;
    }

    /**
     * Steps back so the add lands before the entry that next just returned, then steps over that
     * entry again. With [A, B] and B just returned, X goes between them to give [A, X, B], and the
     * cursor ends after B. With no previous entry it inserts at the cursor, the front for a fresh
     * iterator.
     */
    boolean insertIfKept(Object object, ListIterator lit, Iterator pendingIt) {
        boolean valid = ItemAccessor.isItemValid(object);
        if (valid) {
            if (lit.hasPrevious()) { lit.previous(); }
            lit.add(object);
            if (lit.hasNext()) { lit.next(); }
        }
        pendingIt.remove();
        return valid;
    }

    /**
     * A valid update overwrites the current entry and an invalid one deletes it; the update is
     * consumed either way.
     */
    boolean replaceIfKept(Object updated, ListIterator lit, Iterator updates) {
        boolean isValid = ItemAccessor.isItemValid(updated);
        if (isValid) {
            lit.set(updated);
        } else {
            lit.remove();
        }
        updates.remove();
        return isValid;
    }

    /**
     * A ClassCastException from the predicate is logged and counts as no match.
     */
    boolean removeFirstMatch(Predicate pred) {
        try {
            Iterator it = this.cached.iterator();
            while (it.hasNext()) {
                Object entry = it.next();
                if (pred.apply(entry)) {
                    it.remove();
                    return true;
                }
            }
        } catch (ClassCastException ex) {
            Logger2.logException(ex);
        }
        return false;
    }

    /**
     * Unlike selectResult, gives an empty list when buildResult builds nothing.
     */
    List selectCached(CacheRequest request) {
        Object result = request.buildResult(this.cached, this.nextToken, mergeResults(assets));
        return result == null ? Collections.emptyList() : Collections.singletonList(result);
    }

    /**
     * A query is never answered from the cache, so a non-empty query returns nothing.
     */
    List getItems(CacheRequest request, String query, List ids) {
        if (!TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }
        if (!CommonUtils.isNullOrEmptyCollection(ids)) {
            return this.findByIds(request, ids);
        }
        return selectResult(request, this.cached);
    }

    /**
     * Compares modification times as text, so the lexically largest wins; the result is empty when
     * no item has one, which makes the refresh fetch unconditional.
     */
    String maxId() {
        String candidate = "";
        if (!this.cached.isEmpty()) {
            for (Object value : this.cached) {
                String modifiedAt = ItemAccessor.getItemModificationTime(value);
                if (modifiedAt != null && modifiedAt.compareTo(candidate) > 0) {
                    candidate = modifiedAt;
                }
            }
        }
        return candidate;
    }

    boolean isDirty() {
        return this.dirty;
    }

    /**
     * For example, with maxAgeMillis 60000, an entry last updated 60000 ms ago is already stale
     * because the test is >=.
     */
    boolean isStale() {
        return this.lastUpdated == 0L ||
                (System.currentTimeMillis() - this.lastUpdated) >= this.maxAgeMillis;
    }

    /**
     * Merges in sorted order when the first pending item has a creation time, and by id otherwise.
     * Any exception is logged and reported as false, which CacheManager turns into a dirty mark.
     */
    boolean refresh(CacheRequest cacheRequest) {
        try {
            if (!this.pending.isEmpty()) {
                Iterator pendingIt = pendingIterator(cacheRequest);
                if (hasPending(pending)) {
                    List list = this.cached;
                    if (list == null) {
                        return false;
                    }
                    mergeSorted(list, pendingIt);
                } else {
                    mergeUpdates(pendingIt);
                }
            }
            return true;
        } catch (Exception ex) {
            Logger2.logException(ex);
            return false;
        }
    }

    /**
     * Only the first entry with an equal non-null id is replaced; an item with no match is not
     * added.
     */
    public void replaceItem(Object item) {
        try {
            ListIterator cur = this.cached.listIterator();
            while (cur.hasNext()) {
                Object ci = ItemAccessor.getItemId(cur.next());
                if (ci != null && ci.equals(ItemAccessor.getItemId(item))) {
                    cur.set(item);
                    break;
                }
            }
        } catch (ClassCastException ex) {
            Logger2.logException(ex);
        }
    }

    public Object findFirst(Predicate pred) {
        try {
            for (Object item : this.cached) {
                if (pred.apply(item)) {
                    return item;
                }
            }
        } catch (ClassCastException ex) {
            Logger2.logException(ex);
        }
        return null;
    }

    /**
     * Restarts the age from now, which also undoes expire.
     */
    void touch() {
        this.lastUpdated = System.currentTimeMillis();
    }
}
