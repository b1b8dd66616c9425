/*
 * Callback handing the listener one text when an item is clicked.
 */
package com.zalvovel.zalvovel.minterface;

public interface ExpandableItemClick {
    void onItemClick(String text);
}
