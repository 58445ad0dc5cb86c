// Stand-in for the Android recyclerview-v7 library's StaggeredGridLayoutManager (android.support.v7.widget), written from this app's callers.
package android.support.v7.widget;

/** Lays the items out in spanCount columns, each item under the shortest column (vertical only). */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }
}
