/*
 * Shows a splash image that fades in over 1.5 seconds, then routes on two stored flags: it goes to
 * the guide screen if "is_guide_showed" is unset. Otherwise it goes to the main screen when
 * "ISCHECK" is true, or to login when it is not.
 */
package com.example.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.example.teacher.ui.activity.LoginActivity;
import com.example.teacher.utils.PrefUtils;

public class LaunchActivity extends Activity {
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		imageView = (ImageView) findViewById(R.id.rl_root);
		// Starting at 0.2 rather than 0 keeps the image faintly visible from the first frame.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		mAlphaAnimation.setDuration(1500);

		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				boolean isGuideShowed = PrefUtils.getBoolean(
						"is_guide_showed", false, getApplicationContext());

				if (!isGuideShowed) { // 如果未展示过引导页,则跳转到引导页
					startActivity(new Intent(LaunchActivity.this,
							GuideActivity.class));
				} else {
					Intent intent = new Intent();
					// Both flags default to false when absent, so a fresh install reaches the
					// guide first; this branch then writes ISCHECK as false so the key exists
					// before login.
					if (PrefUtils.getBoolean("ISCHECK", false,
							LaunchActivity.this)) {
						intent.setClass(LaunchActivity.this, MainActivity.class);
					} else {
						PrefUtils.putBoolean("ISCHECK", false,
								LaunchActivity.this);
						intent.setClass(LaunchActivity.this, LoginActivity.class);
					}
					startActivity(intent);
				}
				// Runs after either startActivity so the splash leaves the back stack and Back
				// cannot return to it.
				finish();
			}
		});
		imageView.startAnimation(mAlphaAnimation);
	}

}
