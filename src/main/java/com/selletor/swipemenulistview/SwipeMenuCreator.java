package com.selletor.swipemenulistview;

/**
 * Builds the menu of a row: called once for each new row view of a SwipeMenuListView.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
