/*
 * Base for tabbed screens about one bulb, where a RadioGroup of tabs picks which fragment fills
 * the ll_container area. Subclasses supply the layout and a SparseArray of fragments keyed by
 * radio button id. onCreate reads the "blub" extra and the starting tab, sizes the tabs, checks
 * the starting one and shows its fragment. Later check changes go to TabCheckedListener. The
 * static instance points to the live screen for use by other classes.
 */
package com.syridor.coreslight.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syridor.coreslight.model.Blub;

import unnamed.BleUtils;
import unnamed.TabCheckedListener;

/**
 * 选项卡管理的基类：按选中的选项卡切换对应的碎片;
 */
public abstract class TabManagerActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this screen.
     */
    public static TabManagerActivity instance = null;
    public Blub blub;
    /**
     * The custom name when it is non-empty, otherwise the device address.
     */
    public String blubName;

    private FragmentManager fragmentManager;
    private RadioGroup radioGroup = null;

    /**
     * 初始化参数：布局资源id;
     */
    protected abstract int getLayoutId();
    /**
     * 用于创建各选项卡对应的碎片；
     */
	public abstract SparseArray createFragments();

	/**
	 * Radio button id of the starting tab, taken from the "fragmentKey" extra or defaulting to
	 * R.id.rb_color. It is also the key into createFragments.
	 */
	private int fragmentKey;

    public void leftClick(View v) {
        finish();
    }

    /**
     * 按返回键时交给leftClick()处理;
     */
    @Override
    public void onBackPressed() {
        // Back and the left button share one path. leftClick gets a null view here, so overrides
        // must not rely on v.
        leftClick(null);
    }

    /**
     * 用新的碎片替换容器中的内容；
     */
    private void showFragment(Fragment newFragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.ll_container, newFragment);
        // commit schedules the swap rather than running it at once.
        ft.commit();
    }

    /**
     * Static entry point so other classes can switch the visible fragment.
     */
    public static void showFragment(TabManagerActivity tabManagerActivity, Fragment newFragment) {
        tabManagerActivity.showFragment(newFragment);
    }

    /**
     * 初始化选项卡的宽度
     */
    private void initRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        adjustRadioMargins();
    }

    /**
     * 选项卡保持宽度一致
     */
    private void adjustRadioMargins() {
        int size = radioGroup.getChildCount();
        RadioButton button = ((RadioButton) radioGroup.getChildAt(0));
        // Measuring with 0 specs (unspecified) gives the first button's natural width, which is
        // then assumed for every tab.
        button.measure(0, 0);
        if (MyApp.displayMetrics == null) {
            BleUtils.initDisplayMetrics(this);
        }
        // Splits the width left after five button widths into equal side margins. For example, a
        // 1080 px screen, a 180 px button and five tabs give (1080 - 900) / 10 = 18 px on each
        // side, so five tabs of 216 px fill the 1080. The cast truncates toward zero.
        int margins = (int) ((MyApp.displayMetrics.widthPixels - 5 * button.getMeasuredWidth()) / (float) (2 * size));
        for (int i = 0; i < size; ++i) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            params.setMargins(margins, 0, margins, 0);
            radioButton.setLayoutParams(params);
        }
    }

    private void bindCheckListener() {
        radioGroup.setOnCheckedChangeListener(new TabCheckedListener(this, null));
    }

    private void setupTabs() {
        fragmentManager = getFragmentManager();
        // Checked before the listener is bound, so this first check does not reach
        // TabCheckedListener, and the fragment is shown directly below.
        radioGroup.check(fragmentKey);
        bindCheckListener();
        SparseArray fragments = createFragments();
        // createFragments must map fragmentKey to a Fragment.
        Fragment fragment = (Fragment) fragments.get(fragmentKey);
        showFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        instance = this;
        // The launching intent must carry a "blub" extra; without it, blub is null and the next
        // line throws.
        blub = getIntent().getParcelableExtra("blub");
        blubName = TextUtils.isEmpty(blub.customName) ? blub.deviceAddress : blub.customName;
        fragmentKey = getIntent().getIntExtra("fragmentKey", R.id.rb_color);
        initRadioGroup();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        // A newer tab screen may already have taken its place.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
