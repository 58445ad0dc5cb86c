/*
 * Renders an HTML string in a TextView, loading each embedded image asynchronously through the
 * shared ImageLoader and making each image tappable. setRichText parses the HTML with
 * asyncImageGetter, which returns an empty URLDrawable right away; the loader callbacks later swap
 * in a placeholder, the loaded bitmap or the error image. Once a bitmap arrives, the text is set
 * again so the layout picks up the new image size. While parsing, every image span gets a
 * ClickableSpan that reports the full list of image sources and the tapped position to the
 * OnImageClickListener.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.app.WebServiceConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RichText extends TextView
{
    /**
     * Callback for image taps; clickIndex is the zero-based position of the tapped image within
     * imageUrls.
     */
    public static interface OnImageClickListener
    {
        void imageClicked (List<String> imageUrls, int clickIndex);
    }

    /**
     * Drawable returned to Html while its image is still loading; it holds no bitmap of its own
     * and draws whatever drawable the loader callbacks last assigned.
     */
    public static class URLDrawable extends BitmapDrawable
    {
        // the drawable that is currently shown, initially a gray placeholder
        private Drawable drawable = new ColorDrawable(Color.GRAY);

        /**
         * Delegates drawing, so replacing the inner drawable and laying the text out again changes
         * what appears without replacing the span.
         */
        @Override
        public void draw (Canvas canvas) {
            // draw the wrapped drawable instead of the bitmap
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable (Drawable drawable) {
            this.drawable = drawable;
        }
    }

    /**
     * Shown while a load is in progress; its bounds decide how much space the image takes until
     * the bitmap arrives.
     */
    private Drawable placeHolder;
    /**
     * Shown after a failed load, sized by its own bounds.
     */
    private Drawable errorImage;
    /**
     * asyncImageGetter calls this for every image source.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private OnImageClickListener onImageClickListener;

    public RichText (Context context) {
        this(context, null);
    }

    public RichText (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichText (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Defaults both drawables to gray; setPlaceHolder and setErrorImage can replace them later,
     * and the loader callbacks read whichever drawable is current when they run.
     */
    private void init (Context context, AttributeSet attrs) {
        if (placeHolder == null)
        {
            placeHolder = new ColorDrawable(Color.GRAY);
        }
        if (errorImage == null)
        {
            errorImage = new ColorDrawable(Color.GRAY);
        }
    }

    /**
     * Reports every touch as unhandled, so touch events go back to the parent instead of being
     * consumed here.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
        return false;
    }

    public void setErrorImage (Drawable errorImage) {
        this.errorImage = errorImage;
    }

    public void setOnImageClickListener (OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setPlaceHolder (Drawable placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Each call parses the whole string again and starts a new asynchronous load for every img
     * tag.
     */
    public void setRichText (String text) {
        Spanned spanned = Html.fromHtml(text, asyncImageGetter, null);
        SpannableStringBuilder builder;
        // When the parser already produced a SpannableStringBuilder, spans are edited in place;
        // otherwise they go into a mutable copy.
        if (spanned instanceof SpannableStringBuilder)
        {
            builder = (SpannableStringBuilder) spanned;
        }
        else
        {
            builder = new SpannableStringBuilder(spanned);
        }

        // getSpans returns the image spans in the order used for clickIndex, so with three images,
        // tapping the second reports index 1.
        ImageSpan[] allSpans = builder.getSpans(0, builder.length(), ImageSpan.class);

        List<String> imageUrls = new ArrayList<String>();
        int len = allSpans.length;
        for (int i = 0; i < len; i++)
        {
            ImageSpan span = allSpans[i];
            String url = span.getSource();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            imageUrls.add(url);
            // Each ClickableSpan captures its own index but shares the same imageUrls list, which
            // holds every source once the loop ends.
            final int finalI = i;
            ClickableSpan imageSpan = new ClickableSpan()
            {
                @Override
                public void onClick (View widget) {
                    if (onImageClickListener != null)
                    {
                        onImageClickListener.imageClicked(imageUrls, finalI);
                    }
                }
            };

            // An image inside a link already carries a ClickableSpan; removing it first means a
            // tap on the image reaches only the image listener.
            ClickableSpan[] spans = builder.getSpans(start, end, ClickableSpan.class);
            if (spans != null && spans.length != 0)
            {
                // 移除原有的Clickable Span
                for (ClickableSpan clickableSpan : spans)
                {
                    builder.removeSpan(clickableSpan);
                }
            }

            builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick.
        super.setText(spanned);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressWarnings("deprecation")
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @SuppressWarnings("deprecation")
        @Override
        public Drawable getDrawable (String source) {
            // Returned at once, before any image data exists; the callbacks below resize and fill
            // it later.
            final URLDrawable urlDrawable = new URLDrawable();
            // 获取图片
            Log.i("richtext", "source=" + source);
            // The two zero arguments and the two booleans are passed to a helper whose meaning is
            // not visible here.
            imageLoader.loadImage(source, WebServiceConfig.createImageOptions(0, 0, true, true),
                    new ImageLoadingListener() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onLoadingCancelled (String imageUri, View view) {
                        }

                        // Sizes both drawables to the bitmap's pixel size, for example 640x480,
                        // and then sets the same text again so the TextView lays out the span with
                        // the new bounds.
                        @Override
                        public void onLoadingComplete (String imageUri, View view, final Bitmap loadedImage) {
                            Log.i("richtext", "onLoadingComplete");
                            Drawable drawable = new BitmapDrawable(getContext().getResources(),
                                    loadedImage);
                            drawable.setBounds(0, 0, loadedImage.getWidth(),
                                    loadedImage.getHeight());
                            urlDrawable.setBounds(0, 0, loadedImage.getWidth(),
                                    loadedImage.getHeight());
                            urlDrawable.setDrawable(drawable);

                            RichText.this.setText(RichText.this.getText()); // 刷新整个TextView
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
                            // Copies the error image's bounds, so it takes exactly the size the
                            // caller gave that drawable.
                            urlDrawable.setBounds(errorImage.getBounds());
                            urlDrawable.setDrawable(errorImage);

                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onLoadingStarted (String imageUri, View view) {
                            // Copies the placeholder's bounds, so the space held while loading is
                            // whatever bounds the placeholder has.
                            urlDrawable.setBounds(placeHolder.getBounds());
                            urlDrawable.setDrawable(placeHolder);
                        }
                    });
            return urlDrawable;
        }
    };

}
