/*
 * Hosts the debugger's first screen in a full-screen, untitled activity and places
 * FYDebuggerInfoFragment into its "content" container. The activity's orientation follows
 * CoreConfig's screen mode. The back key is swallowed here, so the screen is left only through the
 * close and exit controls, which call finish().
 */
package com.brivania.debuger.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brivania.core.config.CoreConfig;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.fragment.FYDebuggerInfoFragment;

public class FYDebuggerInfoActivity  extends FragmentActivity {


	private FYDebuggerInfoFragment infoFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// On API level O the orientation is left to the activity behind. On every other level,
		// screenMode "0" locks to sensor landscape and any other value, including null, locks to
		// sensor portrait.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if("0".equals(CoreConfig.getInstance().screenMode)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		}
		setContentView(FYResUtils.getLayoutId("fydebuger_log_activity_info_layout"));

		// Reuses the fragment already held in the field. Committing with state loss allowed keeps
		// the replace from throwing if the activity's state has already been saved.
		if(infoFragment == null) {
			infoFragment = new FYDebuggerInfoFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),
								infoFragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回键
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
