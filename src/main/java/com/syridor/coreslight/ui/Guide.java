/*
 * Guide screen made of swipeable pages with one indicator dot per page; the disabled dot marks the
 * current page. The scroll layout reports page changes through onPageChanged, which moves the
 * disabled state to the new dot. The fromActivity extra chooses the start button text, and a start
 * from DeviceShowList shows the finish text.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syridor.coreslight.ui.view.GuideScrollLayout;

import unnamed.GuideNextClickListener;
import unnamed.OnPageChangeListener;

public class Guide extends Activity implements OnPageChangeListener {

	private GuideScrollLayout scrollLayout;
	private LinearLayout indicatorLayout; // 引导页面下方显示引导小图标的布局
	private Button startButton;

	private ImageView[] indicators; // 引导小图标

	private int pageCount; // 引导页总数
	private int currentPage;// 当前引导页

	//用来判断是从闪屏页进入引导界面还是 从DeviceShowList点击下的引导界面 ，因为两处的引导界面所展示的样式不一样
	private String fromActivity = "";

	
	public static String getFromActivity(Guide guide) {
		return guide.fromActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		fromActivity = getIntent().getStringExtra("fromActivity");

		initViews();
	}

	/**
	 * 初始化View控件
	 */
	private void initViews() {
		scrollLayout = (GuideScrollLayout) findViewById(R.id.whatsNewLayout);
		
		indicatorLayout = (LinearLayout) findViewById(R.id.llIndicator);
		startButton = (Button) findViewById(R.id.btn_start_experience);

		if (fromActivity.equals("FROM_DEVICESHOWLIST")) {
			// 从DeviceShowList启动
			startButton.setText(getString(R.string.finish));
		}
		startButton.setOnClickListener(new GuideNextClickListener(this));

		// 总页数
		pageCount = scrollLayout.getChildCount();
		// 每一页对应的小圆点
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setTag(i);

		}

		currentPage = 0;
		indicators[currentPage].setEnabled(false);

		scrollLayout.setPageListener(this);
	}
	
	private void setCurrentPage(int position) {
		// Pages out of range and the page already shown are ignored. Example: moving from page 0
		// to page 2 enables dot 0 and disables dot 2.
		if (position < 0 || position > pageCount - 1
				|| currentPage == position) {
			return;
		}

		indicators[currentPage].setEnabled(true);
		indicators[position].setEnabled(false);

		currentPage = position;
	}

	@Override
	public void onPageChanged(int page) {
		setCurrentPage(page);
	}
	
}
