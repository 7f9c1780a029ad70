/*
 * Registers an account from a mobile number, SMS code and password, then logs in with the same
 * number and password and opens shop setup. Requesting a code registers an SmsObserverUtil on the
 * SMS provider and starts a one-second Timer. smsHandler, also handed to the observer, fills the
 * code field on message 2 and otherwise counts the button label down from 60. Back and countdown
 * end stop both the timer and the observer, while a failed request or a successful login
 * unregisters only the observer.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.guide.GuideShopInfoActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;
import com.alrodor.alrodor.util.SmsObserverUtil;
import com.alrodor.alrodor.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 *	注册Activity
 *
 */
@ContentView(R.layout.register_layout)
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	@InjectView(R.id.register_btn_commit)
	TextView btnCommit;
	@InjectView(R.id.register_btn_get_sms)
	Button btnGetSMS;
	@InjectView(R.id.register_edit_code)
	EditText editCode;
	@InjectView(R.id.register_edit_mobile)
	EditText editMobile;
	@InjectView(R.id.register_btn_back)
	ImageView imgBack;
	@InjectView(R.id.register_edit_password)
	EditText editPassword;
	
	private int sum = 0;
	private int passwordSum = 0;
	
	private SmsObserverUtil mSmsObserver;
	private Timer timer;
	private TimerTask tt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnCommit.setOnClickListener(this);
		btnGetSMS.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// Both are stopped before finishing, so timer ticks and SMS changes no longer reach this
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		if (mSmsObserver != null) {
			getContentResolver().unregisterContentObserver(mSmsObserver);
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.register_btn_back:
			onBackPressed();
			break;
		case R.id.register_btn_get_sms:
			final String mobile = editMobile.getText().toString();
			// A number must be at least 10 characters and also pass StringUtil.isMobile; the same
			// rule guards the commit branch.
			if((mobile.length() >= 10) && StringUtil.isMobile(mobile)){
				mSmsObserver = new SmsObserverUtil(RegisterActivity.this, smsHandler);
				Uri uri = Uri.parse("content://sms");
				getContentResolver().registerContentObserver(uri, true,
						mSmsObserver);
				// Stays disabled until the request fails (code 0) or the countdown reaches 1.
				btnGetSMS.setEnabled(false);
				UserAPI.getSMSCode(mobile, 0, new UserAPI.onSMSCodeListener() {
					
					@Override
					public void onGetSMSCode(int returnCode, String message) {
						if (returnCode == 0) {
							Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
							btnGetSMS.setEnabled(true);
							if (mSmsObserver != null) {
								getContentResolver().unregisterContentObserver(mSmsObserver);
							}
						} else {
							// The label is both the display and the counter that smsHandler parses
							// on each tick.
							btnGetSMS.setText("60");
							timer=new Timer();
							tt=new TimerTask() {
								@Override
								public void run() {
									smsHandler.sendEmptyMessage(0);
								}
							};
							// The first tick fires at once, so the label drops from 60 to 59
							// immediately. After 59 ticks it reads 1, and the next tick ends the
							// countdown.
							timer.schedule(tt, 0, 1000);
						}
					}
				});
			}else{
				Toast.makeText(this, getString(R.string.mobile_number_is_invalid), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register_btn_commit:
			final String commitMobile = editMobile.getText().toString();
			final String commitSMSCode = editCode.getText().toString();
			final String commitPassword = editPassword.getText().toString();
			if((commitMobile.length() >= 10) && StringUtil.isMobile(commitMobile)){
				// The code needs at least 2 characters and the password at least 6 before any
				// request is sent.
				if(commitSMSCode.length() < 2){
					Toast.makeText(this, getString(R.string.please_input_valid_sms_code), Toast.LENGTH_LONG).show();
					break;
				}
				if(commitPassword.length() < 6){
					Toast.makeText(this, getString(R.string.password_must_longer_than_six), Toast.LENGTH_LONG).show();
					break;
				}
				CustomProgressUtil.show(this, getString(R.string.registering), false, null);
				UserAPI.registerUser(commitMobile, commitMobile, commitPassword, commitSMSCode, this, new UserAPI.OnRegisterUserListener() {
					
					@Override
					public void onRegisterUser(int returnCode, String errorMessage) {
						// Code 0 means registration failed and the server message is shown; any
						// other code logs in with the same number and password.
						if (returnCode == 0) {
							Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
							CustomProgressUtil.dismissProgressDialog();
						} else {
							UserAPI.loginWithPassword(commitMobile, commitPassword, RegisterActivity.this, new UserAPI.OnLoginListener() {
								
								@Override
								public void onLogin(int returnCode, String message) {
									dismissProgressDialog();
									if (returnCode == 1) { //登录成功
										Intent i = new Intent(RegisterActivity.this, GuideShopInfoActivity.class);
										startActivity(i);
										if (mSmsObserver != null) {
											getContentResolver().unregisterContentObserver(mSmsObserver);
										}
									} else { //登录失败
										Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}
				});
			}else{
				Toast.makeText(this, getString(R.string.mobile_number_is_invalid), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	private Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 2 carries a code string in obj; every other message is a timer tick.
			if (msg.what == 2) {
				String code = (String) msg.obj;
				editCode.setText(code);
				return;
			}
			// Parsing works because the label holds only digits from the first "60" until the
			// countdown ends.
			int m = Integer.valueOf(btnGetSMS.getText().toString());
			if (m == 1) {
				timer.cancel();
				btnGetSMS.setText(getString(R.string.get_sms_code));
				btnGetSMS.setEnabled(true);
				
				// Stops SMS watching at the end of the countdown, alongside the timer.
				getContentResolver().unregisterContentObserver(mSmsObserver);
			} else {
				m--;
				btnGetSMS.setText(String.valueOf(m));
			}
		}
	};
}
