/*
 * Binds the list view with id lv to the activity's mlistview field, and reset clears it. If lv is
 * missing, inject fails instead of leaving the field null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOATodoListActivity$$ViewInjector<T extends MOATodoListActivity>
        implements ButterKnife.Injector<T>
{

    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.mlistview = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.lv, "field 'mlistview'"), R.id.lv, "field 'mlistview'");
    }

    public void reset(T target)
    {
        target.mlistview = null;
    }
}
