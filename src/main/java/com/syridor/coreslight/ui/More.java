/*
 * Menu screen built on BaseActivity: it shows the app version from MyApp and sends taps on three
 * rows to the about screen, an update check, or the feedback screen.
 */
package com.syridor.coreslight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.UpdateChecker;

/**
 * 更多界面，显示关于我们，当前版本号和是否需要更新版本
 */
public class More extends BaseActivity implements View.OnClickListener {

	private RelativeLayout aboutLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout feedbackLayout;
	private TextView versionText;
    
	private void openAbout() {
		//启动关于我们界面
		Intent aboutIntent = new Intent(this, About.class);
		startActivity(aboutIntent);
	}

	private void checkUpdate() {
		//检查新版本
		new UpdateChecker(this, false).check();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.more;
	}

	@Override
	protected String getTitleText() {
		return this.getString(R.string.more);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after BaseActivity.onCreate has set the layout, so the rows can be found.
		initViews();
		setListeners();
	}
    
	protected void initViews() {
		aboutLayout = (RelativeLayout)findViewById(R.id.rl_about_us);
		updateLayout = (RelativeLayout)findViewById(R.id.rl_check_update);
		feedbackLayout = (RelativeLayout)findViewById(R.id.rl_feedback);
		versionText = (TextView)findViewById(R.id.tv_version_name);
		// Reads the versionName that MyApp fills at startup; for example, version 1.2 shows as V
		// 1.2.
		versionText.setText(String.format("V %s", MyApp.instance.versionName));
	}

	protected void setListeners() {
		aboutLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the three rows registered in setListeners reach this switch; other ids fall through
		// with no action.
		switch (v.getId()) {
		case R.id.rl_about_us:
			openAbout();
			break;
		case R.id.rl_check_update:
			checkUpdate();
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, Feedback.class));
			break;
		}
	}
	
}
