/*
 * Shows an edit, delete and cancel menu for one scenario list entry and reports the choice back as
 * an activity result. The editPosition it was launched with is returned together with an editValue
 * code, one code for edit and another for delete, so the caller knows which entry and which
 * action. Cancel, the back key, or a touch no view takes all close the screen without setting a
 * result.
 */
package com.syridor.coreslight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 定义一个自定义的列表对话框。
 */
public class TabItemScenarioItemOperationActivity extends BaseActivity implements View.OnClickListener {

    private TextView editButton;
    private TextView deleteButton;
    private TextView cancelButton;
    /**
     * Defaults to 4 when the launching intent has no "editPosition" extra.
     */
    private int editPosition;

    /**
     * 返回编辑情景的结果
     */
    private void returnEditValue(int editValue) {
        Intent intent = new Intent();
        intent.putExtra("editPosition", editPosition);
        intent.putExtra("editValue", editValue);
        // Only sets the result; onClick finishes afterwards.
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scenario_item_operation;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initLeftIcon() {
    }

    protected void initViews() {
        editButton = (TextView) findViewById(R.id.tv_edit);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
    }

    protected void bindListeners() {
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editPosition = getIntent().getIntExtra("editPosition", 4);
        initViews();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        // Returns false even for back, so every key passes on to default handling; for back,
        // finish has already been called.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no child view consumed, such as those outside the buttons.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The two codes are fixed values the caller must match. Cancel goes straight to finish
        // with no result, which the caller receives as RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.tv_edit:
                returnEditValue(336728323);
                break;
            case R.id.tv_delete:
                returnEditValue(336728324);
                break;
        }
        finish();
    }
}
