/*
 * Looks up five required views, stores them in the detail activity's fields, and attaches
 * debounced click listeners that call the activity's collect, feedback and attachment handlers.
 * Each step reuses the local view, so a listener must be attached before the next lookup replaces
 * it. reset clears the five fields but not the listeners.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOAWebInfoDetailActivity$$ViewInjector<T extends MOAWebInfoDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mail_detail_webview, "field 'wvDetail'");
    target.wvDetail = finder.castView(view, R.id.mail_detail_webview, "field 'wvDetail'");
    view = finder.findRequiredView(source, R.id.tvTips, "field 'tvAttachTips'");
    target.tvAttachTips = finder.castView(view, R.id.tvTips, "field 'tvAttachTips'");
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivAttach'");
    target.ivAttach = finder.castView(view, R.id.ivLeft, "field 'ivAttach'");
    // The middle icon is both a field and a click target, so the same view is cast and then given
    // a listener.
    view = finder.findRequiredView(source, R.id.ivMiddle, "field 'ivCollect' and method 'onClickIvCollect'");
    target.ivCollect = finder.castView(view, R.id.ivMiddle, "field 'ivCollect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // Debouncing drops a tap that arrives right after another, so one quick double tap does
        // not run the handler twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickIvCollect();
        }
      });
    view = finder.findRequiredView(source, R.id.ivRight, "field 'ivFeedBack' and method 'onClickFeedBack'");
    target.ivFeedBack = finder.castView(view, R.id.ivRight, "field 'ivFeedBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickFeedBack();
        }
      });
    // The rlBlock view is looked up only for its click handler and has no field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rlBlock, "method 'onClickAttachBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAttachBtn();
        }
      });
  }

  @Override public void reset(T target) {
    target.wvDetail = null;
    target.tvAttachTips = null;
    target.ivAttach = null;
    target.ivCollect = null;
    target.ivFeedBack = null;
  }
}
