/*
 * Shows a swipeable intro of four drawable pages that closes when the last page is tapped.
 * addImage creates one full-size, center-cropped ImageView per resource up front. The adapter
 * reuses those views by position: it loads a page's bitmap only when the pager instantiates that
 * page, and detaches the view when the page is destroyed. The bm field holds the most recently
 * loaded bitmap, which onDestroy recycles. The page change listener has empty handlers.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.InitPageAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 *
 */
public class MOAIntroActivity extends MOABaseActivity
{
	private ViewPager viewPager;
	
	/**
	 * Holds one view per entry in pageRes, at the same index, so position selects both the view
	 * and its drawable.
	 */
	private List<View> vList = new ArrayList<View>();
	
	private int[] pageRes = new int[] {R.drawable.moa_intro_1, R.drawable.moa_intro_2, R.drawable.moa_intro_3,
			R.drawable.moa_intro_4};
	
	private Bitmap bm;
	
	private void addImage()
	{
		for (int i = 0; i < pageRes.length; i++)
		{
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			vList.add(iv);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_intro_layout);
		viewPager = (ViewPager)this.findViewById(R.id.viewPager);
		// Must run before setAdapter, because getCount reports pageRes.length and instantiateItem
		// reads vList at that position; an empty list would throw at the first page.
		addImage();
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	class MyPageAdapter extends PagerAdapter
	{
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only detaches the view. Its bitmap stays set, and the same ImageView is reused if
			// the page is instantiated again.
			container.removeView(vList.get(position));
		}
		
		@Override
		public int getCount()
		{
			return pageRes.length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			
			ImageView iv = (ImageView)vList.get(position);
			bm = null;
			// Called every time a page is instantiated, so scrolling back to an earlier page loads
			// its bitmap again and bm is overwritten.
			bm = InitPageAction.loadIntroBitmap(getActivity(), pageRes[position]);
			iv.setImageBitmap(bm);
			container.addView(iv, 0);
			// Only the last page, index 3 for the four resources, gets a click listener, and
			// tapping it finishes the intro.
			if (position == pageRes.length - 1)
			{
				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						finish();
					}
					
				});
			}
			return iv;
			
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough to match view and key.
			return arg0 == arg1;
		}
		
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}
		
		@Override
		public void onPageSelected(int arg0)
		{
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Recycles only the bitmap bm refers to at that point; the isRecycled check keeps a second
		// recycle from running.
		if (bm != null && !bm.isRecycled())
		{
			bm.recycle();
			bm = null;
		}
	}
}
