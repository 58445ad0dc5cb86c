/*
 * Shows the images of one album folder in a grid and lets the user tick images into the shared
 * selection list in ImageSelectHelper, up to its maxCount. onCreate sets the layout and adds the
 * activity to ImageSelectHelper's listeners. It then runs initViews, which finds the bar, buttons
 * and grid, and then initData, which reads the image list from the intent, attaches the adapter
 * and registers a receiver that redraws the grid. Each toggle in the grid adds or removes an item
 * in the shared list and calls isShowOkBt to refresh the counter and the look of the preview and
 * finish buttons. The finish button calls ImageSelectHelper.notifyChanged, and the cancel text in
 * the bar clears the selection and closes the screen.
 */
package com.quaralia.mobileoa.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selectphotos.helper.ImageSelectHelper;
import com.selectphotos.model.ImageItem;

import java.util.Iterator;
import java.util.List;

public class FrmShowAllPhotoActivity extends MOABaseActivity {

	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private Button okButton;
	private Button preview;
	private List<ImageItem> imageLists;
	private ImageLoader imageLoader;

	/**
	 * Any broadcast with action BroadcastReceiver_Tag redraws every visible cell, so the ticks are
	 * rebuilt from the shared selection as it stands.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		/*
		 * 收到广播后刷新图片列表
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Must run after initViews, because it uses gridView and, through isShowOkBt, both buttons.
	 * The adapter copies imageLists into its own field when it is built, so imageLists has to be
	 * assigned before the adapter is created.
	 */
	private void initData()
	{
		imageLoader = ImageLoader.getInstance();
		@SuppressWarnings("unchecked")
		List<ImageItem> mm = (List<ImageItem>) getIntent().getSerializableExtra(
				"imageList");

		imageLists = mm;
		gridImageAdapter = new AlbumGridViewAdapter();
		gridView.setAdapter(gridImageAdapter);
		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(BroadcastReceiver_Tag);
		registerReceiver(broadcastReceiver, filter);

		isShowOkBt();

	}

	private void initViews()
	{
		String val = getIntent().getStringExtra("folderName");
		// Folder names longer than nine characters are cut to their first nine plus "...", so a
		// twelve-character name shows as nine characters and an ellipsis.
		if (val.length() > 9)
		{
			val = val.substring(0, 9) + "...";
		}
		getNbBar().setNBTitle(val);
		getNbBar().nbRightText.setText("取消");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		preview = (Button) findViewById(R.id.showallphoto_preview);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);

		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setLayout(R.layout.frm_selectphotos__showall);

		ImageSelectHelper.listeners.add(this);

		// initViews must come first so that the views exist when initData uses them.
		initViews();
		initData();
	}

	@Override
	public void onNBRight()
	{
		super.onNBRight();
		// Cancelling empties the whole shared static selection, not only the images ticked on this
		// screen, before closing.
		ImageSelectHelper.selectedImages.clear();
		finish();
	}

	@OnClick(R.id.showallphoto_preview)
	public void PreviewOnClick()
	{
		// With nothing selected, the preview screen is not opened.
		if (ImageSelectHelper.selectedImages.size() > 0)
		{
			startActivity(new Intent(getActivity(), FrmGalleryPreviewActivity.class));
		}
	}

	/**
	 * Sets the counter text as selected/maxCount; with 2 of 9 selected it reads 完成(2/9). With at
	 * least one image selected, both buttons are shown pressed, made clickable and coloured white.
	 * Otherwise they are shown unpressed, made unclickable and given a fixed light colour.
	 */
	public void isShowOkBt()
	{
		if (ImageSelectHelper.selectedImages.size() > 0)
		{
			okButton.setText("完成(" + ImageSelectHelper.selectedImages.size() + "/" + ImageSelectHelper.maxCount + ")");
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		}
		else
		{
			okButton.setText("完成(" + ImageSelectHelper.selectedImages.size() + "/" + ImageSelectHelper.maxCount + ")");
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/** 完成选择 */
	@OnClick(R.id.showallphoto_ok_button)
	public void okButtonOnClick()
	{
		// The button is made unclickable before notifyChanged, so a second tap cannot fire it
		// again; isShowOkBt, run from a toggle or from onRestart, makes it clickable again when
		// the selection is not empty.
		okButton.setClickable(false);
		ImageSelectHelper.notifyChanged();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; the exception is caught and
		// printed so destruction carries on.
		try
		{
			if (broadcastReceiver != null)
			{
				unregisterReceiver(broadcastReceiver);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Recomputes the buttons each time the screen is shown again, so they follow the shared
		// selection as it stands now.
		isShowOkBt();
	}

	/**
	 * Grid adapter over the folder's images; each cell draws the image from a local file and shows
	 * a toggle that mirrors whether the image is in the shared selection.
	 */
	public class AlbumGridViewAdapter extends BaseAdapter
	{

		/**
		 * Both references are taken when the adapter is built; selectedDataList points at the list
		 * held in ImageSelectHelper.selectedImages at that moment, which the toggle handlers
		 * change.
		 */
		private List<ImageItem> dataList = imageLists;
		private List<ImageItem> selectedDataList = ImageSelectHelper.selectedImages;
		private DisplayImageOptions options;

		public AlbumGridViewAdapter()
		{
			super();

			options = WebServiceConfig.createImageOptions(0,
					R.drawable.img_camera_no_pictures, false, false);

		}

		private class ViewHolder
		{
			public ImageView imageView;
			public ToggleButton toggleButton;
			public ImageButton choosetoggle;
		}

		public int getCount()
		{
			return dataList.size();
		}

		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final ViewHolder holder;
			// Cells are recycled: a view is inflated and its holder stored as the tag only when
			// there is no view to reuse; otherwise the holder is read back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.frm_selectphotos_imageview, parent, false);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.toggleButton = (ToggleButton) convertView
						.findViewById(R.id.toggle_button);

				holder.choosetoggle = (ImageButton) convertView
						.findViewById(R.id.choosedbt);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageItem item = dataList.get(position);

			String imagePath = item.thumbnailPath;
			String path = TextUtils.isEmpty(imagePath) ? item.imagePath : imagePath;

			imageLoader.displayImage("file://" + path, holder.imageView, options,
					new SimpleImageLoadingListener() {
						public void onLoadingFailed(String str, View view,
								FailReason failReason)
						{

							String message = null;
							// Only these failure types get a message; any other type leaves
							// message null, and no toast is shown.
							switch (failReason.getType())
							{
								case UNKNOWN:
								case DECODING_ERROR:
									message = "图片加载失败";
									break;
								case NETWORK_DENIED:
									message = "图片下载失败";
									break;
								case OUT_OF_MEMORY:
									message = "内存不足";
									break;
							}

							if (!TextUtils.isEmpty(message))
							{
								ToastHelper.show(getActivity(), message);
							}
						}
					});

			// A new listener is set on every bind, so a recycled cell acts on its current item and
			// holder rather than the one it showed before.
			holder.toggleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					ToggleButton tb = (ToggleButton) v;
					// When the tap has just checked the toggle and the limit is already reached,
					// the check is undone; with maxCount 9 and nine images selected, a tenth tap
					// unchecks and warns.
					if (tb.isChecked()
							&& ImageSelectHelper.selectedImages.size() >= ImageSelectHelper.maxCount)
					{
						tb.setChecked(false);
						holder.choosetoggle.setVisibility(View.GONE);
						ToastHelper.show(getContext(), "超出可选图片张数");

						return;
					}

					if (tb.isChecked())
					{
						holder.choosetoggle.setVisibility(View.VISIBLE);
						ImageSelectHelper.selectedImages.add(item);
					}
					else
					{
						holder.choosetoggle.setVisibility(View.GONE);

						// Removes every entry whose imagePath matches, duplicates included; items
						// are compared by path, not by identity.
						Iterator<ImageItem> iterator = ImageSelectHelper.selectedImages
								.iterator();

						while (iterator.hasNext())
						{
							ImageItem itm = iterator.next();
							if (itm.imagePath.equals(item.imagePath))
							{
								iterator.remove();
							}
						}
					}

					okButton.setText("完成("
							+ ImageSelectHelper.selectedImages.size() + "/"
							+ ImageSelectHelper.maxCount + ")");
					// Refreshes the counter and the enabled state of both buttons for the new
					// selection size.
					isShowOkBt();
				}
			});

			// The state is reset first because a recycled cell may still show the previous item's
			// tick; the loop then checks it if the item's path is in the selection. setChecked
			// does not fire the click listener, so this does not change the selection.
			holder.toggleButton.setChecked(false);
			holder.choosetoggle.setVisibility(View.GONE);
			for (ImageItem ii : selectedDataList)
			{
				if (ii.imagePath.equals(item.imagePath))
				{
					holder.toggleButton.setChecked(true);
					holder.choosetoggle.setVisibility(View.VISIBLE);

					break;
				}
			}

			return convertView;

		}

	}

	/**
	 * Action the grid's receiver listens for; any broadcast with this action makes the grid
	 * redraw.
	 */
	public static final String BroadcastReceiver_Tag = "showAllPhoto.broadcast.action";

}
