/*
 * Full-screen activity that hosts one EJSFragment web page, built from the EJSModel carried in the
 * launching intent. The navigation bar is hidden, and the fragment is added to the frgContent
 * container. Back presses go first to the fragment's full-screen custom view, then to page
 * JavaScript if the model asks for it, and otherwise to the default behaviour. Pause and resume
 * are passed on to the fragment's WebView once it exists.
 */
package com.quaralia.webloader;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.helper.ImageSelectHelper;

/**
 * Webloader的基类
 */
public class BaseWebLoader extends EJSBaseActivity
{
    EJSFragment fragment;

    /**
     * Order matters: an open custom view is closed first; if the model listens for system back,
     * the page is asked to handle it through onClickBackEJS with '1'; otherwise the activity
     * closes.
     */
    @Override
    public void onBackPressed ()
    {
        if (fragment.customView != null)
        {
            fragment.hideCustomView();
        }
        else if (fragment.model.isListenerSysBack)
        {
            fragment.wv.loadUrl("javascript:" + "onClickBackEJS('1')");
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {

        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getNbBar().hide();

        // The layout must be set before the fragment is added, since the transaction targets
        // R.id.frgContent inside it.
        setLayout(R.layout.frm_ejs_webloader);

        fragment = new EJSFragment();
        // The model has to be set before the commit so the fragment has it when its view is built.
        fragment.model = WebloaderAction.getEJSModel(getActivity().getIntent());

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.frgContent, fragment);
        transaction.commit();

    }

    @Override
    protected void onPause ()
    {
        super.onPause();
        // wv stays null until the fragment has created its WebView, which happens after the
        // asynchronous commit, so early lifecycle calls are skipped.
        if (fragment.wv != null)
        {
            fragment.wv.onPause();
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume();
        ImageSelectHelper.notifyChanged();
        if (fragment.wv != null)
        {
            fragment.wv.onResume();
        }
    }
}
