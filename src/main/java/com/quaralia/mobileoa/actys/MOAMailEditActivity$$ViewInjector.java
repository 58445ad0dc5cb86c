/*
 * Binds the mail-edit screen's views to fields of the target activity and connects three clickable
 * views to its handler methods. Each view is found by resource id through the finder in source, so
 * inject needs the layout to be present there already. reset later drops the six field references.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.zcw.togglebutton.ToggleButton;

public class MOAMailEditActivity$$ViewInjector<T extends MOAMailEditActivity> implements ButterKnife.Injector<T>{
  /**
   * Every lookup uses findRequiredView, so a missing id fails injection with the quoted
   * description naming the field or method. The one view variable is reused for each lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etReceiver, "field 'etReceiver'");
    // castView checks the found view against the field's type and reports the same description if
    // it does not match.
    target.etReceiver = (EpointEditTextView) finder.castView(view, R.id.etReceiver, "field 'etReceiver'");
    view = finder.findRequiredView(source, R.id.etCC, "field 'etCC'");
    target.etCC = (EpointEditTextView) finder.castView(view, R.id.etCC, "field 'etCC'");
    view = finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'");
    target.etSubject = (EditText) finder.castView(view, R.id.etSubject, "field 'etSubject'");
    view = finder.findRequiredView(source, R.id.tvAddAttachTips, "field 'tvAddAttachTips'");
    target.tvAddAttachTips = (TextView) finder.castView(view, R.id.tvAddAttachTips, "field 'tvAddAttachTips'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = (EditText) finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'");
    target.tbNotice = (ToggleButton) finder.castView(view, R.id.tbNotice, "field 'tbNotice'");
    view = finder.findRequiredView(source, R.id.ibReceiver, "method 'onClickChooseReceiver'");
    // DebouncingOnClickListener ignores further clicks until the current one is handled, so a
    // quick double tap calls onClickChooseReceiver once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickChooseReceiver();
      }
    });
    view = finder.findRequiredView(source, R.id.ibCC, "method 'onClickChooseCC'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickChooseCC();
      }
    });
    view = finder.findRequiredView(source, R.id.rlAttach, "method 'onClickAddAttach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddAttach();
      }
    });
  }

  /**
   * Clears only the six view fields; the three click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.etReceiver = null;
    target.etCC = null;
    target.etSubject = null;
    target.tvAddAttachTips = null;
    target.etContent = null;
    target.tbNotice = null;
  }
}
