/*
 * Callback with one method taking a text for a refresh.
 */
package com.zalvovel.zalvovel.minterface;

public interface ExpandableItemRefresh {
    void onItemRefresh(String text);
}
