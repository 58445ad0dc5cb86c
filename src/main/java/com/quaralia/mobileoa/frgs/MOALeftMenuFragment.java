/*
 * Builds the side menu: a user photo, display name and app version, plus settings and favourites
 * entries. Fields are bound in onActivityCreated, and onResume reapplies the theme background and
 * reloads the photo. onClick first closes the menu through the host MOAMainActivity, then opens
 * the screen that matches the tapped view.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.UpdateChecker;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOACollectionActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.actys.MOAUserInfoShowActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 侧边栏
 * 
 */
public class MOALeftMenuFragment extends MOABaseFragment implements View.OnClickListener
{
	
	RoundedImageView headImageView;
	ImageLoader imageLoader;

	LinearLayout setItem; // 设置栏
	LinearLayout collectionItem; // 收藏栏
	TextView tvName; // 姓名
	TextView tvInfo; // 版本信息

	/**
	 * Loads the photo from the current photo URL, with a default head image used as the
	 * placeholder.
	 */
	public void displayPhoto()
	{
		// 显示工号头像
		imageLoader.displayImage(RequestUtil.getCurrentPhotoUrl(),
				headImageView, WebServiceConfig.createImageOptions(0, R.drawable.img_man_head_bg,
						false, false));
	}

	@Override
	public void onResume()
	{
		// Run on every resume, so a theme or photo change made on another screen shows when the
		// menu returns.
		super.onResume();
		
		// 设置主题背景
		findViewById(R.id.leftContent).setBackgroundResource(ResourceHelper.getDrawableId(ThemeHelper.getCurrentTheme().leftMenuImage));
		// 头像
		displayPhoto();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_leftmenu_fragment);
		// 头像
		headImageView = (RoundedImageView) findViewById(R.id.headImageView);
		headImageView.setOnClickListener(this);
		// 姓名
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(MOABaseInfo.getUserDisplayName());
		// 信息
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setText(getString(R.string.app_name) + "V" + UpdateChecker.getVersionName());
		imageLoader = ImageLoader.getInstance();
		// 设置
		setItem = (LinearLayout) findViewById(R.id.setItem);
		// 收藏
		collectionItem = (LinearLayout) findViewById(R.id.collectionItem);
		collectionItem.setOnClickListener(this);
		// 设置点击事件
		
		setItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		((MOAMainActivity)getActivity()).hideLeftMenu();
		Intent intent = null;
		if (v == setItem)
		{ // 设置
			intent = new Intent(getActivity(), MOASettingActivity.class);
		}
		else if (v == collectionItem)
		{ // 收藏
			intent = new Intent(getActivity(), MOACollectionActivity.class);
		}
		else if (v == headImageView)
		{ // 头像
			intent = new Intent(getActivity(), MOAUserInfoShowActivity.class);
		}
		else
		{
			return;
		}
		startActivity(intent);
	}
	

}
