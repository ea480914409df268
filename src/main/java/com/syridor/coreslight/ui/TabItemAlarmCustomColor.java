/*
 * Lets the user pick an RGB color with three seek bars and hands it back to the screen that opened
 * it. Each bar writes its own byte into colorArray. While a thumb is held, a Timer runs a
 * ColorRefreshTask every 100 ms. The static accessors expose the array, address, preview view,
 * handler and rgbPixel to other classes, and forwardColorArray lets them request a send. leftClick
 * returns rgbPixel and colorArray as an OK result and closes the screen.
 */
package com.syridor.coreslight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syridor.coreslight.serv.API17And18ParentService;

import java.util.Timer;

import unnamed.BleUtils;
import unnamed.ColorRefreshTask;
import unnamed.ColorUpdateHandler;
import unnamed.LeftClickListener;

/**
 * 颜色选择 自定义闹钟里
 */
public class TabItemAlarmCustomColor extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read from the launching intent in onCreate. getStringExtra returns null when the extra is
     * absent, so this empty default does not survive a missing extra.
     */
    private String scenarioName = "";
    private String address = "";

    private SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    private TextView colorShow;
    private Timer colorTimer;
    /**
     * Index 0 is red, 1 green and 2 blue, each written by onProgressChanged. Index 3 is never
     * written here. The array is returned as is when no bar is moved.
     */
    private byte[] colorArray = new byte[]{100, 100, 100, 0};
    /**
     * Changed only through setRgbPixel from outside this class. If nothing sets it, leftClick
     * returns this initial value.
     */
    private int rgbPixel = 0xff2af3a2;
    private Handler handler = new ColorUpdateHandler(this);

    public static void setRgbPixel(TabItemAlarmCustomColor activity, int rgbPixel) {
        activity.rgbPixel = rgbPixel;
    }

    public static void forwardColorArray(TabItemAlarmCustomColor activity, byte[] colorArray, String address) {
        activity.sendColorArray(colorArray, address);
    }

    /**
     * Sends only when BleUtils.isBusy() is false; otherwise the bytes are not sent.
     */
    private void sendColorArray(byte[] colorArray, String address) {
        if (!BleUtils.isBusy()) {
            API17And18ParentService.instance.sendReorderedToAddress(colorArray, address);
        }
    }

    public static byte[] getColorArray(TabItemAlarmCustomColor activity) {
        return activity.colorArray;
    }

    public static TextView getColorShow(TabItemAlarmCustomColor activity) {
        return activity.colorShow;
    }

    public static int getRgbPixel(TabItemAlarmCustomColor activity) {
        return activity.rgbPixel;
    }

    public static String getAddress(TabItemAlarmCustomColor activity) {
        return activity.address;
    }

    public static Handler getHandler(TabItemAlarmCustomColor activity) {
        return activity.handler;
    }

    /**
     * Reuses the launching intent, so the result also carries the address and scenario name extras
     * it arrived with. It only sets the result; leftClick closes the screen afterwards.
     */
    private void returnColor() {
        Intent intent = getIntent();
        intent.putExtra("rgbPixel", rgbPixel);
        intent.putExtra("colorArray", colorArray);
        setResult(RESULT_OK, intent);
    }

    /**
     * 开始颜色的状态轮循
     */
    private void startColorPolling() {
        // The first run happens at once (delay 0), then every 100 ms on the Timer's own background
        // thread.
        if (colorTimer == null)
            colorTimer = new Timer();
        colorTimer.schedule(new ColorRefreshTask(this), 0, 100);
    }

    /**
     * 停止颜色的状态轮循
     */
    private void stopColorPolling() {
        // A cancelled Timer accepts no new tasks, so the field is cleared and the next drag builds
        // a fresh one. The null check makes a second call do nothing.
        if (colorTimer != null) {
            colorTimer.cancel();
            colorTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with TabItemScenarioItemAddEditActivity, so the same view ids are
        // used.
        return R.layout.scenariod_custom_add_edit;
    }

    @Override
    protected String getTitleText() {
        return scenarioName;
    }

    @Override
    protected void initLeftIcon() {
    }

    protected void initViews() {
        redSeekBar = (SeekBar) findViewById(R.id.sb_r);
        greenSeekBar = (SeekBar) findViewById(R.id.sb_g);
        blueSeekBar = (SeekBar) findViewById(R.id.sb_b);
        colorShow = (TextView) findViewById(R.id.tv_color_show);

        // The title bar's right-hand icon serves as the save button on this screen.
        ImageView returnButton = (ImageView) findViewById(R.id.iv_right);
        returnButton.setImageResource(R.drawable.save_btn);
        returnButton.setOnClickListener(new LeftClickListener(this));
    }

    protected void bindListeners() {
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void leftClick(View v) {
        // The result is set before finish so the caller receives the chosen color.
        returnColor();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so scenarioName is already in place if the base class calls
        // getTitleText during its own creation.
        address = getIntent().getStringExtra("address");
        scenarioName = getIntent().getStringExtra("custom_scenario_name");
        super.onCreate(savedInstanceState);
        // Views are looked up before listeners are bound, because bindListeners uses the fields
        // that initViews fills.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // A drag cut off by leaving the screen never reaches onStopTrackingTouch.
        stopColorPolling();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int index = 0;
        // Maps the bar to its byte slot by view id. A bar with any other id would write slot 0,
        // because index starts there.
        switch (seekBar.getId()) {
            case R.id.sb_r:
                index = 0;
                break;
            case R.id.sb_g:
                index = 1;
                break;
            case R.id.sb_b:
                index = 2;
                break;
        }

        colorArray[index] = BleUtils.toByte(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling runs only while a thumb is held; onStopTrackingTouch or onDestroy ends it.
        startColorPolling();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopColorPolling();
    }
}
