/*
 * Tab screen that gives TabManagerActivity its layout and five fragments, each keyed by a view id.
 */
package com.syridor.coreslight.ui;

import android.util.SparseArray;

import unnamed.BlubSettingFragment;
import unnamed.ColorFragment;
import unnamed.MusicFragment;
import unnamed.ScenarioFragment;
import unnamed.TimingFragment;

public class TabGroupActivity extends TabManagerActivity {
	
	@Override
	protected int getLayoutId() {
		return R.layout.tab_group;
	}

	@Override
	public SparseArray createFragments() {
		// Each call builds new fragment instances; the raw SparseArray maps int ids to them.
		SparseArray fragments = new SparseArray();
		
		//颜色
		fragments.put(R.id.rb_color, new ColorFragment());
		
		//情景
		fragments.put(R.id.rb_scenario, new ScenarioFragment());
		
		//灯的设置
		fragments.put(R.id.rb_setting, new BlubSettingFragment());
		
		//音乐
		fragments.put(R.id.rb_music, new MusicFragment());
		
		//定时
		fragments.put(R.id.rb_alarm, new TimingFragment());
		return fragments;
	}
	
}
