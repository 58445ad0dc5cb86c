/*
 * Emote picker panel that writes into a linked IMEmoticonsEditText. Tapping a grid cell inserts
 * that cell's tag text at the cursor. The delete icon removes either one whole emote tag or one
 * character before the cursor. Tag strings come from the shared EmoteRepository, and every edit
 * goes through the edit text's setText so its image spans are rebuilt. Until setEditText is
 * called, neither handler changes any text.
 */
package com.quaralia.mobileim.commonview;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quaralia.frame.R;
import com.quaralia.mobileim.adapter.EmoteAdapter;
import com.quaralia.mobileim.database2.EmoteRepository;

public class IMEmoteInputView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private GridView gridView;

	private RadioGroup radioGroup;

	private ImageView deleteIcon;

	private EmoteAdapter defaultAdapter;
	private EmoteAdapter emojiAdapter;

	private IMEmoticonsEditText editText;

	private boolean defaultMode;// 是否是默认的表情按钮，默认的用图片表示，另一种用emoji表示

	/**
	 * 表情仓库
	 */
	private EmoteRepository emoteRepository;

	public IMEmoteInputView(Context context) {
		super(context);
		init();
	}

	public IMEmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IMEmoteInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the panel into this view, routes all three listeners to this object and starts in
	 * default mode, so grid position n maps to emoteList.get(n).
	 */
	public void init() {
		emoteRepository = EmoteRepository.getInstance();
		inflate(getContext(), R.layout.im_chatting_emotionbar, this);
		gridView = (GridView) findViewById(R.id.emotionbar_gv_display);
		radioGroup = (RadioGroup) findViewById(R.id.emotionbar_rg_inner);
		deleteIcon = (ImageView) findViewById(R.id.emotionbar_iv_delete);
		gridView.setOnItemClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		deleteIcon.setOnClickListener(this);

		defaultAdapter = new EmoteAdapter(getContext(), emoteRepository.emoteList,
				emoteRepository.emoteResources);
		gridView.setAdapter(defaultAdapter);
		defaultMode = true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio choice swaps the grid's adapter and sets defaultMode, which onItemClick uses
		// to pick the list that a tapped position indexes.
		if (checkedId == R.id.emotionbar_rb_default) {
			gridView.setAdapter(defaultAdapter);
			defaultMode = true;
		}
		else if (checkedId == R.id.emotionbar_rb_emoji) {
			gridView.setAdapter(emojiAdapter);
			defaultMode = false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.emotionbar_iv_delete) {
			if (editText != null) {
				int selectionStart = editText.getSelectionStart();
				String contents = editText.getText().toString();
				// 光标在最前面时没有可删除的内容
				if (TextUtils.isEmpty(contents) || selectionStart <= 0) {
					return;
				}
				// 判断是否是删除表情
				String left = contents.substring(0, selectionStart);
				String right = contents.substring(selectionStart, contents.length());

				// A whole tag is removed only when three things hold. The text before the cursor
				// must end in "[/EM]", with the nearest "[EM]" to its left and no other "[/EM]"
				// between them. The digits inside must form a number from 1 to 74 without a
				// leading zero, as loadEmotes creates; ten is the shortest tag's length. For
				// "hi[EM]12[/EM]" with the cursor at 13, rightTagStartPos is 8, leftTagPos is 2
				// and leftTag is "12", so the text becomes "hi" with the cursor at 2.
				if (left.length() >= 10 && left.contains("[EM]")
						&& left.contains("[/EM]")) {
					int rightTagStartPos = selectionStart - "[/EM]".length();
					String rightTag = contents.substring(rightTagStartPos, selectionStart);

					int leftTagPos = left.lastIndexOf("[EM]");
					String leftTagWithoutMaxIndex = left
							.substring(0, left.length() - "[/EM]".length());
					int leftTagWithoutMaxPos = leftTagWithoutMaxIndex.lastIndexOf("[/EM]");
					if ("[/EM]".equals(rightTag) && leftTagPos > leftTagWithoutMaxPos
							&& leftTagPos != -1) {
						String leftTag = left.subSequence(leftTagPos + "[EM]".length(),
								rightTagStartPos).toString();

						if (leftTag.matches("[0-9]+") && !leftTag.startsWith("0")) {
							int emoteNumber = Integer.parseInt(leftTag);
							if (emoteNumber < 75
									&& emoteNumber > 0) {
								editText.setText(left.substring(0, leftTagPos) + right);
								Editable content = editText.getText();
								if (content instanceof Spannable) {
									// setText rebuilds the content, so the cursor is placed
									// explicitly where the removed tag began.
									Selection.setSelection((Spannable) content, leftTagPos);
								}
								return;
							}
						}
					}
				}
				// Fallback for plain text or a tag that fails the checks: drop the one char before
				// the cursor and move the cursor back by one.
				String text = left.substring(0, selectionStart - 1) + right;
				editText.setText(text);

				Editable content = editText.getText();
				if (content instanceof Spannable) {
					Selection.setSelection((Spannable) content, selectionStart - 1);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty key inserts nothing.
		String emoteKey = "";
		if (this.defaultMode) {
			emoteKey = this.emoteRepository.emoteList.get(position);
		}
		else {
			emoteKey = this.emoteRepository.emojiList.get(position);
		}
		if (editText != null && !TextUtils.isEmpty(emoteKey)) {
			int selectStard = editText.getSelectionStart();
			// insert edits the current Editable in place. Passing it back to setText makes
			// IMEmoticonsEditText draw the new tag as an image, and the cursor then goes just
			// after the inserted tag.
			Editable ed = editText.getText().insert(selectStard, emoteKey);
			editText.setText(ed);
			Editable spanText = editText.getText();
			if (spanText instanceof Spannable) {
				Selection.setSelection((Spannable) spanText, selectStard + emoteKey.length());
			}
		}
	}

	public void setEditText(IMEmoticonsEditText editText) {
		this.editText = editText;
	}

}
