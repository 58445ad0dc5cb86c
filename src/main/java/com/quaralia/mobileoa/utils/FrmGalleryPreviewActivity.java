/*
 * Shows the images in the shared ImageSelectHelper.selectedImages list as full-screen swipeable
 * pages, starting at the index passed in the "ID" extra and showing an "n/total" counter. The
 * operation button opens an action sheet: delete removes the visible image from the shared list,
 * and done calls ImageSelectHelper.notifyChanged(). After a delete, the pager rebuilds every page
 * from the shortened list. On destroy it recycles the bitmaps of pages whose load finished and, if
 * asked by an extra, clears the helper's cache.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.component.PhotoView;
import com.selectphotos.component.ViewPagerFixed;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

public class FrmGalleryPreviewActivity extends MOABaseActivity
		implements View.OnClickListener, ActionSheetDialog.ActionSheetItemListener {

	/**
	 * Intent extra key. When it is false the operation button is hidden. It defaults to true.
	 */
	public static final String showOperationBtn = "showOperationBtn";
	/**
	 * Intent extra key. When it is true, onDestroy calls ImageSelectHelper.clearCache(). It
	 * defaults to false.
	 */
	public static final String clearCachAfterClose = "clearCachAfterClose";

	private TextView tv_count;
	private ImageButton ib_operation;

	/**
	 * Index of the visible page in selectedImages. It starts from the "ID" extra and follows
	 * swipes through onPageSelected.
	 */
	private int location = 0;

	private ViewPagerFixed pager;

	/**
	 * One slot per image, filled by instantiateItem, so onDestroy can find the pages' bitmaps to
	 * recycle.
	 */
	private PhotoView[] views;

	private MyPageAdapter adapter;


	/**
	 * Deleting the only remaining image empties the list, broadcasts, and closes the screen.
	 * Otherwise the image at location is removed, so with 3 images and location 1, two remain and
	 * the pager is rebuilt from them.
	 */
	public void galleryDeleteListener() {
		if (ImageSelectHelper.selectedImages.size() == 1) {
			ImageSelectHelper.selectedImages.clear();
			sendBroadcast(new Intent("showAllPhoto.broadcast.action"));
			finish();
		} else {
			ImageSelectHelper.selectedImages.remove(location);
			pager.removeAllViews();
			adapter.notifyDataSetChanged();
			isShowOkBt();
		}
	}

	public void hideOperationBtn() {
		ib_operation.setVisibility(View.GONE);
	}

	public void initData() {
		if (!getIntent().getBooleanExtra(showOperationBtn, true))
			hideOperationBtn();
		
		location = getIntent().getIntExtra("ID", 0);
		// The array is sized to the count at startup, and deletions only shrink the list, so later
		// positions stay inside it.
		views = new PhotoView[ImageSelectHelper.selectedImages.size()];
		adapter = new MyPageAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(10);
		pager.setCurrentItem(location);
	}

	public void initView() {
		setLayout(R.layout.frm_selectphotos_gallery);
		getNbBar().hide();

		tv_count = (TextView) findViewById(R.id.tv_count);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		ib_operation = (ImageButton) findViewById(R.id.ib_operation);
		pager.addOnPageChangeListener(pageChangeListener);
		ib_operation.setOnClickListener(this);

	}

	/**
	 * Rebuilds the counter, so location 2 of 5 images shows "3/5". Nothing is written when the
	 * list is empty.
	 */
	public void isShowOkBt() {
		if ((ImageSelectHelper.selectedImages.size() > 0)) {
			tv_count.setText((location + 1) + "/"
					+ ImageSelectHelper.selectedImages.size());
		}

	}

	@Override
	public void onClick(View v) {
		if (v == ib_operation) {
			final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
			dialog.setCancelText("取消");
			// Item order matters: index 0 is delete and index 1 is done, matching the switch in
			// onItemClick.
			dialog.setItems("删除","完成");
			dialog.setItemClickListener(this);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);

		ImageSelectHelper.listeners.add(this);

		// initView must run first because initData uses pager and ib_operation, which it looks up.
		initView();
		isShowOkBt();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 清楚缓存数据
		if (getIntent().getBooleanExtra(clearCachAfterClose, false))
			ImageSelectHelper.clearCache();
		
		for (PhotoView pv : views) {
			// Tag 1 is set only when a page's image finished loading, while new pages start at 0,
			// so only loaded bitmaps are recycled.
			if (pv != null && (Integer) pv.getTag() == 1) {
				Drawable d = pv.getDrawable();
				if (d != null && d instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		pager.removeAllViews();
		pager = null;
		views = null;
	}

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:
			galleryDeleteListener();
			break;
		case 1:
			ImageSelectHelper.notifyChanged();
			break;
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// Keeps location in step with swipes so that delete removes the image being viewed.
		public void onPageSelected(int position) {
			location = position;
			isShowOkBt();
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}

	};

	class MyPageAdapter extends PagerAdapter {
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		/**
		 * Screen size in pixels, used as each page's width and height.
		 */
		private Point p;

		MyPageAdapter() {
			imageLoader = ImageLoader.getInstance();
			options = WebServiceConfig.getImageOptions(R.drawable.img_error);

			Display display = getWindowManager().getDefaultDisplay();
			p = new Point();
			display.getSize(p);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return ImageSelectHelper.selectedImages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate all pages after
			// notifyDataSetChanged, so a deleted image disappears and the remaining indexes line
			// up again.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(getContext());
			view.setBackgroundColor(Color.BLACK);
			view.setLayoutParams(new ViewGroup.LayoutParams(p.x, p.y));
			view.setTag(0);
			views[position] = view;
			
			ImageItem imageItem = ImageSelectHelper.selectedImages.get(position);
			String imageUrl = imageItem.imagePath;
			switch (imageItem.type) {
			case 1:
				imageUrl = "file://" + imageUrl;
				break;
			case 2:
				imageUrl = "drawable://" + imageUrl;
				break;
			case 3:
				imageUrl = "assets://" + imageUrl;
				break;
			}
			imageLoader.displayImage(
					imageUrl, view,options,new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							view.setTag(1);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Turns each failure type into a short toast message.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "图片加载失败";
								break;
							case DECODING_ERROR:
								message = "图片加载失败";
								break;
							case NETWORK_DENIED:
								message = "图片下载失败";
								break;
							case OUT_OF_MEMORY:
								message = "内存不足";
								break;
							case UNKNOWN:
								message = "图片加载失败";
								break;
							}
							ToastHelper.show(getActivity(), message);
						}

					});
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}
}
