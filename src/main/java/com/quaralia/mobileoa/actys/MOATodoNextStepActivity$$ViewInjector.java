/*
 * Binds a MOATodoNextStepActivity's linAllView field to its layout view through ButterKnife, and
 * clears it on reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOATodoNextStepActivity$$ViewInjector<T extends MOATodoNextStepActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void reset(T t) {
        // Dropping the reference lets the view be released after unbinding.
        t.linAllView = null;
    }

    @Override
    public void inject(final ButterKnife.Finder finder, T t, Object source) {
        View view;
        // A missing id fails here instead of yielding null; the text names the field in that
        // error.
        view = (View) finder.findRequiredView(source,
                R.id.linAllView, "field 'linAllView'");
        t.linAllView = (LinearLayout) finder.castView(view, R.id.linAllView,
                "field 'linAllView'");
    }

}
