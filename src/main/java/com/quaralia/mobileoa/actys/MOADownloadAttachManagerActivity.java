/*
 * Shows an attachment manager with two tabs that share one ListView. The finished tab lists the
 * subdirectories of the storage path's attach folder, and the downloading tab lists every task the
 * DownloadDao returns. onCreate runs initView before initData, so the list view exists and the
 * transfer listener is registered before the data loads and the first tab message is queued.
 * Transfer callbacks either re-query the tasks or update two progress maps keyed by task id, then
 * post messages to the handler, which refreshes the list, swaps adapters, animates the tab
 * indicator, shows errors and opens finished files. isFinish records which adapter is showing and
 * decides how clicks and animations behave.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.download.FileTransferListener;
import com.quaralia.frame.core.download.FileTransferManager;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOADownloadAttachManagerActivity extends MOABaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        FileTransferListener {
    LinearLayout finishTab;
    LinearLayout downloadTab;
    /**
     * Sliding indicator under the tabs; both animations move it by translationX.
     */
    LinearLayout finishLine;
    /**
     * Only its X position is read, as the target the indicator slides to for the downloading tab.
     */
    LinearLayout finishLine1;
    ListView listView;
    LinearLayout llTop;

    /**
     * Directory titles for the finished tab, kept index-aligned with iconRes; AttacthAdapter reads
     * both lists at the same position, so they must always grow together.
     */
    private List<String> titles = new ArrayList<String>();
    private List<Integer> iconRes = new ArrayList<Integer>();
    private AttacthAdapter adapter;
    private DownloadDao downLoadAction;
    /**
     * Task snapshot behind the downloading tab; most transfer callbacks replace it wholesale with
     * a fresh queryAllTasks result, so the adapter reads whichever list is current when getView
     * runs.
     */
    private ArrayList<DownloadFile> downLoadModels;

    private AttacthDownloadAdapter downloadAdapter;
    /**
     * Percent text per task id, stored without the percent sign, which getView appends.
     */
    private HashMap<Long, String> idKeyAndPercentValue = new HashMap<Long, String>();
    /**
     * Size text per task id: the formatted completed size, a slash, then the formatted total size.
     */
    private HashMap<Long, String> idKeyAndPercentSizeValue = new HashMap<Long, String>();

    /**
     * The animation methods test this flag before it changes, so every tab switch calls the
     * animation first and sets the flag afterwards.
     */
    private boolean isFinish;// 是已完成tab

    /**
     * Stays null if the asset can't be opened, and then getView's fallback is null as well.
     */
    private Bitmap defaultBtimap;// 默认的 filetype Icon

    /**
     * 刷新列表
     */
    final int LIST_REFRESH = 0;
    /**
     * 已完成tab 到 下载中tab的动画
     */
    final int AMIN_DOWNLOADING = 1;
    /**
     * 下载中tab 到 已完成tab的动画
     */
    final int AMIN_DOWNLOAD_FINISH = 2;
    /**
     * 下载失败的提示
     */
    final int DOWNLOAD_ERROR_TOAST = 3;
    /**
     * 下载完成,开启文件
     */
    final int OPEN_FILE = 4;

    /**
     * Created as a field while the activity is built, so it runs on that thread's looper; every
     * list change, dialog and file open requested by the transfer callbacks goes through it.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LIST_REFRESH) {
                downloadAdapter.notifyDataSetChanged();
            } else if (msg.what == AMIN_DOWNLOADING) {
                // The adapter is swapped before the animation and isFinish is flipped after it,
                // because startFinishToDownloadAnim returns early unless isFinish is still true.
                listView.setAdapter(downloadAdapter);
                startFinishToDownloadAnim();
                isFinish = false;
            } else if (msg.what == AMIN_DOWNLOAD_FINISH) {
                listView.setAdapter(adapter);
                startDownloadToFinishAnim();
                isFinish = true;
            } else if (msg.what == DOWNLOAD_ERROR_TOAST) {
                String errorString = (String) msg.obj;
                DialogHelper.show(getContext(), errorString);
            } else if (msg.what == OPEN_FILE) {
                // obj is the task that onFinish re-read from the DAO; its localPath names the file
                // to open.
                DownloadFile model = (DownloadFile) msg.obj;
                FileOpener.openFile(getActivity(), new File(model.localPath));
            }

        }

    };

    /**
     * 已完成的附件 适配器
     */
    public class AttacthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        /**
         * Returns the position itself rather than a title; callers index titles directly.
         */
        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Rows are recycled through the holder kept in the view's tag; row i shows titles[i] with
         * the icon iconRes[i].
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHodler hodler;
            if (arg1 == null) {
                arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.moa_netdisk_rootfolder_adapter, null);
                hodler = new ViewHodler();
                hodler.iv = (ImageView) arg1.findViewById(R.id.iv);
                hodler.tv = (TextView) arg1.findViewById(R.id.tvName);
                arg1.setTag(hodler);
            } else {
                hodler = (ViewHodler) arg1.getTag();
            }

            String title = titles.get(arg0);
            hodler.tv.setText(title);
            hodler.iv.setImageResource(iconRes.get(arg0));
            return arg1;
        }

        class ViewHodler {
            ImageView iv;
            TextView tv;
        }
    }

    /**
     * 正在下载的附件 适配器
     */
    public class AttacthDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downLoadModels.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses the holder from the recycled view, then fills status icon, name, size, percent
         * and file-type icon from the task at this position.
         */
        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            DownloadViewHodler hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
                hodler = new DownloadViewHodler();
                hodler.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
                hodler.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
                hodler.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
                hodler.percentTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_percent);
                hodler.statusBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
                convertView.setTag(hodler);
            } else {
                hodler = (DownloadViewHodler) convertView.getTag();
            }

            // downLoadModels can be replaced by a shorter list between getCount and this call; an
            // out-of-range position returns the recycled view unchanged.
            if (arg0 >= downLoadModels.size()) {
                return convertView;
            }
            DownloadFile model = downLoadModels.get(arg0);

            // The task id is stored on the status button's tag so onClick can tell which task was
            // tapped; the activity itself handles the click.
            hodler.statusBtn.setTag(model.id);
            hodler.statusBtn.setOnClickListener(MOADownloadAttachManagerActivity.this);

            // Status 0 and status 3 each get their own icon, and every other status shows the stop
            // icon; the click handlers remove the task on status 0 and refresh it otherwise.
            if (model.status == 0) {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_start);
            } else if (model.status == 3) {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_wait);
            } else {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_stop);
            }

            hodler.titleTv.setText(model.name);

            // Tasks with no map entry yet show a blank size and a bare percent sign.
            String downloadValue = idKeyAndPercentSizeValue.get(model.id);
            if (downloadValue == null) {
                downloadValue = "";
            }
            hodler.sizeTv.setText(downloadValue);
            String valueStr = idKeyAndPercentValue.get(model.id);
            if (valueStr == null) {
                valueStr = "";
            }
            hodler.percentTv.setText(valueStr + "%");

            // The suffix is the text after the last dot, e.g. "report.pdf" gives "pdf"; with no
            // dot, lastIndexOf returns -1 and the whole name is kept, so "README" stays "README".
            String suffix = model.name.substring(model.name.lastIndexOf(".") + 1);
            Bitmap bitmap;
            try {
                // If no asset matches the suffix, open throws and the icon keeps whatever the
                // recycled view last showed; only a null decode falls back to defaultBtimap.
                bitmap = BitmapFactory.decodeStream(getResources().getAssets().open("imgRes/attachicon/ico_" + suffix + ""));
                if (bitmap == null) {
                    bitmap = defaultBtimap;
                }
                hodler.fileTypeIcon.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class DownloadViewHodler {
            ImageView statusBtn;
            ImageView fileTypeIcon;
            TextView titleTv;
            TextView sizeTv;
            TextView percentTv;
        }

    }

    /**
     * Builds the data for both tabs, computes the starting progress text for each stored task, and
     * queues the initial tab switch.
     */
    private void initData() {
        String prefix = AppUtil.getStoragePath();
        FileFilter fileFilter = new FileFilter() {

            @Override
            public boolean accept(File arg0) {
                return arg0.isDirectory();
            }
        };
        // Only directories are accepted; listFiles returns null when the folder is missing or
        // unreadable, and the loop condition allows for that.
        File[] files = new File(prefix + "/attach/").listFiles(fileFilter);
        for (int i = 0; files != null && i < files.length; i++) {
            // A title and an icon are appended together for every directory, which keeps the two
            // lists aligned.
            titles.add(files[i].getName());

            String name = files[i].getName();
            if (name.equals("")) {
                iconRes.add(R.drawable.moa_attacth_icon_todo);
            } else if (name.equals("")) {
                iconRes.add(R.drawable.moa_attacth_icon_mail);
            } else if (name.equals("")) {
                iconRes.add(R.drawable.moa_attacth_icon_classify);
            } else if (name.equals("")) {
                iconRes.add(R.drawable.moa_attacth_icon_netdisk);
            } else {
                iconRes.add(R.drawable.moa_attacth_icon_other);
            }

        }
        // One more entry, with the generic icon, is appended when a path built from the storage
        // path and the current user's guid exists.
        if (new File(prefix + "" + MOABaseInfo.getUserGuid()).exists()) {
            titles.add("");
            iconRes.add(R.drawable.moa_attacth_icon_other);
        }
        try {
            defaultBtimap = BitmapFactory.decodeStream(getResources().getAssets().open("imgRes/attachicon/ico_article_large@2x.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starting true makes a delayed AMIN_DOWNLOAD_FINISH skip its animation, while
        // AMIN_DOWNLOADING still slides the indicator.
        isFinish = true;
        adapter = new AttacthAdapter();

        downLoadAction = new DownloadDao(this);
        downLoadModels = downLoadAction.queryAllTasks();

        downloadAdapter = new AttacthDownloadAdapter();
        // 根据 getIntent Download 判断显示哪个tab
        if (getIntent().getBooleanExtra("Download", false)) {
            // No adapter is set on the list until this message runs about 500 ms later; the
            // indicator's X positions are read only then.
            handler.sendEmptyMessageDelayed(AMIN_DOWNLOADING, 500);
        } else {
            handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);

        }
        for (DownloadFile model : downLoadModels) {
            File file = new File(model.localPath);
            // An empty recorded size is replaced with "0" so parseInt below has a number to read.
            if ("".equals(model.fileSize)) {
                model.fileSize = "0";
            }
            // Shows bytes already on disk over the recorded total, e.g. a 1024-byte partial file
            // of a 4096-byte task gives formatted 1024, a slash, then formatted 4096; a missing
            // file has length 0.
            String sizeStr = FileSizeFormatter.formatSize("" + file.length());
            sizeStr += "/" + FileSizeFormatter.formatSize(model.fileSize);
            idKeyAndPercentSizeValue.put(model.id, sizeStr);
            idKeyAndPercentValue.put(model.id, downLoadAction.formatPercent((int) file.length(), Integer.parseInt(model.fileSize)));
        }
    }

    /**
     * Must run before initData: it assigns listView, which the delayed tab message uses, and
     * registers this activity as a transfer listener until onDestroy removes it.
     */
    private void initView() {
        getNbBar().setNBTitle("");
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        finishTab = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_tab);
        downloadTab = (LinearLayout) findViewById(R.id.moa_attach_manager_download_tab);
        listView = (ListView) findViewById(R.id.moa_attach_manager_listview);
        finishLine = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line);
        finishLine1 = (LinearLayout) findViewById(R.id.moa_attach_manager_finish_line1);

        finishTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        FileTransferManager.getInstance(this).addListener(this);

        // Any non-empty from extra hides the top tab bar; onItemClick passes the same value on to
        // the list activity.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            llTop.setVisibility(View.GONE);
        }

    }

    /**
     * Request 0 is the list activity started from onItemClick; on RESULT_OK its localPath is
     * passed back to this screen's caller as path, in an intent naming IMChattingActivity, and
     * this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("localPath");
                Intent intent = new Intent(this, IMChattingActivity.class);
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Tab clicks perform the same adapter, animation and flag steps in the same order as the
     * handler's tab messages; any other ImageView is a status button whose tag getView set to a
     * task id.
     */
    public void onClick(View arg0) {
        if (arg0 == finishTab) {
            listView.setAdapter(adapter);
            startDownloadToFinishAnim();
            isFinish = true;
        } else if (arg0 == downloadTab) {
            listView.setAdapter(downloadAdapter);
            startFinishToDownloadAnim();
            isFinish = false;
        } else if (arg0 instanceof ImageView) {
            ImageView v = (ImageView) arg0;
            long id = (Long) v.getTag();
            // The task is re-read from the DAO so the choice uses its stored status, not the
            // adapter's possibly older copy: status 0 removes the task, anything else refreshes
            // it.
            DownloadFile downLoadModel = downLoadAction.queryTaskById(id);
            if (downLoadModel.status == 0) {
                downLoadAction.removeTask(downLoadModel.id);
            } else {
                downLoadAction.refreshTask(id);
            }
        }

    }

    /**
     * The layout must be set before initView looks up its views, and initView must run before
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileTransferManager.getInstance(this).removeListener(this);
    }

    /**
     * The error text is shown in a dialog through the handler, then the tasks are re-read and a
     * list refresh is posted.
     */
    @Override
    public void onError(long id, String errorMsg) {
        Message msg = new Message();
        msg.obj = errorMsg;
        msg.what = DOWNLOAD_ERROR_TOAST;
        handler.sendMessage(msg);
        downLoadModels = downLoadAction.queryAllTasks();
        handler.sendEmptyMessage(LIST_REFRESH);
    }

    /**
     * Refreshes the list after 300 ms and switches to the finished tab after 500 ms; it also
     * starts the list activity for the task's type at once and has this activity's handler open
     * the file about 500 ms later.
     */
    @Override
    public void onFinish(long id, String localPath) {
        downLoadModels = downLoadAction.queryAllTasks();
        handler.sendEmptyMessageDelayed(LIST_REFRESH, 300);
        handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);

        DownloadFile model = downLoadAction.queryTaskById(id);
        // 下载完成，去到分类模块，并且显示对应的文件夹，并且能预览或打开对应的附件
        Intent intent = new Intent(this, MOADownloadAttachListActivity.class);
        intent.putExtra("viewtitle", model.type);
        intent.putExtra("type", model.type);
        startActivity(intent);
        Message msg = new Message();
        msg.obj = model;
        msg.what = OPEN_FILE;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * The position indexes titles on the finished tab and downLoadModels on the downloading tab.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 点击的 已完成的条目
        if (isFinish) {
            Intent intent = new Intent(this, MOADownloadAttachListActivity.class);
            intent.putExtra("viewtitle", titles.get(arg2));
            intent.putExtra("type", titles.get(arg2));
            intent.putExtra("from", getIntent().getStringExtra("from"));
            // Request code 0 is the one onActivityResult handles.
            startActivityForResult(intent, 0);
        } else {//点击的 正在下载的条目
            DownloadFile model = downLoadModels.get(arg2);
            if (model.status == 0) {
                downLoadAction.removeTask(model.id);
            } else {
                downLoadAction.refreshTask(model.id);
            }
        }
    }

    /**
     * On the downloading tab this deletes the local file, the DAO record and the task, then drops
     * the row; it returns true on both tabs, which consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // 点击的 正在下载的条目
        if (!isFinish) {
            DownloadFile model = downLoadModels.get(position);

            File file = new File(model.localPath);
            file.delete();
            downLoadAction.delete(model.id);
            downLoadAction.removeTask(model.id);
            // remove(Object) finds the row because model is the same instance just taken from this
            // list.
            downLoadModels.remove(model);
            downloadAdapter.notifyDataSetChanged();
            DialogHelper.show(getActivity(), "");
        }

        return true;
    }

    /**
     * A pause only changes stored status, so the tasks are re-read and a refresh is posted.
     */
    @Override
    public void onPanse(long id) {
        downLoadModels = downLoadAction.queryAllTasks();
        handler.sendEmptyMessage(LIST_REFRESH);

    }

    /**
     * Stores the formatted completed/total text and the percent under this id, then posts a
     * refresh; the maps are keyed by id, not by list position.
     */
    @Override
    public void onPercent(long id, int completeSize, int totalSize) {
        String downloadValue = FileSizeFormatter.formatSize("" + completeSize);
        downloadValue += "/" + FileSizeFormatter.formatSize("" + totalSize);
        idKeyAndPercentSizeValue.put(id, downloadValue);
        idKeyAndPercentValue.put(id, downLoadAction.formatPercent(completeSize, totalSize));
        handler.sendEmptyMessage(LIST_REFRESH);
    }

    /**
     * Re-reads the tasks so the newly started task's status is shown, then posts a refresh.
     */
    @Override
    public void onStart(long id, int totalSize) {
        downLoadModels = downLoadAction.queryAllTasks();
        handler.sendEmptyMessage(LIST_REFRESH);

    }

    /**
     * Slides the indicator over 300 ms from its current getX value back to 0; it does nothing
     * while isFinish is already true, so callers must run it before setting the flag.
     */
    void startDownloadToFinishAnim() {
        if (isFinish) {
            return;
        }

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(finishLine, "translationX", finishLine.getX(), 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(anim1);
        animSet.start();

    }

    /**
     * Slides the indicator over 300 ms from 0 to finishLine1's X; it runs only while isFinish is
     * still true.
     */
    void startFinishToDownloadAnim() {
        if (!isFinish) {
            return;
        }

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(finishLine, "translationX", 0, finishLine1.getX());
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        animSet.playTogether(anim1);
        animSet.start();

    }
}
