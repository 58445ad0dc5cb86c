/*
 * Binds the fragment's reconnect banner and swipe list view from the layout by resource id, and
 * reset clears both fields so the fragment stops holding those views.
 */
package com.quaralia.mobileim.frgs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class IMChatFragment$$ViewInjector<T extends com.quaralia.mobileim.frgs.IMChatFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // If the id is missing, findRequiredView fails at injection time and names the quoted field,
    // rather than leaving a null field to fail later.
    view = finder.findRequiredView(source, R.id.ll_reconncet, "field 'llReconncet'");
    target.llReconncet = (LinearLayout) finder.castView(view, R.id.ll_reconncet, "field 'llReconncet'");
    view = finder.findRequiredView(source, R.id.im_lv, "field 'listView'");
    target.listView = (SwipeMenuListView) finder.castView(view, R.id.im_lv, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.llReconncet = null;
    target.listView = null;
  }
}
