/*
 * A full-screen keyword search page that another activity opens through commonSearch, which keeps
 * the caller's listener in a static field. The page lists the current user's saved keywords plus a
 * final clear-history row, and takes typed or spoken input. On search it saves the keyword,
 * finishes and passes the keyword to the listener; pressing the button with an empty box finishes
 * and calls searchCancel instead. Spoken input comes from an iFlytek recognizer dialog whose
 * result chunks are joined into the edit box, keyed by their sn field, and the static listener is
 * cleared in onDestroy.
 */
package com.quaralia.frame.actys.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.speech.SpeechResultParser;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EpointCommonSearchActivity extends Activity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	EditText etKeyWord;
	Button btSearch;
	List<String> keyWordsList;
	ListView lv;
	ImageView ivVoice;
	RecognizerDialog mIatDialog;
	ListAdapter adapter;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	public final static String PLACEHOLDER = "placeholder";

	/**
	 * Static so the listener reaches the new activity without going through the Intent; set by
	 * commonSearch, read by doSearch and onClick, and nulled in onDestroy.
	 */
	public static EpointCommonSearchListener targetHost;

	public interface EpointCommonSearchListener {
		void searchResult(String keyword);

		void searchCancel();
	}

	/**
	 * 打开搜索
	 * 
	 * @param activity
	 * @param placeHolder
	 * @param targetHost
	 */
	public static void commonSearch(Activity activity, String placeHolder, EpointCommonSearchListener targetHost) {
		// The placeholder travels as an extra and becomes the edit box hint, while the listener is
		// stored statically before the activity is started.
		Intent it = new Intent(activity, EpointCommonSearchActivity.class);
		it.putExtra(PLACEHOLDER, placeHolder);
		EpointCommonSearchActivity.targetHost = targetHost;
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_common_search_layout);
		findViewById(R.id.searchItem).setBackgroundResource(ResourceHelper.getDrawableId(ThemeHelper
				.getCurrentTheme().navBarImage));
		ivVoice = (ImageView) findViewById(R.id.ivVoice);
		ivVoice.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		etKeyWord = (EditText) findViewById(R.id.etKeyWord);
		etKeyWord.setOnEditorActionListener(this);
		etKeyWord.addTextChangedListener(this);
		String placeHolder = getIntent().getStringExtra(PLACEHOLDER);
		// With no placeholder extra, a default hint is shown.
		if (placeHolder == null) {
			etKeyWord.setHint("请输入关键字");
		}
		else {
			etKeyWord.setHint(placeHolder);
		}

		btSearch = (Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(this);

		// Must run before the adapter is created, because getCount reads keyWordsList.
		initKeyWords();

		adapter = new ListAdapter();
		lv.setAdapter(adapter);

		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this, initListener);
		mIatDialog.setParameter("asr_ptt", "0");// 去掉标点符号
	}

	public void initKeyWords() {
		keyWordsList = ConfigStore.getKeyWords(MOABaseInfo.getUserGuid());
	}

	/**
	 * Shows one row per saved keyword plus one trailing row; with 3 keywords getCount returns 4,
	 * positions 0 to 2 show the words and position 3 shows the clear-history text.
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return keyWordsList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(EpointCommonSearchActivity.this);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.frm_common_search_list_layout, null);
				holder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < keyWordsList.size()) {
				holder.tvWord.setGravity(Gravity.CENTER_VERTICAL);
				holder.tvWord.setText(keyWordsList.get(position));
			} else {
				holder.tvWord.setTextColor(getResources().getColor(R.color.text_grey));
				holder.tvWord.setGravity(Gravity.CENTER);
				holder.tvWord.setText("清除历史记录");
				
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tvWord;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The label follows the box: any text shows the search label, empty shows the cancel
		// label, matching the two branches in onClick.
		if (etKeyWord.getText().length() > 0) {
			btSearch.setText("搜索");
		}
		else {
			btSearch.setText("取消");
		}
	}

	@Override
	public void onClick(View v) {
		// A non-empty box searches; an empty box finishes the page and tells the listener the
		// search was cancelled, if one is set.
		if (v.getId() == btSearch.getId()) {
			if (etKeyWord.getText().length() != 0) {
				doSearch(etKeyWord.getText().toString());
			}
			else {
				finish();
				if (targetHost == null) {
					return;
				}
				targetHost.searchCancel();
			}
		}
		else if (v.getId() == ivVoice.getId()) {
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
		}
	}

	/**
	 * The keyword is saved under the current user's id first, so it shows in the history next
	 * time. finish() only schedules the close, so the listener call below still runs.
	 */
	public void doSearch(String keyword) {
		ConfigStore.saveKeyWord(keyword, MOABaseInfo.getUserGuid());
		finish();
		if (targetHost == null) {
			return;
		}
		targetHost.searchResult(keyword.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position equal to the list size is the clear-history row; the list is reloaded from
		// the store after clearing and the adapter is told to redraw.
		if (position < keyWordsList.size()) {
			doSearch(keyWordsList.get(position));
		}else {
			ConfigStore.clearKeyWords(MOABaseInfo.getUserGuid());
			keyWordsList = ConfigStore.getKeyWords(MOABaseInfo.getUserGuid());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Handles both the keyboard's search action and a hardware Enter key. It returns true and
		// so consumes the event even when the box is empty, in which case nothing is searched.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			if (etKeyWord.getText().length() > 0) {
				doSearch(etKeyWord.getText().toString());
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		targetHost = null;
	}

	/**
	 * 初始化监听器。
	 */
	InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any code other than success is shown to the user in a toast.
			if (code != ErrorCode.SUCCESS) {
				ToastHelper.show(EpointCommonSearchActivity.this, "语言初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Every chunk, final or not, goes to printResult; isLast is not used.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	private void printResult(RecognizerResult results) {
		String text = SpeechResultParser.parse(results.getResultString());

		// 读取json结果中的sn字段
		String sn = null;
		// If the result is not valid JSON, sn stays null, and the HashMap then stores the text
		// under a null key.
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Rebuilds the whole text from all stored chunks: sn 1 giving "今天" and sn 2 giving "天气"
		// yield "今天天气". Setting the text also fires afterTextChanged, which switches the button to
		// its search label.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		etKeyWord.setText(resultBuffer);
	}
}
