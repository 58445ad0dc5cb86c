/*
 * Manages per-user navigation bar themes kept in ConfigStore. The theme id is stored under a key
 * that joins a fixed prefix with the current user's GUID, so each user keeps a separate choice.
 * getThemes builds seven built-in themes on each call, and getCurrentTheme matches the stored id
 * against them, falling back to the first. applyTheme then sets a navigation bar's back icon,
 * background and text colors from that theme. It also supplies the no-network message and the
 * icons that ResultDispatcher shows.
 */
package com.quaralia.frame.app.theme;

import android.app.Activity;
import android.graphics.Color;

import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeHelper {
	public static String getThemeKey() {
		String key = "FrmConfigKeys_ThemeId";
		String userGuid = ConfigStore.getValue("MOA_KEY_UserGuid");
		// For example, a user GUID g gives the key FrmConfigKeys_ThemeId:g.
		key += ":" + userGuid;
		return key;
	}
	
	public static void ensureDefaultTheme() {
		String themeId = ConfigStore.getValue(getThemeKey());
		// Only an empty stored id is replaced, using the first theme. An unknown non-empty id is
		// kept, and getCurrentTheme falls back when it reads it.
		if (themeId.equals("")) {
			ConfigStore.setValue(getThemeKey(), getThemes().get(0).themeId);
		}
	}
	
	public static void applyTheme(BaseNavigationBar navigationBar, Activity activity) {
		// getCurrentTheme is resolved again for each field it reads, and each call rebuilds the
		// whole theme list.
		navigationBar.nbBack.setImageResource(ResourceHelper.getDrawableId(getCurrentTheme().backIcon));
		
		String image = getCurrentTheme().navBarColor;
		
		// 以#开头为颜色值，否则为图片资源名
		if (image.startsWith("#")) {
			// Color.parseColor accepts hex forms such as #1a1a1a, which the night theme uses.
			navigationBar.root.setBackgroundColor(Color.parseColor(image));
		}
		else {
			navigationBar.setNBBackground(ResourceHelper.getDrawableId(image));
		}
		
		// textColor is a color resource name, not a literal color. The one resolved value tints
		// both icons and colors both text views.
		int textColor = activity.getResources().getColor(ResourceHelper.getColorId(
				getCurrentTheme().textColor));
		navigationBar.nbRight.setColorFilter(textColor);
		navigationBar.nbBack.setColorFilter(textColor);
		navigationBar.nbRightText.setTextColor(textColor);
		navigationBar.nbTitle.setTextColor(textColor);
	}
	
	public static void saveThemeId(String themeId) {
		ConfigStore.setValue(getThemeKey(), themeId);
	}
	
	public static List<ThemeInfo> getThemes() {
		// A new list is built on every call, so changes a caller makes to it are not seen by
		// others. Order matters, because index 0 is the default and the fallback.
		List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		
		ThemeInfo themeInfoDefault = new ThemeInfo();
		themeInfoDefault.themeId = "theme_default_blue";
		themeInfoDefault.navBarImage = "wssb_top_blue";
		// Here navBarColor holds a drawable name without #, so applyTheme uses it as a background
		// image.
		themeInfoDefault.navBarColor = "wssb_top_blue";
		themeInfoDefault.backIcon = "moa_nav_back_1";
		themeInfoDefault.leftMenuImage = "moa_left_menu_bg";
		themeInfoDefault.textColor = "white";
		themes.add(themeInfoDefault);
		
		ThemeInfo themeInfoBlack = new ThemeInfo();
		themeInfoBlack.themeId = "theme_black";
		themeInfoBlack.navBarImage = "img_navbar_black_bg";
		themeInfoBlack.navBarColor = "img_navbar_black_bg";
		themeInfoBlack.backIcon = "ico_back_style_2";
		themeInfoBlack.leftMenuImage = "moa_menu_black_bg";
		themeInfoBlack.textColor = "white";
		themes.add(themeInfoBlack);
		
		ThemeInfo themeInfo1 = new ThemeInfo();
		themeInfo1.themeId = "theme_red";
		themeInfo1.navBarImage = "nav_bar1";
		themeInfo1.navBarColor = "nav_bar1";
		themeInfo1.backIcon = "ico_back_style_2";
		themeInfo1.leftMenuImage = "theme_left_menu_1";
		themeInfo1.textColor = "white";
		themes.add(themeInfo1);
		
		ThemeInfo themeInfo2 = new ThemeInfo();
		themeInfo2.themeId = "theme_sky";
		themeInfo2.navBarImage = "nav_bar2";
		themeInfo2.navBarColor = "nav_bar2";
		themeInfo2.backIcon = "ico_back_style_2";
		themeInfo2.leftMenuImage = "theme_left_menu_2";
		themeInfo2.textColor = "white";
		themes.add(themeInfo2);
		
		ThemeInfo themeInfo3 = new ThemeInfo();
		themeInfo3.themeId = "theme_water";
		themeInfo3.navBarImage = "nav_bar3";
		themeInfo3.navBarColor = "nav_bar3";
		themeInfo3.backIcon = "ico_back_style_2";
		themeInfo3.leftMenuImage = "theme_left_menu_3";
		themeInfo3.textColor = "white";
		themes.add(themeInfo3);
		
		ThemeInfo themeInfo4 = new ThemeInfo();
		themeInfo4.themeId = "theme_mount";
		themeInfo4.navBarImage = "nav_bar4";
		themeInfo4.navBarColor = "nav_bar4";
		themeInfo4.backIcon = "ico_back_style_2";
		themeInfo4.leftMenuImage = "theme_left_menu_4";
		themeInfo4.textColor = "white";
		themes.add(themeInfo4);
		
		ThemeInfo themeInfoNight = new ThemeInfo();
		themeInfoNight.themeId = "theme_night";
		themeInfoNight.navBarImage = "img_navbar_black_bg";
		// Night is the only theme whose navBarColor is a literal color, so applyTheme sets a plain
		// background color for it.
		themeInfoNight.navBarColor = "#1a1a1a";
		themeInfoNight.backIcon = "ico_back_style_2";
		themeInfoNight.leftMenuImage = "theme_left_menu_4";
		themeInfoNight.textColor = "white";
		themes.add(themeInfoNight);
		
		return themes;
	}
	
	public static boolean isCurrentTheme(String themeId) {
		// A null or empty id never matches, even when the stored id is also empty.
		if (themeId == null) {
			return false;
		}
		
		if (themeId.equals("")) {
			return false;
		}
		
		return ConfigStore.getValue(getThemeKey()).equals(themeId);
	}
	
	public static ThemeInfo getCurrentTheme() {
		String themeId = ConfigStore.getValue(getThemeKey());
		
		// The first theme is used when the stored id is empty or matches no theme.
		ThemeInfo themeInfo = getThemes().get(0);
		for (ThemeInfo t : getThemes()) {
			if (t.themeId.equals(themeId)) {
				themeInfo = t;
				break;
			}
		}
		
		return themeInfo;
	}

	public static String getNoNetworkMessage() {
		// ResultDispatcher shows this with the wifi icon when a request returns no reply.
		String message = "网络不给力啊";
		return message;
	}

	public static int getWifiIcon() {
		return ResourceHelper.getDrawableId("ico_wifi_round");
	}

	public static int getServerIcon() {
		return ResourceHelper.getDrawableId("ico_server");
	}
}
