/*
 * Lists finished downloads of the type given in the intent and acts on a tap. The DownloadFile
 * list and the name list shown by the ArrayAdapter are built in the same order, so a row position
 * indexes straight into data. With a non-empty "from" extra, a tap returns the file's localPath as
 * the result; otherwise the file is opened.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.DownloadFile;
import com.quaralia.frame.core.file.FileOpener;
import com.quaralia.mobileoa.action.DownloadDao;

import java.io.File;
import java.util.ArrayList;

/**
 * 某一分类下已下载的附件：点击打开；从其他模块选文件（from）时返回文件路径
 */
public class MOADownloadAttachListActivity extends MOABaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	ArrayList<DownloadFile> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_download_attach_list);
		getNbBar().setNBTitle(getIntent().getStringExtra("viewtitle"));
		// The "type" extra picks which completed tasks are loaded, and "viewtitle" sets the
		// heading.
		data = new DownloadDao(this).queryCompletedTasksByType(getIntent().getStringExtra("type"));
		ArrayList<String> names = new ArrayList<String>();
		for (DownloadFile df : data) {
			names.add(df.name);
		}
		listView = (ListView) findViewById(R.id.lv);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadFile df = data.get(position);
		// TextUtils.isEmpty treats a missing extra and an empty one alike; both mean the file is
		// opened instead of returned.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
			Intent intent = new Intent();
			intent.putExtra("localPath", df.localPath);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			FileOpener.openFile(this, new File(df.localPath));
		}
	}
}
