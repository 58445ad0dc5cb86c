package com.quaralia.mobileoa.actys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.TodoAction;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOAAttachListActivity extends MOABaseActivity implements DownloadCallbacks.DownloadListener {

    /**
     * These are the keys read from each attachment map. AttachGuid identifies the attachment on
     * the server when it is deleted.
     */
    public static final String IsBigFile = "IsBigFile";
    public static final String AttachFileName = "AttachFileName";
    public static final String AttachFileSize = "AttachFileSize";
    public static final String AttachDownLoadUrl = "AttachDownLoadUrl";
    public static final String AttachGuid = "attachguid";

    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    /**
     * mData is shared by the adapter, the tap handler and the delete result handler. It is never
     * null after initView.
     */
    private List<HashMap<String, String>> mData;
    private AttachAdapter mAdapter;
    /**
     * This value is passed unchanged to DownloadDao.startDownload. It is null if the intent has no
     * "type" extra.
     */
    private String Type = "";

    private NetDiskAction netDiskAction;
    /**
     * This stays empty unless the messageitemguid extra is given, and it is only used for
     * deleting.
     */
    private String TodoMessageItemGuid = "";
    private String attachtype = "";

    private void initView() {
        // The cast is unchecked. If the extra is missing, an empty list is used instead, so
        // getCount returns 0 rather than failing.
        mData = (List<HashMap<String, String>>) getIntent().getSerializableExtra("attachList");
        if (mData == null) {
            mData = new ArrayList<HashMap<String, String>>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        moaTodoAction = new TodoAction(this);
        Type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("messageitemguid")) {
            TodoMessageItemGuid = getIntent().getStringExtra("messageitemguid");
            // equals is called directly on attachtype, so any intent that carries messageitemguid
            // must also carry attachtype.
            attachtype = getIntent().getStringExtra("attachtype");
            // attachtype为40或30时可做删除操作
            if (attachtype.equals("40") || attachtype.equals("30")) {
                // The creator adds exactly one item, so index 0 in the click listener below always
                // means delete.
                SwipeMenuCreator creator = new SwipeMenuCreator() {

                    @Override
                    public void create(SwipeMenu menu) {
                        // create "delete" item
                        SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                        // set item background
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                                0xC9, 0xCE)));
                        // set item width
                        openItem.setWidth(NetDiskAction.dpToPx(90, getActivity()));
                        // set item title
                        openItem.setTitle("删除");
                        // set item title fontsize
                        openItem.setTitleSize(18);
                        // set item title font color
                        openItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(openItem);

                    }
                };
                lv.setMenuCreator(creator);
                lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // The position is stored because the result comes back later in
                                // refresh. Only one pending index is kept, so a second delete
                                // before the first answer replaces it.
                                delindex = position;
                                HashMap<String, String> map = mData.get(position);
                                moaTodoAction.deleteAttachment(TodoMessageItemGuid, map.get(AttachGuid));
                                break;
                        }
                    }

                });
            }

        }
        getNbBar().setNBTitle("附件");
        netDiskAction = new NetDiskAction(this);
        initView();

    }

    @OnItemClick(R.id.lv)
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        DownloadDao downloadDao = new DownloadDao(this);
        String attachurl = mData.get(position).get(AttachDownLoadUrl);
        if (attachurl != null && attachurl.startsWith("http://")) {
            downloadDao.startDownload(attachurl, mData.get(position).get(AttachFileName), Type, true);
        } else {
            if (attachurl == null) {
                return;
            }
            attachurl = RequestUtil.buildOaApiUrl("") + File.separator + attachurl;
            downloadDao.startDownload(attachurl, mData.get(position).get(AttachFileName), Type, true);
        }
    }

    @Override
    public void refresh(final int taskId, Object object) {
        // ResultDispatcher examines the JSON and calls deal through the business-success callback.
        // The three nulls leave the other outcomes to the dispatcher.
        JsonObject result = (JsonObject) object;
        new ResultDispatcher(this, result, new ResultDispatcher.BusinessSuccessCallback() {

            @Override
            public void deal() {
                switch (taskId) {
                    // 删除附件的请求
                    case 7:
                        ToastHelper.show(MOAAttachListActivity.this, "删除成功");
                        // The bounds check stops a stale or unset delindex (-1) from removing the
                        // wrong row or throwing.
                        if (delindex > -1 && delindex < mData.size()) {
                            mData.remove(delindex);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        }, null, null, null).dispatch();
    }

    /**
     * -1 means no delete has been requested yet. The value is not reset after a removal.
     */
    private int delindex = -1;
    TodoAction moaTodoAction;

    /**
     * The adapter reads mData directly, so removals only appear after notifyDataSetChanged.
     */
    class AttachAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. The ViewHolder constructor
            // stores itself as the tag, so getTag below always finds a holder.
            if (convertView == null) {
                convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter,
                        null);
                new ViewHolder(convertView);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            HashMap<String, String> bean = getItem(position);
            // netDiskAction picks the icon from the file name. This relies on onCreate creating
            // netDiskAction before initView sets the adapter.
            holder.iv_icon.setImageBitmap(netDiskAction.getFileIcon(bean.get(AttachFileName)));
            holder.tv_name.setText(bean.get(AttachFileName));
            String flieLength = bean.get(AttachFileSize);
            // The raw size string from the map is formatted for display by FileSizeFormatter.
            holder.tv_length.setText(FileSizeFormatter.formatSize(flieLength));

            return convertView;
        }

        /**
         * The holder caches the three child lookups so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) convertView.findViewById(R.id.tvFileName);
                tv_length = (TextView) convertView.findViewById(R.id.tvFileLength);

                convertView.setTag(this);
            }
        }
    }

}
