/*
 * Resets the income password using a mobile number, an SMS code and a new password. The get-code
 * button requests an SMS through UserAPI.getSMSCode; on success it starts a one-second Timer whose
 * task posts to smsHandler, and the handler counts the button's own text down from 60. The confirm
 * button checks all three inputs, calls ShopAPI.forgotIncomePassword and opens IncomeMainActivity
 * on code 1. onDestroy cancels the timer and clears pending handler messages so that no tick
 * reaches a destroyed view.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.util.CustomProgressUtil;
import com.alrodor.alrodor.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.alipay_withdraw_forgot_layout)
public class IncomeForgotPWActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.income_back)
    ImageView imgBack;
    @InjectView(R.id.income_btn_ok)
    TextView textBtnOk;

    @InjectView(R.id.income_mobile)
    EditText editMobile;
    @InjectView(R.id.income_get_code)
    TextView textGetSMS;
    @InjectView(R.id.income_edit_code)
    EditText editCode;
    @InjectView(R.id.income_new_pw)
    EditText editNewPw;

    private Timer timer;
    private TimerTask tt;

    /**
     * Created on the activity's thread, so its messages run there; this lets the timer thread
     * update the button only by sending messages.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The countdown state is the button text itself, which holds a number whenever ticks
            // arrive because the timer starts only after the text is set to 60.
            int m = Integer.valueOf(textGetSMS.getText().toString());
            // The first tick runs at delay 0 and turns 60 into 59 at once. About 59 seconds later
            // a tick finds 1, stops the timer and restores the label.
            if (m == 1) {
                timer.cancel();
                textGetSMS.setText(getString(R.string.get_sms_code));
                textGetSMS.setEnabled(true);
            } else {
                m--;
                textGetSMS.setText(String.valueOf(m));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgBack.setOnClickListener(this);
        textGetSMS.setOnClickListener(this);
        textBtnOk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        smsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final String mobile = editMobile.getText().toString();
        final String smsCode = editCode.getText().toString();
        final String password = editNewPw.getText().toString();
        switch (v.getId()) {
            case R.id.income_back:
                finish();
                break;
            case R.id.income_get_code:
                // A number must have at least 10 characters and pass StringUtil.isMobile; the
                // confirm button repeats both checks.
                if (mobile.length() < 10 || !StringUtil.isMobile(mobile)) {
                    Toast.makeText(this, getString(R.string.mobile_number_is_invalid), Toast.LENGTH_LONG).show();
                    break;
                }
                // The button is disabled before the request so repeated taps cannot send several
                // codes. A code 0 reply re-enables it; otherwise the countdown does.
                textGetSMS.setEnabled(false);
                UserAPI.getSMSCode(mobile, 1, new UserAPI.onSMSCodeListener() {
                    @Override
                    public void onGetSMSCode(int returnCode, String message) {
                        if (returnCode == 0) {
                            Toast.makeText(IncomeForgotPWActivity.this, message, Toast.LENGTH_LONG).show();
                            textGetSMS.setEnabled(true);
                        } else {
                            textGetSMS.setText("60");
                            // Each successful request creates a new Timer, and the field keeps
                            // only the latest one, which is the one the handler and onDestroy
                            // cancel.
                            timer = new Timer();
                            tt = new TimerTask() {
                                public void run() {
                                    smsHandler.sendEmptyMessage(0);
                                }
                            };
                            timer.schedule(tt, 0, 1000);
                        }
                    }
                });
                break;
            case R.id.income_btn_ok:
                if (mobile.length() < 10 || !StringUtil.isMobile(mobile)) {
                    Toast.makeText(this, getString(R.string.mobile_number_is_invalid), Toast.LENGTH_LONG).show();
                    break;
                }
                // EditText.length counts raw characters, so the SMS code needs at least 2 and the
                // password at least 6.
                if (editCode.length() < 2) {
                    Toast.makeText(this, getString(R.string.please_input_valid_sms_code), Toast.LENGTH_LONG).show();
                    break;
                }
                if (editNewPw.length() < 6) {
                    Toast.makeText(this, getString(R.string.password_must_longer_than_six), Toast.LENGTH_LONG).show();
                    break;
                }
                // Every branch of the callback below dismisses this dialog.
                CustomProgressUtil.show(this, getString(R.string.registering), false, null);
                // Sends the values read at the start of onClick, so edits made while the request
                // runs are not included.
                ShopAPI.forgotIncomePassword(mobile, smsCode, password, new ShopAPI.OnforgotIncomePasswordListener() {
                    @Override
                    public void onForgotIncomePassword(int returnCode) {
                        if (returnCode == 0) {
                            Toast.makeText(IncomeForgotPWActivity.this, getString(R.string.can_not_reset_password), Toast.LENGTH_LONG).show();
                            CustomProgressUtil.dismissProgressDialog();
                        } else {
                            CustomProgressUtil.dismissProgressDialog();
                            // Non-zero codes other than 1 get a generic failure toast and no
                            // navigation.
                            if (returnCode == 1) {
                                Intent i = new Intent(IncomeForgotPWActivity.this, IncomeMainActivity.class);
                                startActivity(i);
                                Toast.makeText(IncomeForgotPWActivity.this, "修改完成", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(IncomeForgotPWActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                break;
        }
    }
}
