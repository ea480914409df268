/*
 * Splash screen that posts SplashStartTask with a 2000 ms delay. proceed is the static entry into
 * the next-screen choice: the guide on the first run, DeviceShowList after that.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import unnamed.MainThreadHandler;
import unnamed.SplashStartTask;

/**
 * 闪屏页面，延时两秒后启动主页面或引导界面
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		MainThreadHandler.instance.postRunnable(2000L, new SplashStartTask(Splash.this));
	}

	private void goToNextScreen() {
		SharedPreferences sharedPreferences = getSharedPreferences("CoresLight", Context.MODE_PRIVATE);
		
		int guideHadShow = sharedPreferences.getInt(guideFlagKey,0);
		
		Intent intent = new Intent(this, DeviceShowList.class);

		//如果没有显示过引导界面，则显示
		if (guideHadShow != shownFlag) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(guideFlagKey, shownFlag);
			editor.commit();
			
			intent = new Intent(this, Guide.class);
			intent.putExtra("fromActivity", "FROM_SPLASH");
		}
		
		startActivity(intent);
		// finish removes the splash screen from the back stack.
		finish();
	}
	
	
	public static void proceed(Splash splash) {
		splash.goToNextScreen();
	}
	
	private final String guideFlagKey = "guide_had_show";

	private final int shownFlag=1;
}
