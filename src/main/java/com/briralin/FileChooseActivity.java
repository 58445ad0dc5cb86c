/*
 * Lets the user browse external storage and pick one file, then returns that file's absolute path
 * to the caller. Each directory listing is a list of maps with the keys type, path, name and icon.
 * loadFiles builds these lists and stores them in fileItems, which the inner adapter reads
 * directly, so replacing the list and calling notifyDataSetChanged redraws the rows. pathStack
 * records each directory entered below the storage root: clicking a directory pushes onto it,
 * clicking the back row pops it through navigateUp, and clicking a file ends the activity with
 * that file's path as the result.
 */
package com.briralin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.files.FileHelper;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.resource.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileChooseActivity extends EpointBaseActivity
{

    private ListView listView;
    private FileAdapter adapter;
    private List<Map<String, Object>> fileItems;
    /**
     * Holds the directories entered below rootPath, oldest first. Its last entry is the directory
     * being shown, and an empty stack means rootPath itself is shown.
     */
    private ArrayList<String> pathStack;

    /**
     * External storage path set in onCreate. It is the bottom of navigation and the target of the
     * SD card row.
     */
    private String rootPath;

    // 返回上级目录
    public void navigateUp()
    {
        // At the root there is nothing to go up to, so the back row closes the chooser without
        // calling setResult, and the caller receives RESULT_CANCELED.
        if (pathStack.size() == 0)
        {
            finish();
            return;
        }

        // The local rootPath shadows the field. The parent is the entry just below the top of the
        // stack, or the root when only one directory has been entered. Example: with root /sd and
        // stack [/sd/a, /sd/a/b], this loads /sd/a and the pop leaves [/sd/a]; a second back loads
        // /sd and empties the stack.
        String rootPath = pathStack.size() == 1 ? this.rootPath
                : pathStack.get(pathStack.size() - 2);
        fileItems = loadFiles(rootPath);

        if (pathStack.size() > 0)
            pathStack.remove(pathStack.size() - 1);

        // The adapter picks up the reassigned fileItems through the outer instance.
        adapter.notifyDataSetChanged();
    }

    // 加载文件列表
    private List<Map<String, Object>> loadFiles(String rootPath)
    {
        // Rows come out as the back row first, then every directory, then every file, each group
        // in the order FileHelper.listFiles returns them.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        List<File> files = FileHelper.listFiles(rootPath);

        // An empty path yields only a single directory row, which opens the storage root.
        if (rootPath.equals(""))
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "dir");
            map.put("path", this.rootPath);
            map.put("name", "SD卡");
            map.put("icon", R.drawable.img_fc_sdcard);
            result.add(map);
            return result;
        }

        // The click handler never reads the back row's path. The row's name shows the current
        // directory, labelled as the SD card at the root.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "back");
        map.put("path", "");
        map.put("name", rootPath.equals(this.rootPath) ? "SD卡" : new File(
                rootPath).getName());
        map.put("icon", R.drawable.img_fc_back);
        result.add(map);

        // 先加入文件夹
        for (File f : files)
        {
            if (f.isDirectory())
            {
                Map<String, Object> tmpf = new HashMap<String, Object>();
                tmpf.put("type", "dir");
                tmpf.put("path", f.getAbsolutePath());
                tmpf.put("name", f.getName());
                tmpf.put("icon", R.drawable.img_fc_dir);
                result.add(tmpf);
            }
        }
        // 再加入文件
        for (File f : files)
        {
            if (!f.isDirectory())
            {
                Map<String, Object> tmpf = new HashMap<String, Object>();
                tmpf.put("type", "file");
                tmpf.put("path", f.getAbsolutePath());
                tmpf.put("name", f.getName());
                tmpf.put("icon", R.drawable.img_fc_file);
                result.add(tmpf);
            }
        }

        return result;
    }

    /**
     * 启动文件选框
     * 
     * @param activity
     * @param requestCode
     *            回调码
     * @param topbarImage
     *            标题栏背景图
     * @param topbarFilterColor
     *            标题文字颜色
     */
    public static void start(Activity activity, int requestCode,
                             String topbarImage, String topbarFilterColor)
    {
        // applyTopBarStyle reads these extras back. When a file is picked, the result intent
        // carries the absolute path under the extra named path.
        Intent intent = new Intent(activity, FileChooseActivity.class);
        intent.putExtra("topbarImage", topbarImage);
        intent.putExtra("topbarFilterColor", topbarFilterColor);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动文件选框
     * 
     * @param fragment
     * @param requestCode
     *            回调码
     * @param topbarImage
     *            标题栏背景图
     * @param topbarFilterColor
     *            标题文字颜色
     */
    public static void start(Fragment fragment, int requestCode,
                             String topbarImage, String topbarFilterColor)
    {
        // Starting from the fragment delivers the result to the fragment's own onActivityResult
        // with requestCode.
        Intent intent = new Intent(fragment.getActivity(),
                FileChooseActivity.class);
        intent.putExtra("topbarImage", topbarImage);
        intent.putExtra("topbarFilterColor", topbarFilterColor);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void applyTopBarStyle()
    {
        // The bar's back button is hidden, so moving upward goes through the list's back row.
        getNbBar().nbBack.setVisibility(View.GONE);

        String topbarImg = getIntent().getStringExtra("topbarImage");
        // Without an image name, the bar uses a fixed blue background colour; otherwise the name
        // is resolved to a drawable resource id.
        if (TextUtils.isEmpty(topbarImg))
            getNbBar().root.setBackgroundColor(0xFF1CA8EC);
        else
            getNbBar().setNBBackground(ResourceHelper.getDrawableId(topbarImg));

        String topbarFilterColor = getIntent().getStringExtra(
                "topbarFilterColor");
        // The extra is a colour resource name, resolved to an id and then to its value. Without
        // it, the title keeps its default colour.
        if (!TextUtils.isEmpty(topbarFilterColor))
        {
            int c = getResources().getColor(
                    ResourceHelper.getColorId(topbarFilterColor));
            getNbBar().nbTitle.setTextColor(c);
        }
    }

    @Override
    public void initNB()
    {
        applyTopBarStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.frm_filechooseview);

        getNbBar().setNBTitle("本地文件");

        pathStack = new ArrayList<String>();
        // Every listing starts from here. If the path comes back empty, the list stays empty and
        // the user only sees the toast.
        rootPath = Environment.getExternalStorageDirectory().getPath();

        if (!TextUtils.isEmpty(rootPath))
        {
            // fileItems must be set in both branches before the adapter is attached, because
            // getCount reads its size.
            fileItems = loadFiles(rootPath);
        }
        else
        {
            fileItems = new ArrayList<Map<String, Object>>();
            ToastHelper.show(this, "sd卡路径获取失败");
        }
        
        listView = (ListView) findViewById(ResourceHelper.getViewId("lv"));
        adapter = new FileAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                try
                {
                    // Rows are read straight from fileItems by position, not through getItem.
                    if (fileItems.get(position).get("type").equals("dir"))
                    {
                        String path = fileItems.get(position).get("path")
                                .toString();
                        // The path is pushed before loading so that the stack's top always matches
                        // the directory on screen.
                        pathStack.add(path);
                        fileItems = loadFiles(path);
                        adapter.notifyDataSetChanged();
                    }
                    else if (fileItems.get(position).get("type").toString()
                            .equals("back"))
                        navigateUp();
                    else
                    {
                        String fullfilename = fileItems.get(position)
                                .get("path").toString();

                        Intent data = new Intent();
                        data.putExtra("path", fullfilename);
                        // The caller reads the chosen file's absolute path from the path extra.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                catch (Exception ex)
                {
                    // Any failure while handling the click, such as a row missing a key, closes
                    // the chooser without a result, so the caller gets RESULT_CANCELED.
                    finish();
                }
            }
        });
    }

    /**
     * As an inner class, it always reads the activity's current fileItems, so no data needs to be
     * handed to it when the listing changes.
     */
    public class FileAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;

        public FileAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return fileItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A fresh row view is inflated only when there is nothing to recycle. Its child views
            // are cached in a ViewHolder tag so recycled rows skip the lookups.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.frm_listviewfile, null);

                holder.icon = (ImageView) convertView
                        .findViewById(R.id.fc_img);
                holder.title = (TextView) convertView
                        .findViewById(R.id.fc_title);

                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            // These casts rely on loadFiles storing the icon as an Integer drawable id and the
            // name as a String.
            holder.icon.setBackgroundResource(
                    (Integer) fileItems.get(position).get("icon"));
            holder.title.setText((String) fileItems.get(position).get("name"));

            return convertView;
        }
    }

    /**
     * Holds the cached child views of one row and is stored as that row view's tag.
     */
    public final class ViewHolder
    {
        public ImageView icon;
        public TextView title;
    }
}
