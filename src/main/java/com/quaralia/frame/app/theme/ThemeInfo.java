/*
 * Holds one theme's id and the resource names used for the navigation bar, back icon and left
 * menu.
 */
package com.quaralia.frame.app.theme;

public class ThemeInfo {
	public String themeId;
	public String navBarImage;
	public String navBarColor;
	public String backIcon;
	public String leftMenuImage;
	/**
	 * 导航栏文字颜色
	 */
	public String textColor;
}
