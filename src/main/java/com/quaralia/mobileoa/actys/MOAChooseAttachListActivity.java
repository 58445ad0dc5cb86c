/*
 * Shows the completed downloads for the "type" intent extra and lets the user pick some of them as
 * attachments. The tabs narrow the list by file kind through DownloadDao, slide one indicator bar
 * under the chosen tab and reset the selection. Selection is kept by row position in checkMap and
 * in the static checkFile, and both are cleared whenever the list is replaced. Tapping nbRightText
 * confirms: it hands the picked files, the static tag and checkFile to the static
 * checkFileCallBack, then finishes with result 1000.
 */
package com.quaralia.mobileoa.actys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.utils.DensityHelper;
import com.quaralia.mobileoa.action.DownloadDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 五大分类列表</br>
 * 
 */
public class MOAChooseAttachListActivity extends MOABaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	AttacthDownloadAdapter adapter;
	DownloadDao downLoadAction;
	/**
	 * Holds the "type" extra read in onCreate; it is never reassigned, and every query is scoped
	 * by it.
	 */
	String currentType;
	ArrayList<DownloadFile> data;
	/**
	 * Only read when a category tab reloads the list; the all tab sets it empty and runs a query
	 * that does not take it.
	 */
	String currentFileType;

	/**
	 * Maps row position to its checked flag. Unchecking stores false instead of removing the key,
	 * so code must test the value and not just whether the key is present.
	 */
	HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

	public interface CheckFileCallBack {
		/**
		 * 把文件选中的结果返回
		 * 
		 * @param checkedMap
		 */
		public void checkedCallBack(String tag,
				ArrayList<DownloadFile> checkedList,
				HashMap<Integer, DownloadFile> checkedMap);
	}

	/**
	 * Static receiver of the selection; when it is null, confirming with files picked neither
	 * delivers them nor closes the screen.
	 */
	public static CheckFileCallBack checkFileCallBack;

	/** 检查后存储的文件列表 */
	public static HashMap<Integer, DownloadFile> checkFile;

	/**
	 * Passed unchanged as the first callback argument; this class never assigns it.
	 */
	public static String tag;

	@InjectView(R.id.moa_attach_manager_list_all)
	LinearLayout allLayout;
	@InjectView(R.id.moa_attach_manager_list_doc)
	LinearLayout docLayout;
	@InjectView(R.id.moa_attach_manager_list_photo)
	LinearLayout photoLayout;
	@InjectView(R.id.moa_attach_manager_list_music)
	LinearLayout musicLayout;
	@InjectView(R.id.moa_attach_manager_list_video)
	LinearLayout videoLayout;
	@InjectView(R.id.moa_attach_manager_list_other)
	LinearLayout otherLayout;

	@InjectView(R.id.moa_attach_manager_listview)
	ListView listView;

	/**
	 * This is the only view that is animated; the per-tab line views below serve only as target x
	 * positions.
	 */
	@InjectView(R.id.moa_attach_manager_finish_line_all)
	LinearLayout line;

	@InjectView(R.id.moa_attach_manager_finish_line_doc)
	LinearLayout docLine;
	@InjectView(R.id.moa_attach_manager_finish_line_photo)
	LinearLayout photoLine;
	@InjectView(R.id.moa_attach_manager_finish_line_music)
	LinearLayout musicLine;
	@InjectView(R.id.moa_attach_manager_finish_line_video)
	LinearLayout videoLine;
	@InjectView(R.id.moa_attach_manager_finish_line_other)
	LinearLayout otherLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager_list);
		setTheme(R.style.ActionSheetStyleIOS7);

		allLayout.setOnClickListener(this);
		docLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);

		currentType = getIntent().getStringExtra("type");
		currentFileType = "";

		downLoadAction = new DownloadDao(this);

		// checkFile is static and outlives the activity, so it is created once and emptied here,
		// which drops any earlier screen's picks.
		if (checkFile == null) {
			checkFile = new HashMap<Integer, DownloadFile>();
		}
		checkFile.clear();

		initViews();
		initData();
	}

	/**
	 * Moves the shared bar over 200 ms, starting from its current getX(). For the all tab the end
	 * value is zero translation; for the other tabs it is the target view's x, so a tab line at
	 * x=270 sets translationX to 270.
	 */
	void startAnimToLayout(LinearLayout targetLayout) {
		Animator[] animators = null;
		if (line == targetLayout) {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(line, "translationX",
					line.getX(), 0.0F);
			animators = new Animator[] { anim1 };
		} else {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(line, "translationX",
					line.getX(), targetLayout.getX());
			animators = new Animator[] { anim1 };
		}

		AnimatorSet set = new AnimatorSet();
		set.setDuration(200);
		set.playTogether(animators);
		set.start();
	}

	void initViews() {
		// nbRightText acts as the confirm button and shows the selection count, for example 确定(3)
		// after three rows are picked.
		getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	void initData() {
		adapter = new AttacthDownloadAdapter();
		// data must be filled before the adapter draws, because getCount reads it directly.
		data = downLoadAction.queryCompletedTasksByType(currentType);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row whose flag is true is unchecked and removed from checkFile; otherwise it is
		// checked and added. This keeps checkMap and checkFile in step for every position.
		DownloadFile item = data.get(position);
		boolean isCheck = false;
		if (checkMap.get(position) != null && checkMap.get(position)) {
			isCheck = false;
			checkFile.remove(position);
		} else {
			isCheck = true;
			checkFile.put(position, item);
		}
		checkMap.put(position, isCheck);
		adapter.notifyDataSetChanged();
		getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
	}

	@Override
	public void onClick(View v) {
		boolean needReload = false;
		if (v == allLayout) {
			currentFileType = "";
			// The all tab reloads the list itself instead of setting needReload, because it uses
			// the query without a file kind.
			data = downLoadAction.queryCompletedTasksByType(currentType);
			// 选中项按位置记录，换列表后清空
			checkMap.clear();
			checkFile.clear();
			getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");

			adapter.notifyDataSetChanged();

			startAnimToLayout(line);
		} else if (v == docLayout) {
			currentFileType = "FILE_TYPE_OFFICE";
			needReload = true;

			startAnimToLayout(docLine);
		} else if (v == photoLayout) {
			currentFileType = "FILE_TYPE_PHOTO";
			needReload = true;

			startAnimToLayout(photoLine);
		} else if (v == musicLayout) {
			currentFileType = "FILE_TYPE_MUSIC";
			needReload = true;

			startAnimToLayout(musicLine);
		} else if (v == videoLayout) {
			currentFileType = "FILE_TYPE_VIDEO";
			needReload = true;

			startAnimToLayout(videoLine);
		} else if (v == otherLayout) {
			currentFileType = "FILE_TYPE_OTHER";
			needReload = true;

			startAnimToLayout(otherLine);
		} else if (getNbBar().nbRightText == v) {
			// With nothing picked, confirm only closes with result 1000, and the callback is not
			// called.
			if (checkFile.size() == 0) {
				this.setResult(1000);
				finish();
			} else {
				ArrayList<DownloadFile> selectedFiles = new ArrayList<DownloadFile>();
				// Keys come out in HashMap iteration order, so selectedFiles need not follow row
				// order.
				for (Integer key : checkMap.keySet()) {
					// 取消选中的条目仍留在checkMap中，只收集选中的
					if (Boolean.TRUE.equals(checkMap.get(key))) {
						selectedFiles.add(checkFile.get(key));
					}
				}

				if (checkFileCallBack != null) {
					checkFileCallBack.checkedCallBack(tag, selectedFiles,
							checkFile);
					this.setResult(1000);
					finish();
				}
			}
		}
		// For category tabs, the new list replaces data first. Both selection maps are then
		// cleared, because their position keys pointed into the old list. Only after that is the
		// adapter told to redraw.
		if (needReload) {
			data = downLoadAction.queryTasksByTypeAndFileType(currentType,
					currentFileType);
			checkMap.clear();
			checkFile.clear();
			getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads data and checkMap straight from the activity; getItem and getItemId both return the
	 * position, not the file.
	 */
	public class AttacthDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MOAChooseAttachListActivity.this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadViewHodler viewHodler = null;
			// Rows are recycled through a holder stored as the view tag, and the status icon is
			// sized to 35 dp once, when the row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.moa_download_adapter, null);
				viewHodler = new DownloadViewHodler();
				viewHodler.fileTypeIcon = (ImageView) convertView
						.findViewById(R.id.moa_download_adapter_filetype_icon);
				viewHodler.titleTv = (TextView) convertView
						.findViewById(R.id.moa_download_adapter_filename);
				viewHodler.sizeTv = (TextView) convertView
						.findViewById(R.id.moa_download_adapter_size);
				viewHodler.opBtn = (ImageView) convertView
						.findViewById(R.id.moa_download_adapter_status_icon);
				viewHodler.opBtn.setColorFilter(null);
				viewHodler.opBtn.getLayoutParams().width = DensityHelper
						.dpToPx(getActivity(), 35.0F);
				viewHodler.opBtn.getLayoutParams().height = DensityHelper
						.dpToPx(getActivity(), 35.0F);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (DownloadViewHodler) convertView.getTag();
			}

			DownloadFile item = MOAChooseAttachListActivity.this.data
					.get(position);
			viewHodler.titleTv.setText(item.name);
			viewHodler.sizeTv.setText(FileSizeFormatter.formatSize(item.fileSize));

			//不论什么文件，选中列表中均按选中状态展示图标
			if (checkMap.get(position) != null && checkMap.get(position)) {
				viewHodler.opBtn.setImageResource(R.drawable.moa_checked_btn);
			} else {
				viewHodler.opBtn.setImageResource(R.drawable.moa_unchecked_btn);
			}

			String extendName = item.name.substring(item.name
					.lastIndexOf(".") + 1);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(getResources()
						.getAssets().open(
								"imgRes/attachicon/ico_" + extendName
										+ "_large@2x.png"));
				viewHodler.fileTypeIcon.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches the row's subviews so findViewById runs only when a row is inflated.
		 */
		class DownloadViewHodler {
			ImageView fileTypeIcon;
			TextView titleTv;
			TextView sizeTv;
			ImageView opBtn;
		}
	}
}
