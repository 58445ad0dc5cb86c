/*
 * Binds to the search bar views under a root view and forwards the trimmed keyword to an
 * OnSearchListener, from either the keyboard action or the search button. The bar is made visible
 * on construction.
 */
package com.quaralia.frame.core.controls;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 页面顶部的搜索栏（基础布局中的searchBar），回车或点“搜索”时回调关键字
 */
public class SearchBar implements TextView.OnEditorActionListener, View.OnClickListener {
	View bar;
	EditText etSearch;
	OnSearchListener listener;

	public interface OnSearchListener {
		void search(String keyword);
	}

	public SearchBar(View rootView, OnSearchListener listener) {
		this.listener = listener;
		bar = rootView.findViewById(R.id.searchBar);
		etSearch = (EditText) rootView.findViewById(R.id.etKeyWord);
		etSearch.setOnEditorActionListener(this);
		rootView.findViewById(R.id.btSearch).setOnClickListener(this);
		show();
	}

	public void show() {
		bar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		bar.setVisibility(View.GONE);
	}

	public void clear() {
		etSearch.setText("");
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the keyboard search action and also on any call that carries a key event, such
		// as a hardware Enter; other IME actions return false and fall through.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
			listener.search(etSearch.getText().toString().trim());
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		listener.search(etSearch.getText().toString().trim());
	}
}
