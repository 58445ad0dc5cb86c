/*
 * A WebView that forwards every scroll change to one optional callback and can tell whether its
 * content is taller than its visible area. Callers register a listener with the setter;
 * onScrollChanged runs the base handling first and then passes the new and old offsets on.
 */
package com.quaralia.webloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports scroll changes to a callback
 */
public class EJSWebView extends WebView
{
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public interface OnScrollChangedCallback
    {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public EJSWebView(Context context)
    {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
    {
        super(context, attrs, defStyle, privateBrowsing);
    }

    /**
     * True when the scrollable range exceeds the visible extent; for example, a range of 2400
     * against an extent of 1600 means a scrollbar, while equal values mean no vertical scrolling.
     */
    public boolean existVerticalScrollbar()
    {
        return computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    public OnScrollChangedCallback getOnScrollChangedCallback()
    {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no callback set, scroll events are handled by WebView alone.
        if (mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback)
    {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
