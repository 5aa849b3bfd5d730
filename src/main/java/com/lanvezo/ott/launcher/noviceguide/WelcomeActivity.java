/*
 * Shows a five-page welcome guide of images in an ImageSwitcher. The pages are turned by D-pad up
 * and down, by the on-screen arrows or by a vertical fling. The guide closes through the welcome
 * button, Back, Home, or paging past the last image when started with the FirstShow extra.
 * onCreate also stores the current welcome version through WelcomeManager, so needShowWelcome
 * reports false from then on.
 */
package com.lanvezo.ott.launcher.noviceguide;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.splash.noviceguide.WelcomeManager;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class WelcomeActivity extends BesTVBaseActivity implements View.OnClickListener {
	
	private ImageSwitcher mImgSwitcher = null;
	/**
	 * The array order is the page order, and mImgIndex points into it. upFlip and downFlip keep
	 * that index within 0 to length-1.
	 */
	private int[] mWelcomeImgIds = new int[]{
		R.drawable.noviceguide_welcome_cascade_1,
		R.drawable.noviceguide_welcome_cascade_2,
		R.drawable.noviceguide_welcome_cascade_3,
		R.drawable.noviceguide_welcome_cascade_4,
		R.drawable.noviceguide_welcome_cascade_5
	};
	private int mImgIndex = 0;
	
	private Button mBtnWelcome = null;
	
	private Context mContext = null;
	/**
	 * Only true when the activity is started by WelcomeManager.gotoWelcomeActivity, which puts
	 * FirstShow=true. Only in that case does paging past the last image close the guide.
	 */
	private boolean isFirstShow = false;
	private HomeKeyWatcher mHomeKeyWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noviceguide_welcome_activity);
		
		// Must exist before any touch arrives, because onTouchEvent calls it without a null check.
		gestureDetector = new GestureDetector(this, mOnGestureListener);
		mHomeKeyWatcher = new HomeKeyWatcher(this);
		mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				LogUtils.debug("WelcomeActivity", "onHomePressed ");
				leave();
			}
			
			@Override
			public void onHomeLongPressed() {
				LogUtils.debug("WelcomeActivity", "onHomeLongPressed ");
			}
		});
		mHomeKeyWatcher.startWatch();
		
		// initData has to run first, because the ViewFactory set in initViews builds its
		// ImageViews from mContext, which initData assigns.
		initData();
		initViews();
		
		//刷新欢迎页版本号
		WelcomeManager.updateWelcomeVersion();
	}
	
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling whose end point is higher on screen moves forward. For example, a start y of
			// 500 and an end y of 200 gives -300, which calls downFlip. Flings pass false, so the
			// animations last set by keys or arrows are left in place.
			if (e2.getY() - e1.getY() < 0) {
				downFlip(false);
			} else {
				upFlip(false);
			}
			return true;
		}

	};
	
	private void upFlip(boolean withAim) {
		// On the first image nothing happens, so the index never goes below 0.
		if (mImgIndex > 0 && mWelcomeImgIds.length > 0) {
			mImgIndex--;
			if (withAim) {
				mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_up));
				mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_down));
			}
			mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
			setBtnText();
			refreshTips(mImgIndex, mWelcomeImgIds.length);
		}
	}

	private void downFlip(boolean withAim) {
		// With 5 images the last index is 4. At 4 this either leaves, when started with FirstShow,
		// or does nothing.
		if (mImgIndex < mWelcomeImgIds.length - 1) {// 还有可显示的内容
			mImgIndex++;
			if (withAim) {
				mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_down));
				mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_up));
			}
			mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
			setBtnText();
			refreshTips(mImgIndex, mWelcomeImgIds.length);
		} else if (isFirstShow) {
			leave();
		}
	}
	
	private void initData() {
		LogUtils.debug("WelcomeActivity", "enter initData");
		
		mContext = this;
		isFirstShow = getIntent().getBooleanExtra("FirstShow", false);
	}
	
	private View mTipLeftView, mTipRightView;
	private void initViews() {
		LogUtils.debug("WelcomeActivity", "enter initViews");
		
		mBtnWelcome = (Button) findViewById(R.id.noviceguide_btn_welcome);
		
		// Arrow clicks page with slide animations, the same as the D-pad keys.
		mTipLeftView = findViewById(R.id.noviceguide_arrow_left);
		mTipLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upFlip(true);
			}
		});
		mTipRightView = findViewById(R.id.noviceguide_arrow_right);
		mTipRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downFlip(true);
			}
		});
		
		mBtnWelcome.setOnClickListener(this);
		
		mImgSwitcher = (ImageSwitcher) findViewById(R.id.noviceguide_switcher_welcome);
		
		// The factory must be set before setImageResource, because the switcher needs views to
		// display the image in.
		mImgSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return imageView;
			}
		});
		
		// Only the first image is set here. refreshTips is not called, so both arrows keep their
		// layout visibility until the first page change.
		if (mWelcomeImgIds != null && mWelcomeImgIds.length > 0) {
			mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
		}
	}

	/**
	 * Paging and Back are handled when the key is released. The event is still passed on to
	 * super.onKeyUp afterward.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			upFlip(true);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			downFlip(true);
			break;
				
		case KeyEvent.KEYCODE_BACK:
			leave();
			break;

		default:
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	private GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	private void setBtnText() {
		LogUtils.debug("WelcomeActivity", "enter setBtnsVisible");
		LogUtils.debug("WelcomeActivity", "mImgIndex: " + mImgIndex);
		
		if (mImgIndex == mWelcomeImgIds.length - 1) {
		}
	}

	/**
	 * The left arrow is hidden on the first page and the right arrow on the last. With length 5,
	 * index 0 hides left, index 4 hides right, and indexes 1 to 3 show both.
	 */
	private void refreshTips(int index, int length) {
		if(index <= 0) {
			mTipLeftView.setVisibility(View.GONE);
			mTipRightView.setVisibility(View.VISIBLE);
		}else if(index >= (length-1)) {
			mTipRightView.setVisibility(View.GONE);
			mTipLeftView.setVisibility(View.VISIBLE);
		}else {
			mTipLeftView.setVisibility(View.VISIBLE);
			mTipRightView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.noviceguide_btn_welcome) {
			leave();
		}
	}
	
	/**
	 * Passing 0,0 asks for no transition animation when the activity closes.
	 */
	private void leave() {
		overridePendingTransition(0,0);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		overridePendingTransition(0,0);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the Home-key watch started in onCreate, so its listener no longer calls leave on a
		// destroyed activity.
		if(mHomeKeyWatcher != null) {
			mHomeKeyWatcher.stopWatch();
		}
		super.onDestroy();
	}
}
