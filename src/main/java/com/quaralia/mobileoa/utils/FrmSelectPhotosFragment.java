/*
 * Shows the images held in ImageSelectHelper.selectedImages as a four-column grid, with a trailing
 * add tile while the selection is below ImageSelectHelper.maxCount. Tapping the add tile opens an
 * action sheet, whose callback either starts the camera or opens the album activity. Tapping an
 * image opens the preview activity at that index. A camera capture is written to a timestamped
 * file under cameraDirPath, appended to the shared selection in onActivityResult, and shown when
 * onResume refreshes the adapter. initViews must run before initEvent and initData, since both use
 * the grid it creates.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.loader.ImageFolderLoader;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 选择照片片段
 */
public class FrmSelectPhotosFragment extends SMPBaseFragment implements ActionSheetDialog.ActionSheetItemListener {
	
	// 拍照指令
	public static final int TAKE_PICTURE = 1;

	/**
	 * Created in initViews and set to null in onDestroy, so any use after destruction throws.
	 */
	public GridView noScrollgridview;
	public String cameraDirPath;
	/**
	 * Set by takePhoto and read again in onActivityResult, so it must keep its value while the
	 * camera activity is in front.
	 */
	public String cameraFileName;

	public GridAdapter adapter;
	
	public void initData() {
		cameraDirPath = AppUtil.getStoragePath() + "/cache/";
		adapter = new GridAdapter(getActivity());
		noScrollgridview.setAdapter(adapter);
	}

	public void initEvent() {
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index equal to the selection size is the add tile. For example, 3 selected with
				// maxCount 9 gives 4 cells, and index 3 opens the sheet.
				if (position == ImageSelectHelper.selectedImages.size()) {
					final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
					dialog.setCancelText("取消");
					// Item order must match onItemClick, where index 0 takes a photo and index 1
					// opens the album.
					dialog.setItems("拍照", "本地相册");
					dialog.setItemClickListener(FrmSelectPhotosFragment.this);
					dialog.setCancelable(true);
					dialog.show();
				} else {
					Intent intent = new Intent(getActivity(), FrmGalleryPreviewActivity.class);
					// The preview receives the index into selectedImages under the key "ID".
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	public void initViews() {
		noScrollgridview = new GridView(getActivity());
		noScrollgridview.setHorizontalSpacing(2);
		noScrollgridview.setVerticalSpacing(5);
		noScrollgridview.setNumColumns(4);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ViewGroup) findViewById(R.id.subContent)).addView(noScrollgridview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applied before any ActionSheetDialog is built from this activity.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		initViews();
		initEvent();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (getActivity().RESULT_OK == resultCode) {
				
				// A capture taken once the selection is full is not added, but its file is not
				// deleted.
				if (ImageSelectHelper.selectedImages.size() < ImageSelectHelper.maxCount) {
					FileSizeFormatter.scanFile(getContext(), cameraDirPath + cameraFileName, null);
					ImageFolderLoader.getInstance().needsRefresh=false;
					ImageItem ii = new ImageItem();
					// Same path that takePhoto handed to the camera. No thumbnailPath is set, so
					// getView falls back to imagePath.
					ii.imagePath = cameraDirPath + cameraFileName;
					ImageSelectHelper.selectedImages.add(ii);
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageSelectHelper.clearCache();
		// Each cell is expected to be a LinearLayout whose first child is the ImageView. Cells of
		// any other shape are skipped rather than recycled.
		for (int i = 0; i < noScrollgridview.getChildCount(); i++) {
			View child = noScrollgridview.getChildAt(i);
			if (child == null || !(child instanceof LinearLayout))
				continue;
			View view = ((LinearLayout) child).getChildAt(0);
			if (view == null || !(view instanceof ImageView))
				continue;
			Drawable d = ((ImageView) view).getDrawable();
			if (d != null && d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		noScrollgridview = null;
	}

	@Override
	public void onItemClick(int itemPosition) {
		switch (itemPosition) {
		case 0:
			takePhoto();
			break;
		case 1:
			startActivity(new Intent(getActivity(), FrmPhotoAlbumActivity.class));
			break;
		}
	}

	/**
	 * 重置每次选择照片
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so a photo added there appears on
		// this refresh.
		adapter.notifyDataSetChanged();
		ImageSelectHelper.notifyChanged();
	}

	/***
	 * 照相获取图片
	 */
	public void takePhoto() {
		Date date = new Date();
		// The name is the capture time to the second plus .jpg. createNewFile returns false
		// instead of throwing when the file already exists, so a same-second name is reused.
		cameraFileName = DateUtil.formatDate(date, "yyyyMMddHHmmss") + ".jpg";
		File file = new File(cameraDirPath + cameraFileName);
		// Creates the cache directory on first use, since createNewFile fails when the parent is
		// missing.
		File temp = new File(file.getParent());
		if (!temp.exists()) {
			temp.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			ToastHelper.show(getActivity(), cameraDirPath + cameraFileName + "文件无法创建");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size image into the file created above rather than returning
		// it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileOpener.getUri(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * 适配器
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private boolean shape;

		public GridAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			imageLoader= ImageLoader.getInstance();
			options = WebServiceConfig.createImageOptions(0, R.drawable.img_camera_no_pictures, false, false);
		}

		public int getCount() {
			// Caps the cell count at maxCount, leaving no add tile when the selection is full. For
			// example, with maxCount 9, 9 selected returns 9 and 4 selected returns 5.
			if (ImageSelectHelper.selectedImages.size() >= getMaxCount()) {
				return getMaxCount();
			}
			return (ImageSelectHelper.selectedImages.size() + 1);
		}

		public Object getItem(int position) {
			// Returns null for every position, so callers work from the position and
			// selectedImages instead.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getMaxCount() {
			return ImageSelectHelper.maxCount;
		}

		public boolean isShape() {
			return shape;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl=null;
			if (position == ImageSelectHelper.selectedImages.size()) {
				if(position == getMaxCount()){
					holder.image.setVisibility(View.GONE);
				}
				imageUrl = "drawable://" + R.drawable.frm_add_photo_btn;
			} else {
				String thumbnailPath = ImageSelectHelper.selectedImages.get(position).thumbnailPath;
				imageUrl = "file://" + (TextUtils.isEmpty(thumbnailPath)?ImageSelectHelper.selectedImages.get(position).imagePath :thumbnailPath);
			}
			imageLoader.displayImage(imageUrl, holder.image, options);
			return convertView;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

}
