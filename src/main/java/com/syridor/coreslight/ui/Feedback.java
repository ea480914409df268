/*
 * Feedback form: it reads name, contact and content and rejects the first invalid field with a
 * toast. Valid input is posted to the feedback URL through HttpPostThread, together with the
 * package name, and FeedbackResponseHandler handles the reply. The static submit method is the
 * entry point for outside callers.
 */
package com.syridor.coreslight.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.LinkedHashMap;

import unnamed.EmailValidator;
import unnamed.FeedbackClickListener;
import unnamed.FeedbackResponseHandler;
import unnamed.HttpPostThread;
import unnamed.ServerUrls;
import unnamed.UiUtils;

public class Feedback extends BaseActivity {
	
	private EditText nameInput;
	private EditText contactInput;
	private EditText contentInput;
	private Button submitButton;
	
	/**
	 * 提交用户的反馈信息，包括昵称，联系方式和反馈内容
	 */
	private void submitFeedback() {
		com.syridor.coreslight.model.Feedback feedback = new com.syridor.coreslight.model.Feedback();
		// Values are trimmed, so input made only of whitespace counts as empty in the checks
		// below.
		feedback.name = nameInput.getText().toString().trim();
		feedback.email = contactInput.getText().toString().trim();
		feedback.content = contentInput.getText().toString().trim();
		
		//简单验证
		if (TextUtils.isEmpty(feedback.name)) {
			UiUtils.showToast(this, getString(R.string.name_not_legal));
			return;
		}

		// 邮箱格式验证
		if (!EmailValidator.isValidEmail(feedback.email)) {
			UiUtils.showToast(this, getString(R.string.email_not_legal));
			return;
		}

		// 内容不能为空
		if (TextUtils.isEmpty(feedback.content)) {
			UiUtils.showToast(this, getString(R.string.content_not_legal));
			return;
		}
		
		//提交
		FeedbackResponseHandler responseHandler = new FeedbackResponseHandler(this, this);
		// LinkedHashMap keeps the parameters in insertion order for whoever iterates them.
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("feedback.name", feedback.name);
		parameters.put("feedback.email", feedback.email);
		parameters.put("feedback.content", feedback.content);
		// Relies on MyApp.instance, which MyApp.onCreate sets when the application starts.
		parameters.put("feedback.packageName", MyApp.instance.packageName);
	
		HttpPostThread.send(responseHandler, ServerUrls.feedbackUrl, parameters);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.feedback;
	}

	@Override
	protected String getTitleText() {
		return this.getString(R.string.feedback);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setListeners();
	}
	
	protected void initViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		nameInput = (EditText) findViewById(R.id.et_feedback_name);
		contactInput = (EditText) findViewById(R.id.et_feedback_contact);
		contentInput = (EditText) findViewById(R.id.et_feedback_content);
	}
	
	protected void setListeners() {
		submitButton.setOnClickListener(new FeedbackClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any toast still showing so that it does not outlive this screen.
		UiUtils.cancelToast();
		super.onDestroy();
	}
	
	
	public static void submit(Feedback feedback) {
		feedback.submitFeedback();
	}
}
