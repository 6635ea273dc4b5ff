/*
 * Pairs a view type with an untyped payload. Readers cast getData according to getType, so the
 * payload's class must match the type, which nothing here checks.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A row of the forum search list: its view type and what it shows (an AdvancesearchContrast of the
 * history, a Forum, a UserBean or a suggested keyword).
 */
public class SearchItem {
    private int type;
    private Object data;

    public SearchItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
