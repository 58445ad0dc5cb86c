package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOATodoDetailActivity$$ViewInjector<T extends MOATodoDetailActivity>
        implements ButterKnife.Injector<T>
{

    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.btnZwbj, "field 'btnZWBJ' and method 'ZwbjOnclick'");
        target.btnZWBJ = (ImageButton)finder.castView(view, R.id.btnZwbj, "field 'btnZWBJ'");
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so a quick double tap calls ZwbjOnclick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            public void doClick(View v)
            {
                target.ZwbjOnclick();
            }
        });
        // The local view is reused for the second button; its listener was already attached to the
        // first button.
        view = (View)finder.findRequiredView(source, R.id.btnOperate, "field 'btnOperate' and method 'OperateOnclick'");
        target.btnOperate = (ImageButton)finder.castView(view, R.id.btnOperate, "field 'btnOperate'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            public void doClick(View v)
            {
                target.OperateOnclick();
            }
        });
        target.pdfForm = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.pdfForm, "field 'pdfForm'"), R.id.pdfForm, "field 'pdfForm'");
        target.webViewForm = (WebView)finder.castView((View)finder.findRequiredView(source, R.id.webForm, "field 'webViewForm'"), R.id.webForm, "field 'webViewForm'");
        target.linShouxie = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.linShouxie, "field 'linShouxie'"), R.id.linShouxie, "field 'linShouxie'");
    }

    /**
     * Only the fields are cleared; the click listeners set by inject stay on the views.
     */
    public void reset(T target)
    {
        target.btnZWBJ = null;
        target.btnOperate = null;
        target.pdfForm = null;
        target.webViewForm = null;
        target.linShouxie = null;
    }
}
