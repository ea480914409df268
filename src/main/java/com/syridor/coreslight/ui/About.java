/*
 * Supplies the about screen's layout and title string to BaseActivity.
 */
package com.syridor.coreslight.ui;

/**
 * 关于我们界面
 */
public class About extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	protected String getTitleText() {
		return this.getString(R.string.about);
	}
}
