/*
 * Adds or edits a custom scenario, made up of a name, an RGB color from three seek bars and an
 * optional cropped photo. onCreate starts from a blank Scenario for the device address. When an
 * "edit_scenario" extra is present, loadScenario swaps in that scenario and fills the views from
 * it. Bars write colorArray, and a Timer runs ColorUpdateTask every 100 ms while a thumb is held.
 * Picking a photo chains two activity results, pick and then crop, and the cropped bitmap is
 * written as a JPEG file. Saving stores the scenario through ScenarioDao and returns it to the
 * caller.
 */
package com.syridor.coreslight.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syridor.coreslight.model.Scenario;
import com.syridor.coreslight.serv.API17And18ParentService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Timer;

import unnamed.BleUtils;
import unnamed.ColorUpdateHandler2;
import unnamed.ColorUpdateTask;
import unnamed.ScenarioDao;
import unnamed.UiUtils;

/**
 * 自定义情景的添加与编辑：名称、颜色和图片
 */
public class TabItemScenarioItemAddEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView photoView;
    private EditText nameEdit;
    private SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    private TextView colorShow;
    private ImageView saveButton;
    private Timer colorTimer;
    private Scenario scenario;
    /**
     * Read from the launching intent in onCreate and set on the new blank scenario. An edited
     * scenario keeps its own deviceAddress instead.
     */
    private String address = "";
    /**
     * Saved as text by saveScenario: {-1, 0, 100, 0} becomes "-1,0,100,0". Index 3 is never
     * written here. Not copied: getColorArray hands out this same array.
     */
    private byte[] colorArray = new byte[]{0, 0, 0, 0};
    /**
     * Set only through setRgbPixel. Unlike the alarm color screen, this value is not part of the
     * result.
     */
    private int rgbPixel = 0x00000000;
    private Handler handler = new ColorUpdateHandler2(this);

    public static void setRgbPixel(TabItemScenarioItemAddEditActivity activity, int rgbPixel) {
        activity.rgbPixel = rgbPixel;
    }

    public static void forwardColorArray(TabItemScenarioItemAddEditActivity activity, byte[] colorArray, String address) {
        activity.sendColorArray(colorArray, address);
    }

    private void sendColorArray(byte[] colorArray, String address) {
        if (!BleUtils.isBusy()) {
            API17And18ParentService.instance.sendReorderedToAddress(colorArray, address);
        }
    }

    public static byte[] getColorArray(TabItemScenarioItemAddEditActivity activity) {
        return activity.colorArray;
    }

    public static TextView getColorShow(TabItemScenarioItemAddEditActivity activity) {
        return activity.colorShow;
    }

    public static int getRgbPixel(TabItemScenarioItemAddEditActivity activity) {
        return activity.rgbPixel;
    }

    public static String getAddress(TabItemScenarioItemAddEditActivity activity) {
        return activity.address;
    }

    public static Handler getHandler(TabItemScenarioItemAddEditActivity activity) {
        return activity.handler;
    }

    /**
     * Both taps go through this one listener and are told apart by view id; any other id does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Request code 1 routes the picked image to the crop step in onActivityResult.
                startActivityForResult(intent, 1);
                break;

            case R.id.iv_right:
                saveScenario();
                break;
        }
    }

    private void loadScenario() {
        Scenario scenario = getIntent().getParcelableExtra("edit_scenario");
        // With no extra, this is a new scenario: the blank one from onCreate stays and the views
        // keep their defaults.
        if (scenario != null) {
            this.nameEdit.setText(scenario.name);
            // The stored text is split on commas, and only the first three parts are read, each as
            // a signed byte. A part outside -128..127, or one that is not a number, throws
            // NumberFormatException. Fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] colorArray = scenario.color.split(",");
            int[] rgbArray = new int[4];
            rgbArray[0] = BleUtils.toUnsignedInt(Byte.parseByte(colorArray[0]));
            rgbArray[1] = BleUtils.toUnsignedInt(Byte.parseByte(colorArray[1]));
            rgbArray[2] = BleUtils.toUnsignedInt(Byte.parseByte(colorArray[2]));

            colorShow.setBackgroundColor(Color.rgb(rgbArray[0], rgbArray[1], rgbArray[2]));
            // The listeners are already bound, so each setProgress that changes a bar also runs
            // onProgressChanged and copies the loaded value into colorArray. Otherwise colorArray
            // would keep its initial zeros.
            redSeekBar.setProgress(rgbArray[0]);
            greenSeekBar.setProgress(rgbArray[1]);
            blueSeekBar.setProgress(rgbArray[2]);

            if (!TextUtils.isEmpty(scenario.imagePath)) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(scenario.imagePath));
            }
            // From here on, saveScenario updates this passed-in object and reuses its id when that
            // id is nonzero.
            this.scenario = scenario;
        }
    }

    /**
     * 开始颜色的状态轮循
     */
    private void startColorPolling() {
        if (colorTimer == null)
            colorTimer = new Timer();
        // The first run happens at once, then every 100 ms on the Timer's background thread.
        colorTimer.schedule(new ColorUpdateTask(this), 0, 100);
    }

    /**
     * 停止颜色的状态轮循
     */
    private void stopColorPolling() {
        // A cancelled Timer takes no new tasks, so the field is reset to null and the next drag
        // creates a new one.
        if (colorTimer != null) {
            colorTimer.cancel();
            colorTimer = null;
        }
    }

    /**
     * 保存情景数据
     */
    private void saveScenario() {
        // The color is written before the name check, so with an empty name the object is still
        // updated even though nothing is saved.
        scenario.color = Arrays.toString(colorArray).replace("[", "").replace("]", "").replace(" ", "");
        scenario.name = nameEdit.getText().toString().trim();
        // An empty or all-space name (trim makes both empty) shows a toast and keeps the screen
        // open.
        if (TextUtils.isEmpty(scenario.name)) {
            UiUtils.showToast(this, getString(R.string.name_is_null));
            return;
        }
        scenario.isCheck = 1;
        // insert is called for new and edited scenarios alike.
        long insertId = ScenarioDao.insert(scenario);
        // A nonzero id is kept; otherwise the insert result is used. A new scenario with id 0 and
        // an insert result of 7 gets id 7, while an edited one with id 3 stays 3. The long result
        // is cast to int.
        scenario.id = (int) (scenario.id != 0 ? scenario.id : insertId);
        returnScenario();
        finish();
    }

    /**
     * 返回情景
     */
    private void returnScenario() {
        Intent intent = new Intent();
        // A fresh intent is used, so only the scenario travels back, under "custom_scenario".
        intent.putExtra("custom_scenario", scenario);
        setResult(RESULT_OK, intent);
    }

    /**
     * 裁剪图片
     */
    private void startCropImage(Uri uri) {
        // Requests a square 1:1 crop scaled to 132 by 132 and returned inline as a bitmap in the
        // "data" extra, which case 3 of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 132);
        intent.putExtra("outputY", 132);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scenariod_custom_add_edit;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.scenario_custom);
    }

    @Override
    protected void initLeftIcon() {
    }

    protected void initViews() {
        redSeekBar = (SeekBar) findViewById(R.id.sb_r);
        greenSeekBar = (SeekBar) findViewById(R.id.sb_g);
        blueSeekBar = (SeekBar) findViewById(R.id.sb_b);
        colorShow = (TextView) findViewById(R.id.tv_color_show);
        saveButton = (ImageView) findViewById(R.id.iv_right);
        saveButton.setImageResource(R.drawable.save_btn);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.requestFocus();
    }

    protected void bindListeners() {
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);
        photoView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Cancelled results are ignored, so the previous photo and path stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picked image's URI goes straight into the crop request, which uses code
                    // 3.
                    startCropImage(intent.getData());
                    break;
                case 3:
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // If "data" is missing, photo is null; the compress call below then throws
                        // inside the try and is caught.
                        Bitmap photo = bundle.getParcelable("data");
                        photoView.setImageBitmap(photo);
                        // The new path is taken only once the picture is written. If writing
                        // fails, the exception is only printed and the earlier path stays.
                        String imagePath = BleUtils.createImagePath();
                        File file = new File(imagePath);
                        try {
                            FileOutputStream outStream = new FileOutputStream(file);
                            // The inner finally closes the stream whether compress succeeds,
                            // returns false or throws.
                            try {
                                // Writes JPEG at quality 80. compress returns false when it could
                                // not write, and then imagePath is left unchanged.
                                if (photo.compress(Bitmap.CompressFormat.JPEG, 80, outStream)) {
                                    outStream.flush();
                                    scenario.imagePath = imagePath;
                                }
                            } finally {
                                outStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank scenario is the default. loadScenario may replace it, so the deviceAddress set
        // here sticks only for new scenarios.
        scenario = new Scenario();
        address = getIntent().getStringExtra("address");
        scenario.deviceAddress = address;
        // Order matters: views first, then listeners, then loadScenario, which needs both.
        initViews();
        bindListeners();
        loadScenario();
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
        // Red, green and blue map to slots 0, 1 and 2; a bar with any other id writes slot 0.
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
        // Polling runs only during a drag; release or onDestroy stops it.
        startColorPolling();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopColorPolling();
    }
}
