/*
 * Handles the second step of the phone change: the user enters a new number, requests an SMS code
 * for it and submits both. The commit button is enabled once the number field exceeds nine
 * characters and the code field exceeds five. Submitting checks the code with
 * UserAPI.checkOldMobile using type 0, then logs in with the new number and the password from the
 * "passwd" extra; success opens MainActivity. Leaving by the back key or the back image asks for
 * confirmation first.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.account_manage_change_phone)
public class AccountManageSetNewPhone extends BaseActivity implements View.OnClickListener{

	@InjectView(R.id.account_image_back)
	ImageView textAccountBack;
	@InjectView(R.id.account_hint)
	TextView textHint;
	/**
	 * The layout's password input is reused as the new-number field and given a new hint in
	 * onCreate.
	 */
	@InjectView(R.id.account_password)
	EditText editNewMobile;
	@InjectView(R.id.account_phone)
	EditText editNewPhone;
	/**
	 * Bound to the same view id as editNewPhone, so the typed code is read through either name.
	 */
	@InjectView(R.id.account_phone)
	EditText editSMS;
	@InjectView(R.id.account_commit)
	TextView textCommit;
	@InjectView(R.id.account_text_phone)
	TextView textAccountPhone;
	@InjectView(R.id.change_mobile_btn_get_sms)
	Button btnGetSMS;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textAccountBack.setOnClickListener(this);
		btnGetSMS.setOnClickListener(this);
		editNewPhone.setOnClickListener(this);
		textCommit.setOnClickListener(this);
		textCommit.setEnabled(false);
		textAccountPhone.setVisibility(View.GONE);
		textHint.setText(getString(R.string.account_new_mobile));
		editNewMobile.setHint(getString(R.string.account_mod_new_mobile));
		textCommit.setText(getString(R.string.commit));
		editNewMobile.addTextChangedListener(new EditChangedListener());
		editNewPhone.addTextChangedListener(new NewPhoneChangedListener());
		// Used only for the login that follows a successful code check.
		password = getIntent().getStringExtra("passwd");
	}
	
	private boolean tag = false;
	private boolean SMS = false;
	
	class EditChangedListener implements TextWatcher {  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            // More than nine characters counts as a number entered: a ten-digit number sets tag,
            // while nine digits clear it and grey out the button.
            if (s.length() > 9) {
            	tag = true;
            	if(tag && SMS){
            	textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
            	textCommit.setEnabled(true);
            	}
            } else {
            	tag = false;  
                textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                textCommit.setEnabled(false);
            }  
        }  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }

    class NewPhoneChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The code field uses the same more-than-five threshold as on the previous screen.
			if (s.length() > 5) {
            	SMS = true;
            	if(tag && SMS){
            	textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
            	textCommit.setEnabled(true);
            	}
            } else {
            	SMS = false;
                textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                textCommit.setEnabled(false);
            }  
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
    	
    }
	private Timer timer;
	private TimerTask tt;
	/**
	 * Parses the label directly. Its messages come only from the countdown task, which starts
	 * after the label is set to "60".
	 */
	private Handler smsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int m = Integer.valueOf(btnGetSMS.getText().toString());
			// From "60" the first tick at time 0 shows 59. The tick that finds 1 cancels the timer
			// and restores the label and button, so the count lasts about 59 seconds.
			if(m == 1){
				timer.cancel();
				btnGetSMS.setText(getString(R.string.get_sms_code));
				btnGetSMS.setEnabled(true);
			}else{
				m = m -1;
				btnGetSMS.setText(String.valueOf(m));
			}
		}
	};
	
	public void setNewMobile() {
		final String newMobile = editNewMobile.getText().toString();
		final String sms = editSMS.getText().toString();
		CustomProgressUtil.show(AccountManageSetNewPhone.this,getString(R.string.account_submit),false, null);
		// Type 0 checks the code against the new number, where the previous screen used 1 for the
		// current one.
		UserAPI.checkOldMobile(AccountManageSetNewPhone.this, 0, newMobile, sms, new UserAPI.OncheckOldMobileListener() {
			@Override
			public void oncheckOldMobile(int returnCode) {
				// On rejection the dialog is dismissed here; otherwise it stays up until the login
				// callback completes.
				if (returnCode == 0) {
					Toast.makeText(AccountManageSetNewPhone.this, getString(R.string.account_code), Toast.LENGTH_LONG).show();
					CustomProgressUtil.dismissProgressDialog();
				} else {
					// Logging in with the new number and the carried password shows that the
					// account now answers to the new number before success is reported.
					UserAPI.loginWithPassword(newMobile, password, AccountManageSetNewPhone.this, new UserAPI.OnLoginListener() {
						
						@Override
						public void onLogin(int returnCode,String message) {
							CustomProgressUtil.dismissProgressDialog();
							if (returnCode == 1) {
								Toast.makeText(AccountManageSetNewPhone.this, getString(R.string.account_mod_new_mobile_succeed), Toast.LENGTH_LONG).show();
								Intent i = new Intent(AccountManageSetNewPhone.this, MainActivity.class);
								startActivity(i);
							}else{
								Toast.makeText(AccountManageSetNewPhone.this, message, Toast.LENGTH_LONG).show();
							}
						}
					});

				}
			}
		});
	}
	
	/**
	 * The negative button has an empty handler, so it only closes the dialog and the user stays on
	 * this screen.
	 */
	public void cancelOperate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.account_mod_new_mobile_cancel));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new  Intent(AccountManageSetNewPhone.this, MainActivity.class);
				startActivity(i);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		
		// Back never finishes this screen directly. The user must confirm, and confirming starts
		// MainActivity instead of returning to the previous step.
		cancelOperate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_image_back:
			cancelOperate();
			break;
		case R.id.account_commit:
			setNewMobile();
			break;
		case R.id.change_mobile_btn_get_sms:
			final String mobile = editNewMobile.getText().toString();
			btnGetSMS.setEnabled(false);
			// Requests a code for the typed new number. On failure the message is shown and the
			// button re-enabled; otherwise a countdown from 60 starts, ticking every 1000 ms.
			UserAPI.getSMSCode(mobile, 0, new UserAPI.onSMSCodeListener() {
				
				@Override
				public void onGetSMSCode(int returnCode, String message) {
					if(returnCode == 0){
						Toast.makeText(AccountManageSetNewPhone.this, message, Toast.LENGTH_LONG).show();
						btnGetSMS.setEnabled(true);
					}else{
						btnGetSMS.setText("60");
						timer = new Timer();
						tt = new TimerTask() {
							@Override
							public void run() {
								smsHandler.sendEmptyMessage(0);
							}
						};
						timer.schedule(tt, 0, 1000);
					}
				}
			});
			break;
		default:
			break;
		}
		
	}
}
