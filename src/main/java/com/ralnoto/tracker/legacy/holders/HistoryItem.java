/*
 * Base of the history rows: it stores the title resource, type code, display date and ISO date
 * that the list interface asks for, and it can link to a following item. Subclasses supply
 * getSelfUrl, and deletion is allowed unless a subclass overrides isAllowsDelete.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;

public abstract class HistoryItem implements ItemMyBodyTableList {

    private final int title;
    private final int type;
    private final String formattedDate;
    private final String isoDate;
    /**
     * The only mutable field; setNext links rows into a one-way chain that hasNext and getNext
     * walk, and null ends the chain.
     */
    private HistoryItem next;

    HistoryItem(int title, int type, String formattedDate, String isoDate) {
        this.title = title;
        this.type = type;
        this.formattedDate = formattedDate;
        this.isoDate = isoDate;
    }

    public boolean hasNext() {
        return next != null;
    }

    public abstract String getSelfUrl();

    @Override
    public int getType() {
        return type;
    }

    public HistoryItem getNext() {
        return next;
    }

    public void setNext(HistoryItem next) {
        this.next = next;
    }

    @Override
    public String getFormattedDate() {
        return formattedDate;
    }

    @Override
    public String getIsoDate() {
        return isoDate;
    }

    @Override
    public int getTitle() {
        return title;
    }

    @Override
    public boolean isAllowsDelete() {
        return true;
    }
}
