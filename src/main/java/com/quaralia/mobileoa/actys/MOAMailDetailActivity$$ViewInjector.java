/*
 * Binds the views of a mail detail screen to fields of MOAMailDetailActivity and wires its click
 * handlers. inject must run once the source holds the layout, because each lookup is required. It
 * assigns fourteen view fields and attaches four debounced listeners that call back into the
 * activity. reset later drops the field references so the activity no longer holds those views.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOAMailDetailActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAMailDetailActivity>
    implements ButterKnife.Injector<T> {

  /**
   * Each view is found in source by its resource id and then cast to the declared type of the
   * matching target field. The description string is the text reported if the id is absent or the
   * cast fails, so lookups stop at the first missing view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The variable is reused for every lookup, so each setOnClickListener call acts on the view
    // found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.mail_detail_MailTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.mail_detail_MailTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.mail_detail_sendPersons, "field 'tvSenderName'");
    target.tvSenderName = finder.castView(view, R.id.mail_detail_sendPersons, "field 'tvSenderName'");
    view = finder.findRequiredView(source, R.id.mail_detail_receivePersons, "field 'tvReveiverName'");
    target.tvReveiverName = finder.castView(view, R.id.mail_detail_receivePersons, "field 'tvReveiverName'");
    view = finder.findRequiredView(source, R.id.mail_detail_chaosongPersons, "field 'tvCcName'");
    target.tvCcName = finder.castView(view, R.id.mail_detail_chaosongPersons, "field 'tvCcName'");
    view = finder.findRequiredView(source, R.id.mail_detail_misongPersons, "field 'tvScName'");
    target.tvScName = finder.castView(view, R.id.mail_detail_misongPersons, "field 'tvScName'");
    view = finder.findRequiredView(source, R.id.mail_detaul_ll_misong, "field 'llSC'");
    target.llSC = finder.castView(view, R.id.mail_detaul_ll_misong, "field 'llSC'");
    view = finder.findRequiredView(source, R.id.mail_detail_llCC, "field 'llCC'");
    target.llCC = finder.castView(view, R.id.mail_detail_llCC, "field 'llCC'");
    view = finder.findRequiredView(source, R.id.mail_detail_mailtime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.mail_detail_mailtime, "field 'tvTime'");
    // This description names both the field and the handler because one view supplies both.
    view = finder.findRequiredView(source, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo' and method 'onClickHiddenInfoBtn'");
    target.btnHiddenInfo = finder.castView(view, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo'");
    // A DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled. A quick double tap therefore calls onClickHiddenInfoBtn once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickHiddenInfoBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.mail_detail_webview, "field 'wvDetail'");
    target.wvDetail = finder.castView(view, R.id.mail_detail_webview, "field 'wvDetail'");
    view = finder.findRequiredView(source, R.id.tvTips, "field 'tvAttachTips'");
    target.tvAttachTips = finder.castView(view, R.id.tvTips, "field 'tvAttachTips'");
    view = finder.findRequiredView(source, R.id.ivMiddle, "field 'ivCollect' and method 'onClickIvCollect'");
    target.ivCollect = finder.castView(view, R.id.ivMiddle, "field 'ivCollect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickIvCollect();
        }
      });
    // The view with id ivLeft is bound as ivAttach, but it gets no listener here. Attachment
    // clicks come from rlBlock below.
    view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivAttach'");
    target.ivAttach = finder.castView(view, R.id.ivLeft, "field 'ivAttach'");
    view = finder.findRequiredView(source, R.id.mail_detail_top_hidden, "field 'llTopHidden'");
    target.llTopHidden = finder.castView(view, R.id.mail_detail_top_hidden, "field 'llTopHidden'");
    // rlBlock and ivRight are looked up only to attach handlers and are stored in no field. They
    // are still required, so a layout without them fails here.
    view = finder.findRequiredView(source, R.id.rlBlock, "method 'onClickAttachBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickAttachBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.ivRight, "method 'onClickMoreBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickMoreBtn();
        }
      });
  }

  /**
   * All fourteen fields set in inject are nulled here. The click listeners are not removed and
   * stay on the views.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvSenderName = null;
    target.tvReveiverName = null;
    target.tvCcName = null;
    target.tvScName = null;
    target.llSC = null;
    target.llCC = null;
    target.tvTime = null;
    target.btnHiddenInfo = null;
    target.wvDetail = null;
    target.tvAttachTips = null;
    target.ivCollect = null;
    target.ivAttach = null;
    target.llTopHidden = null;
  }
}
