/*
 * Base screen that sets the subclass layout, then fills the shared header's back icon and title.
 * Subclasses supply the layout id and the title text, and back presses go through leftClick, so
 * overriding leftClick changes both.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseActivity extends Activity {
	
	protected void initLeftIcon(){
		ImageView image=(ImageView) findViewById(R.id.iv_left);
		image.setImageResource(R.drawable.back_btn);
	}
	
	protected void initTitle(){
		TextView tv=(TextView) findViewById(R.id.tv_title);
		tv.setText(getTitleText());
	}
	
	public void leftClick(View v){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		leftClick(null);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the two init calls, because they look up header views
		// inside it.
		setContentView(getLayoutId());
		initLeftIcon();
		initTitle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected abstract int getLayoutId();
	
	protected abstract String getTitleText();
}
