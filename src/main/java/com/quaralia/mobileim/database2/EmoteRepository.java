/*
 * Process-wide singleton holding the emote tag lists and the tag-to-drawable map. The emote views
 * and the renderer read these directly, and they stay empty until loadEmotes fills them.
 */
package com.quaralia.mobileim.database2;

import com.quaralia.frame.core.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情加载仓库
 */
public class EmoteRepository {
	
	private static EmoteRepository instance = null;
	
	/**
	 * 表情标签[EM]n[/EM]的集合
	 */
	public List<String> emoteTags;
	/**
	 * 表情面板显示的表情标签集合
	 */
	public List<String> emoteList;
	/**
	 * key是表情加载的tag，value是表情加载的ID
	 */
	public Map<String, Integer> emoteResources;
	
	/**
	 * emoji表情的集合
	 */
	public List<String> emojiList;
	
	protected EmoteRepository() {
		// Exists only to defeat instantiation.
		this.emoteTags = new ArrayList<String>();
		this.emoteList = new ArrayList<String>();
		this.emoteResources = new HashMap<String, Integer>();
		
		this.emojiList = new ArrayList<String>();
	}
	
	public static EmoteRepository getInstance() {
		if (instance == null) {
			synchronized (EmoteRepository.class) {
				if (instance == null) {
					instance = new EmoteRepository();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 加载表情的真正入口
	 */
	public synchronized void loadEmotes() {
		// Creates tags "[EM]1[/EM]" through "[EM]74[/EM]", each mapped to the drawable "pem" plus
		// its number. A second call appends all 74 to both lists again, while the map just
		// overwrites its entries.
		int count = 1;
		while (count < 75) {
			String emoteTag = "[EM]" + count + "[/EM]";
			this.emoteTags.add(emoteTag);
			this.emoteList.add(emoteTag);
			this.emoteResources.put(emoteTag, ResourceHelper.getDrawableId("pem" + count));
			count++;
		}
	}
}
