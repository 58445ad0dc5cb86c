/*
 * Binds the fragment's web view from the inflated layout: inject looks up the required view by its
 * id and casts it into the target's webView field, and reset clears that field again.
 */
package com.quaralia.mobileoa.frgs;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmMessageAlertsFragment$$ViewInjector<T extends com.quaralia.mobileoa.frgs.FrmMessageAlertsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moa_message_alert_webview, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.moa_message_alert_webview, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
