// Stand-in for the SwipeMenuListView library (com.swipemenulistview), written from this app's callers.
package com.swipemenulistview;

/** Fills the menu of a list row. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
