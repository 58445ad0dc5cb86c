/*
 * Holds the display and behaviour settings for one web page, such as navigation bar, back button,
 * progress, search bar, back-key listening, orientation, title and URL, with defaults for a
 * visible bar and a blank page.
 */
package com.quaralia.webloader.model;

public class EJSModel {
	public String customAPIPath;
	public boolean showNavigation = true;
	public boolean showBackButton = true;
	public boolean showLoadProgress = true;
	public boolean showSearchBar = false;
	public boolean autoHideLoading = true;
	public boolean isListenerNBBack = false;
	public boolean isListenerSysBack = false;
	public String orientation = "1";
	public String nbRightText;
	public String nbRightImage;
	public String pageTitle;
	/**
	 * With no URL set, the page loads an empty document.
	 */
	public String pageUrl = "about:blank";
	public boolean hrefEnable = false;

	/**
	 * Copies all 14 fields one by one, so a newly added field must also be copied here or the copy
	 * keeps its default.
	 */
	public EJSModel copy() {
		EJSModel copy = new EJSModel();
		copy.customAPIPath = customAPIPath;
		copy.showNavigation = showNavigation;
		copy.nbRightText = nbRightText;
		copy.nbRightImage = nbRightImage;
		copy.showBackButton = showBackButton;
		copy.showLoadProgress = showLoadProgress;
		copy.showSearchBar = showSearchBar;
		copy.autoHideLoading = autoHideLoading;
		copy.isListenerNBBack = isListenerNBBack;
		copy.isListenerSysBack = isListenerSysBack;
		copy.orientation = orientation;
		copy.hrefEnable = hrefEnable;
		copy.pageTitle = pageTitle;
		copy.pageUrl = pageUrl;
		return copy;
	}
}
