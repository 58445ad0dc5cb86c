/*
 * Shows a grid of the device's image folders, each with a cover image, the folder name and the
 * image count, taken from ImageFolderLoader. Tapping a cover opens FrmShowAllPhotoActivity with
 * that folder's name and image list. The right navigation button cancels: it clears the shared
 * selection and closes the screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.loader.ImageFolderLoader;
import com.selectphotos.model.ImageFolder;

import java.io.Serializable;
import java.util.List;

/**
 * 图像文件夹Activity
 */
public class FrmPhotoAlbumActivity extends MOABaseActivity {
	/**
	 * Loaded once in onCreate and read directly by FolderAdapter for both the count and each row.
	 */
	private List<ImageFolder> contentList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_selectphotos_image_file);
		getNbBar().setNBTitle("相册");
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		imageLoader= ImageLoader.getInstance();
		options = WebServiceConfig.getImageOptions(R.drawable.img_camera_no_pictures);
		ImageSelectHelper.listeners.add(this);
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		ImageFolderLoader loader=ImageFolderLoader.getInstance();
		// The loader is initialised with the application context before folders are requested.
		loader.init(getApplicationContext());
		contentList = loader.getFolders(true);
		// With no folders the grid is hidden. The adapter is still set and simply reports a count
		// of 0.
		if (contentList.size() == 0) {
			gridView.setVisibility(View.GONE);
		}
		gridView.setAdapter(new FolderAdapter());
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Cancelling discards every image picked so far from the shared list before closing.
		ImageSelectHelper.selectedImages.clear();
		finish();
	}
	
	/**
	 * 适配器
	 */
	public class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null because getView reads contentList by position itself.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageFolder bucket;
			ViewHolder holder;
			// Inflates a cell only when there is no recycled view, then caches its child views in
			// a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.frm_selectphotos_folder, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.file_image);
				holder.folderName = (TextView) convertView.findViewById(R.id.name);
				holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bucket = contentList.get(position);
			String coverPath = "";
			if (bucket.images != null && bucket.images.size() > 0) {
				coverPath = bucket.images.get(0).thumbnailPath;
				if (TextUtils.isEmpty(coverPath))
					coverPath = bucket.images.get(0).imagePath;
			}

			holder.folderName.setText(bucket.folderName);
			holder.fileNum.setText(bucket.count + "");
			String imageUrl = "file://" + coverPath;
			imageLoader.displayImage(imageUrl, holder.imageView,
					options,new SimpleImageLoadingListener() {
					
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					String message = null;
						System.out.print("errorcode:"+FailReason.FailType.IO_ERROR);
						// IO errors leave message null, so the isEmpty check below shows no toast
						// for them.
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
						case UNKNOWN:
							message = "图片加载失败";
							break;
						case NETWORK_DENIED:
							message = "图片下载失败";
							break;
						case OUT_OF_MEMORY:
							message = "内存不足";
							break;
						}
						if (!TextUtils.isEmpty(message)) {
							ToastHelper.show(getActivity(), message);
						}
				}
			});
			// The listener is set again on every call so that a recycled cell opens the folder it
			// now shows. bucket is final so the listener can capture it.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FrmShowAllPhotoActivity.class);
					intent.putExtra("folderName", bucket.folderName);
					// The image list is cast to Serializable so it can travel as an intent extra.
					intent.putExtra("imageList", (Serializable) bucket.images);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * ViewHolder
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView folderName;
		TextView fileNum;
	}
}
