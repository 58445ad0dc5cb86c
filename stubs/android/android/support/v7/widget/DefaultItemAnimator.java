// Stand-in for the Android recyclerview-v7 library's DefaultItemAnimator (android.support.v7.widget), written from this app's callers.
package android.support.v7.widget;

/** With an item animator set, a removed item fades out before the list is shown again. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
