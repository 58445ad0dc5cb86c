/*
 * Hosts several EJSFragment pages behind a segmented control in the navigation bar, one page per
 * URL in the PAGE_URLS intent extra, with the labels taken from PAGE_TITLES. A shared EJSModel
 * from the intent sets up the navigation bar, and each page gets a copy of it with its own URL and
 * with its own navigation bar turned off. Selecting a segment shows that page, hides the others,
 * notifies the page's JavaScript, and records the index in which. Back, right-button and lifecycle
 * events are then routed to the page at that index.
 */
package com.quaralia.webloader;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.helper.ImageSelectHelper;

/**
 * 带分段控件的Webloader基类
 */
public class BaseWebLoaders extends EJSBaseActivity implements SegmentListener
{
    /**
     * Intent extra keys for parallel string arrays; entry i of each array describes segment i.
     */
    public static final String PAGE_TITLES = "PAGE_TITLES";
    public static final String PAGE_URLS = "PAGE_URLS";

    /**
     * Indexed by segment position; stays null when PAGE_URLS is empty, and segAction checks for
     * that.
     */
    private EJSFragment[] webLoaders;
    private EJSModel model;
    /**
     * Index of the page shown now; starts at 0, which matches the first showWhich(0).
     */
    private int which;

    /**
     * Fragments are tagged with their class name plus index, so page 1 gets the EJSFragment class
     * name followed by "1". The first time a page is selected it is added; after that it is only
     * shown. Every other page that has been added is hidden in the same transaction.
     */
    private void showWhich (int which)
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        EJSFragment ejsFragment = webLoaders[which];
        if (getFragmentManager().findFragmentByTag(ejsFragment.getClass().getName() + which) == null)
        {
            transaction.add(R.id.frgContent, ejsFragment, ejsFragment.getClass().getName() + which);
        }
        else
        {
            transaction.show(ejsFragment);
        }
        for (int i = 0; i < webLoaders.length; i++)
        {
            if (i != which)
            {
                // 隐藏所有不是当前的页面
                Fragment fragment = getFragmentManager().findFragmentByTag(
                        webLoaders[i].getClass().getName() + i);
                if (fragment != null)
                {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    /**
     * System back is reported to the page as onClickBackEJS('1'), while the navigation-bar back in
     * onNBBack sends '0', so a page can tell the two apart.
     */
    @Override
    public void onBackPressed ()
    {
        if (webLoaders[which].customView != null)
        {
            webLoaders[which].hideCustomView();
        }
        else if (model.isListenerSysBack)
        {
            webLoaders[which].wv.loadUrl("javascript:" + "onClickBackEJS('1')");
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_ejs_webloader);

        // The two arrays are read separately: titles label the segments and URLs set up the pages,
        // matched by position.
        String[] pageTitles = getIntent().getStringArrayExtra(PAGE_TITLES);
        String[] pageUrls = getIntent().getStringArrayExtra(PAGE_URLS);

        // This activity-level model drives the navigation bar and the back-key choices; each page
        // receives its own copy below.
        model = WebloaderAction.getEJSModel(getActivity().getIntent());

        if (!model.showNavigation)
        {
            getNbBar().hide();
        }

        if (!TextUtils.isEmpty(model.pageTitle))
        {
            getNbBar().setNBTitle(model.pageTitle);
        }

        if (!model.showBackButton)
        {
            getNbBar().nbBack.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.nbRightText))
        {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            getNbBar().nbRightText.setText(model.nbRightText);
        }

        if (!TextUtils.isEmpty(model.nbRightImage))
        {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            getNbBar().nbRight.setImageResource(ResourceHelper.getDrawableId(model.nbRightImage));
        }

        if (pageUrls.length > 0)
        {
            ActionBarSeg nbSeg = new ActionBarSeg(getActivity(), this, pageTitles,
                    R.drawable.frm_nav_tab_bg, 0);
            getNbBar().addNBCustomView(nbSeg.build());

            // Each page gets a copy, so setting pageUrl and showNavigation changes only that
            // page's model and leaves the shared one as it was.
            webLoaders = new EJSFragment[pageUrls.length];
            for (int i = 0; i < pageUrls.length; i++)
            {
                webLoaders[i] = new EJSFragment();
                EJSModel eJSModel = model.copy();
                eJSModel.pageUrl = pageUrls[i];
                eJSModel.showNavigation = false;// 屏蔽网页的navigation栏
                webLoaders[i].model = eJSModel;
            }

            showWhich(0);
        }
    }

    @Override
    public void onNBBack ()
    {
        // Runs the superclass handling first; the page script is then called only when the model
        // listens for navigation-bar back, and otherwise the activity finishes.
        super.onNBBack();
        if (model.isListenerNBBack)
        {
            webLoaders[which].wv.loadUrl("javascript:" + "onClickBackEJS('0')");
        }
        else
        {
            finish();
        }

    }

    @Override
    public void onNBRight ()
    {
        super.onNBRight();
        // Forwards the right-button tap only to the page that is currently selected.
        webLoaders[which].wv.loadUrl("javascript:" + "onClickNBRightEJS()");
    }

    @Override
    protected void onPause ()
    {
        super.onPause();
        // Only the visible page's WebView is paused or resumed; hidden pages receive no lifecycle
        // call here.
        if (webLoaders[which].wv != null)
        {
            webLoaders[which].wv.onPause();
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume();
        ImageSelectHelper.notifyChanged();
        if (webLoaders[which].wv != null)
        {
            webLoaders[which].wv.onResume();
        }
    }

    /**
     * which is updated only after showWhich and the JavaScript call, so for a tap on segment 2 the
     * page is shown and receives onChangeSegEJS('2') before the field changes. A page whose
     * WebView does not exist yet gets no callback.
     */
    @Override
    public void segAction (int which)
    {
        if (webLoaders != null)
        {
            showWhich(which);
            if (webLoaders[which].wv != null)
            {
                // 回调js方法
                webLoaders[which].wv.loadUrl("javascript:" + "onChangeSegEJS(" + "'" + which + "')");
            }
            this.which = which;
        }
    }

}
