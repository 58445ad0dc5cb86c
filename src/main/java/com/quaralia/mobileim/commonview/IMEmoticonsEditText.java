/*
 * An EditText that shows emote tags in its text as inline images and grows itself and an attached
 * bar as the text wraps onto more lines. Every setText call, including the one made when pasting,
 * sends the text through replaceEmoteTags. That method matches the repository's tag list against
 * the text and puts an image span on each match the repository maps to a resource. onTextChanged
 * resizes both views from heights measured once. setRelativeLayout must be called before the text
 * first has a line, because measuring reads the bar.
 */
package com.quaralia.mobileim.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileim.action.ChatMessageHelper;
import com.quaralia.mobileim.database2.EmoteRepository;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMEmoticonsEditText extends EditText {

	private LinearLayout emoteBar;
	/**
	 * Heights measured on the first successful layout check; later resizing adds to these
	 * baselines.
	 */
	private double viewHeight; // input view高度
	private double barHeight;
	private boolean layoutInitialized; // 获取过一次视图高度就不再获取
	private EmoteRepository emoteRepository;

	public IMEmoticonsEditText(Context context) {
		super(context);
		layoutInitialized = false;
		emoteRepository = EmoteRepository.getInstance();
	}

	public IMEmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInitialized = false;
		emoteRepository = EmoteRepository.getInstance();
	}

	public IMEmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		layoutInitialized = false;
		emoteRepository = EmoteRepository.getInstance();
	}

	// 添加上表情
	private CharSequence replaceEmoteTags(CharSequence source) {
		try {
			Spannable spannedText = new SpannableStringBuilder(source);
			Matcher matcher = this.buildEmotePattern().matcher(source);
			while (matcher.find()) {
				// Only tags found in the resource map get an image; any other match stays as plain
				// text.
				if (this.emoteRepository.emoteResources.containsKey(matcher.group())) {
					int resid = this.emoteRepository.emoteResources.get(matcher.group());
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resid);
					// Square image sized to the line height so the emote fits inside a text line.
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) this.getLineHeight(),
							(int) this.getLineHeight(), true);
					if (bitmap != null) {
						// With exclusive edges, text typed right before or after the image is not
						// absorbed into the span.
						spannedText.setSpan(new ImageSpan(getContext(), bitmap), matcher.start(), matcher.end(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return spannedText;
		}
		catch (Exception e) {
			// If anything fails, the text is shown unchanged, without images.
			return source;
		}
	}

	private Pattern buildEmotePattern() {
		// 灰常长的字符串
		StringBuilder patternString = new StringBuilder(this.emoteRepository.emoteTags.size() * 3);
		patternString.append('(');
		// [EM]1[/EM]|[EM]2[/EM]|[EM]3[/EM]|[EM]4[/EM]|
		for (int i = 0; i < this.emoteRepository.emoteTags.size(); i++) {
			// Quoting makes characters such as brackets and slashes in the tags match literally.
			patternString.append(Pattern.quote(this.emoteRepository.emoteTags.get(i)));
			patternString.append('|');
		}
		// (\[EM\]1\[/EM\]|\[EM\]2\[/EM\]|\[EM\]3\[/EM\]|\[EM\]4\[/EM\]|)
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	// 记录输入框和表情栏的初始高度，两者都大于0时返回true
	public boolean isLayoutReady() {
		// Both heights are 0 until a layout pass has run, so this keeps returning false until
		// then.
		viewHeight = this.getHeight();
		barHeight = this.emoteBar.getHeight();
		if (viewHeight > 0 && barHeight > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		int lines = this.getLineCount();
		// 行数最多按7行计算
		if (lines > 7) {
			// Growth stops at seven lines, so longer text no longer enlarges the views.
			lines = 7;
		}

		if (lines > 0) {
			if (!layoutInitialized) {
				layoutInitialized = isLayoutReady();
			}
			if (layoutInitialized) {
				ViewGroup.LayoutParams lp;
				if (lines > 1) {
					// 获取创建View时的行高
					Paint.FontMetrics fm = this.getPaint().getFontMetrics();
					// 行高
					double lineHeight = Math.ceil(fm.descent - fm.ascent);
					// 输入框高度
					double inputViewHeight = this.viewHeight;
					// For example, with a line height of 20, 3 lines, a bar height of 100 and a
					// view height of 50, the extra height is 40, the bar becomes 140 and the input
					// becomes 90.
					double animateHeight = lineHeight * (lines - 1);
					double barHeightAnimate = this.barHeight + animateHeight;
					// 增加barView高度
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) barHeightAnimate);
					this.emoteBar.setLayoutParams(lp);
					lp = this.getLayoutParams();
					lp.height = (int) (inputViewHeight + animateHeight);
				}
				else {
					// Back to one line, so both views return to their recorded heights.
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) this.barHeight);
					this.emoteBar.setLayoutParams(lp);
					lp = this.getLayoutParams();
					lp.height = (int) this.viewHeight;
				}
			}
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			// 粘贴内容替换选中的文字，光标停在粘贴内容之后
			int start = Math.min(getSelectionStart(), getSelectionEnd());
			String pasted = ChatMessageHelper.getClipboardText(getContext());
			String contents = new StringBuilder(this.getText()).replace(start, Math.max(getSelectionStart(), getSelectionEnd()), pasted).toString();
			// Goes through the overridden setText, so emote tags in the pasted text become images.
			this.setText(contents);
			this.setSelection(start + pasted.length());
			return true;
		}
		else {
			return super.onTextContextMenuItem(id);
		}
	}

	public void setRelativeLayout(LinearLayout relativeLayout) {
		this.emoteBar = relativeLayout;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Empty or null text skips pattern building and is passed through as is.
		CharSequence source = (TextUtils.isEmpty(text)) ? text : this.replaceEmoteTags(text);
		super.setText(source, type);
	}
}
