/*
 * A ListView whose rows can be dragged sideways and either thrown off the list or snapped back.
 * onTouchEvent passes down, move and up events to the three handlers, which share the press point,
 * the pressed row and its position, the row width, the velocity tracker and the swiping flag. Down
 * records where the press landed. Move decides whether the gesture is a swipe and makes the row
 * follow the finger. Up chooses between dismissing and restoring, animates that choice, and on
 * dismissal performDismiss collapses the row before reporting its position. An optional refresh
 * view is disabled while a swipe is in progress.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * ListView的滑动删除（带渐出的动画效果）
 */
public class MessageAlertListView extends ListView {

	private int mSlop; // 认为构成swipe的最小距离
	private int mMinFlingVelocity; // 用户手势动作要换算成滑动的速度最小值
	private int mMaxFlingVelocity; // 用户手势动作要换算成滑动的速度最大值
	protected long mAnimationTime = 200;     //动画的持续时间

	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;
	private View mDownView;
	private int mViewWidth;
	
	private OnDismissCallback onDismissCallback;  //删除之后的回调接口

	private View swipeRefreshLayout;

	public MessageAlertListView(Context context) {
		this(context, null);
	}

	public MessageAlertListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MessageAlertListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration vc = ViewConfiguration.get(context);	
		mSlop = vc.getScaledTouchSlop();
		// The minimum is multiplied by 8 so only a fast flick counts as a fling, and slower
		// releases must pass the distance rule instead.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;		//对滑动识别加快点
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();		
	}

	private void handleActionDown(MotionEvent event) {
		// event down要记录第一次按下的位置
		mDownX = event.getX();
		mDownY = event.getY();

		// 记录点击的是ListView的哪一项
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		if (mDownPosition == INVALID_POSITION) {
			// 没有点击在列表项上，忽略掉这个事件
			return;
		}

		// The child index is the adapter position minus the first visible position: position 12
		// with position 10 at the top gives child 2.
		mDownView = getChildAt(mDownPosition - getFirstVisiblePosition());
		if (mDownView != null) {
			mViewWidth = mDownView.getWidth();		//当前按下位置的view宽度
		}

		// 生成触摸追踪对象，检查不同的手势动作速度
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
	}

	private boolean handleActionMove(MotionEvent event) {
		if (mVelocityTracker != null && mDownView != null) {
			mVelocityTracker.addMovement(event);
			float deltaX = event.getX() - mDownX;  //相对按下位置的X偏移
			float deltaY = event.getY() - mDownY;
			//Math.abs()：计算绝对值
			if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < mSlop) {
				if(swipeRefreshLayout != null){
					swipeRefreshLayout.setEnabled(false);			//滑动时禁用下拉刷新
				}
				mSwiping = true;
				// A cancel copy of the event is fed through onTouchEvent, whose default branch
				// hands it to super, so the list drops its own press and scroll tracking.
				MotionEvent e = MotionEvent.obtain(event);
				e.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
						<< MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				onTouchEvent(e);
			}
			// 滑动动态将view的位置移动
			if (mSwiping) {
				// The row moves by the full offset from the press point, not from where the slop
				// was crossed.
				ViewHelper.setTranslationX(mDownView, deltaX);			//动态改变当前view的位置
				
				//代码控制阴影的显示，
				//如果在xml布局中设定elevation属性则表示给定了一个静止的阴影显示（也就是无论view的位置在哪儿都显示）
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){		//5.0以上使用
					// Elevation is raised only while dragging, and the end listeners of both up
					// animations set it back to 0.
					mDownView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(10);		//设置阴影方法
				}
		        
				// Returning true skips super.onTouchEvent, so the list does not scroll during a
				// swipe.
				return true;				//返回true表示消耗了这个事件
			}
		}
		return super.onTouchEvent(event);
	}

	private void handleActionUp(MotionEvent event) {
		//点击事件的区分（思路是通过点击事件没有滑动来区分）
		if ((Math.abs(mDownY - event.getY()) < 20) && (!mSwiping) 
				&& (pointToPosition((int) event.getX(), (int) event.getY()) >= 0)) {
			//点击事件有效
			performItemClick(mDownView, mDownPosition, 0);
		}
		
		if (mVelocityTracker != null && mDownView != null && mSwiping) {		
			float deltaX = event.getX() - mDownX;
			// Units of 1000 give velocities in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float absVelocityX = Math.abs(mVelocityTracker.getXVelocity());
			float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
			
			boolean dismiss = false;  //判断是否消失
			boolean dismissRight = false;  //判断是否往右消失
			// Integer division: a 900-pixel row gives a 300-pixel threshold, so deltaX of -350
			// dismisses to the left.
			if (Math.abs(deltaX) > mViewWidth / 3) {
				dismiss = true;
				dismissRight = deltaX > 0;  //滑动距离大于item宽度的1/3直接消失
			} else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
					&& absVelocityY < absVelocityX) {
				// 速度满足快速滑动
				dismiss = true;
				// For a fling, the x speed must be within the fling range and larger than the y
				// speed, and its sign sets the direction.
				dismissRight = mVelocityTracker.getXVelocity() > 0;  //记录滑动的方向
			}
			// 保存当前滑动的view和位置，供动画结束时使用
			final View mDownView = this.mDownView;
			final int mDownPosition = this.mDownPosition;
			if (dismiss) {
				
				// The row slides a full width toward the swipe while fading out, then
				// performDismiss collapses its height.
				ViewPropertyAnimator.animate(mDownView)
						.translationX(dismissRight ? mViewWidth : -mViewWidth)			//删除的同时进行滑出的动画
						.alpha(0)
						.setDuration(mAnimationTime)
						.setListener(new AnimatorListenerAdapter() {				//动画执行结束之后的回调
							@Override
							public void onAnimationEnd(Animator animation) {		//在此执行确认删除
								
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){		//5.0以上使用			
									mDownView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(0);		//设置阴影方法
								}
								
								performDismiss(mDownView, mDownPosition);		
							}
						});
			}else {
				// No dismissal, so the row slides back to 0 and becomes fully opaque again.
				ViewPropertyAnimator.animate(mDownView).translationX(0f).alpha(1)
						.setDuration(mAnimationTime)
						.setListener(new AnimatorListenerAdapter() {				//动画执行结束之后的回调
							@Override
							public void onAnimationEnd(Animator animation) {
								
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){		//5.0以上使用			
									mDownView.findViewById(R.id.moa_message_alert_adapter_cardview).setElevation(0);		//设置阴影方法
								}
							}
						});
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// Clearing the flag means the next gesture starts as a non-swipe.
			mSwiping = false;
		}
	}

	/**
	 * Animates the row's layout height from its current value to 0, then reports the position and
	 * restores alpha, translation and height so the view shows at full size again.
	 */
	private void performDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();				//ListView item的原始高度
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(mAnimationTime);		//从原始高度 -> 0 改变
		animator.start();
		
		animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if(onDismissCallback != null){
							// Only the position is passed on, so removing the item from the data
							// is left to the callback.
							onDismissCallback.onDismiss(dismissPosition);
						}
                        ViewHelper.setAlpha(dismissView, 1f);
                        ViewHelper.setTranslationX(dismissView, 0);
                        ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                        lp.height = originalHeight;
                        dismissView.setLayoutParams(lp);
					}
				});
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated height and reapplies the params, which lays the
				// row out again.
				lp.height = (Integer) animation.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
			
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so pointer actions carrying an index fall to the default
		// branch.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			return handleActionMove(event);	
		case MotionEvent.ACTION_UP:
			// Refresh is turned back on at every up, whether or not a swipe happened.
			if(swipeRefreshLayout != null){
				swipeRefreshLayout.setEnabled(true);
			}
			handleActionUp(event);
			break;
		default:
			break;
		}
		// Down and up still go to super, so the list keeps its normal handling of them.
		return super.onTouchEvent(event);
	}

	/** 设置移除动画的持续时间 */
	public void setmAnimationTime(long mAnimationTime) {
		this.mAnimationTime = mAnimationTime;
	}

	/*
	 * 移除动画结束时的回调接口
	 */
	public interface OnDismissCallback {

		void onDismiss(int position);

	}

	public void setOnDismissCallback(OnDismissCallback callback) {
		this.onDismissCallback = callback;
	}

	/**
	 * The view passed here is disabled when a swipe begins and re-enabled on release.
	 */
	public void setSwipeRefreshLayout(View swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;

	}
}
