/*
 * Callbacks a card holds so it can remove one item from, or redraw, its list.
 */
package com.syledor.tools;

/**
 * Lets a card tell the list that holds it to drop an item or to redraw.
 */
public interface NotifyDataSetChangedInterface {
    void removeItem(Object object);

    void refresh();
}
