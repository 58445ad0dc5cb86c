/*
 * Renders a message into a TextView with each repository emote tag drawn as an image sized to the
 * view's line height. Tag matching uses the same regex construction as IMEmoticonsEditText.
 */
package com.quaralia.mobileim.database2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoteRenderer
{
 private Context context;
	private EmoteRepository emoteRepository;
	
	public EmoteRenderer(Context context)
	{
		this.context = context;
		this.emoteRepository = EmoteRepository.getInstance();
	}
 
	public Pattern buildEmotePattern() 
	{
		StringBuilder patternString = new StringBuilder(this.emoteRepository.emoteTags.size() * 3);//灰常长的字符串
		
		patternString.append('(');
		for (int i = 0; i < this.emoteRepository.emoteTags.size(); i++) 
		{
			patternString.append(Pattern.quote(this.emoteRepository.emoteTags.get(i)));
			patternString.append('|');
		}
		// Replaces the trailing '|' with ')'. An empty emoteTags list leaves ")", and
		// Pattern.compile throws to the caller.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		
		return Pattern.compile(patternString.toString());
	}
	
	public void renderEmotes(TextView control, String message)
	{
		// The spans cover the tag characters, so the text keeps its raw tags while showing images.
		// Tags missing from emoteResources stay as text.
		Spannable spannedText = new SpannableStringBuilder(message);
		
		Matcher matcher = this.buildEmotePattern().matcher(message);
		while (matcher.find()) 
		{
			if (this.emoteRepository.emoteResources.containsKey(matcher.group())) 
			{
				int resid = this.emoteRepository.emoteResources.get(matcher.group());
				Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), resid);
				
				// Each match decodes and scales its bitmap afresh; nothing is cached between
				// matches or calls.
				bitmap = Bitmap.createScaledBitmap(bitmap, (int)control.getLineHeight(), (int)control.getLineHeight(), true);
				if (bitmap != null) 
				{
					spannedText.setSpan(new ImageSpan(this.context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		
		if (control != null) 
		{
			control.setText(spannedText);
		}
	}
}
