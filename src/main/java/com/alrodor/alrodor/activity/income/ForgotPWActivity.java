/*
 * Resets the withdrawal password from a mobile number, an SMS code and a new password. Requesting
 * a code registers an SMS content observer that is handed smsHandler. A successful request also
 * starts a once-per-second Timer whose ticks post to the same handler, which runs a countdown in
 * the button text. Submit validates the three fields and sends them through ShopAPI, and success
 * opens IncomeMainActivity. The observer and timer are shared fields, released on back press, at
 * the end of the countdown, on a failed request or after a successful reset.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;
import com.alrodor.alrodor.util.SmsObserverUtil;
import com.alrodor.alrodor.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The layout comes from this annotation and the annotated fields below are filled by injection;
 * onCreate uses them only after super.onCreate.
 */
@ContentView(R.layout.alipay_withdraw_forgot_layout)
public class ForgotPWActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.income_back)
    ImageView imgBack;
    @InjectView(R.id.income_btn_ok)
    TextView  textBtnOk;
    @InjectView(R.id.income_get_code)
    TextView  textGetSMS;

    @InjectView(R.id.income_mobile)
    EditText  editMobile;
    @InjectView(R.id.income_edit_code)
    EditText  editCode;
    @InjectView(R.id.income_new_pw)
    EditText   editNewPw;
    private SmsObserverUtil mSmsObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgBack.setOnClickListener(this);
        textGetSMS.setOnClickListener(this);
        textBtnOk.setOnClickListener(this);
    }

    /**
     * Unregisters the observer and cancels the countdown before finishing, so neither outlives the
     * screen; the back icon also routes here.
     */
    @Override
    public void onBackPressed() {
        if (mSmsObserver != null) {
            getContentResolver().unregisterContentObserver(mSmsObserver);
        }
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, including back.
        String mobile = editMobile.getText().toString();
        String smsCode = editCode.getText().toString();
        String password = editNewPw.getText().toString();

        switch (v.getId()) {
        case R.id.income_back:
            onBackPressed();
            break;
        case R.id.income_get_code:
            // A number is accepted only if it has at least 10 characters and passes
            // StringUtil.isMobile.
            if((mobile.length() < 10)||(!StringUtil.isMobile(mobile))){
                Toast.makeText(
                        this, 
                        getString(R.string.mobile_number_is_invalid), 
                        Toast.LENGTH_LONG
                    ).show();
            }else{
                mSmsObserver = new SmsObserverUtil(this, smsHandler);
                Uri uri = Uri.parse("content://sms");
                getContentResolver().registerContentObserver(uri, true, mSmsObserver);
                // Disabled to prevent duplicate requests; it is enabled again on failure or when
                // the countdown ends.
                textGetSMS.setEnabled(false);
                UserAPI.getSMSCode(mobile, 1, new UserAPI.onSMSCodeListener() {
                    @Override
                    public void onGetSMSCode(int returnCode, String message) {
                        // 0 is failure: the server's message is shown and the observer is dropped.
                        // Any other code starts the countdown.
                        if(returnCode == 0){
                            Toast.makeText(
                                ForgotPWActivity.this, 
                                message, 
                                Toast.LENGTH_LONG
                            ).show();
                            textGetSMS.setEnabled(true);
                            if (mSmsObserver != null) {
                                getContentResolver().unregisterContentObserver(mSmsObserver);
                            }
                        } else {
                            // The button text is the countdown state itself, and the handler
                            // parses it on every tick.
                            textGetSMS.setText("60");
                            timer = new Timer();
                            tt = new TimerTask() {

                                @Override
                                public void run() {
                                    smsHandler.sendEmptyMessage(0);
                                }
                            };
                            // The first tick runs at once, so 59 shows immediately, and about 59 s
                            // later the tick that reads 1 resets the button. TimerTask runs off
                            // the main thread, so it posts a message instead of touching views.
                            timer.schedule(tt, 0, 1000);
                        }
                    }
                });
            }
            break;
        case R.id.income_btn_ok:
            // Same mobile check as for the code request; the SMS code needs at least 2 characters
            // and the new password at least 6.
            if((mobile.length() < 10)||(!StringUtil.isMobile(mobile))){
                Toast.makeText(
                        this, 
                        getString(R.string.mobile_number_is_invalid), 
                        Toast.LENGTH_LONG
                    ).show();
            } else if(editCode.getText().length() < 2){
                Toast.makeText(
                        this, 
                        getString(R.string.please_input_valid_sms_code), 
                        Toast.LENGTH_LONG
                    ).show();
            } else if(editNewPw.getText().length() < 6){
                Toast.makeText(this, 
                    getString(R.string.password_must_longer_than_six), 
                    Toast.LENGTH_LONG).show();
            } else {
                CustomProgressUtil.show(this, getString(R.string.registering), false, null);
                ShopAPI.forgotIncomePassword(
                    this,
                    mobile, 
                    smsCode, 
                    password, 
                    new ShopAPI.OnforgotIncomePasswordListener() {

                        @Override
                        public void onForgotIncomePassword(int returnCode) {
                            // 0 shows a reset-failure message, 1 is success, and any other code
                            // shows a generic commit failure; the dialog is dismissed on every
                            // path.
                            if(returnCode == 0){
                                Toast.makeText(
                                    ForgotPWActivity.this, 
                                    getString(R.string.can_not_reset_password), 
                                    Toast.LENGTH_LONG
                                ).show();
                                CustomProgressUtil.dismissProgressDialog();
                            } else {
                                CustomProgressUtil.dismissProgressDialog();
                                if(returnCode == 1) {
                                    Intent i = new Intent(
                                        ForgotPWActivity.this,
                                        IncomeMainActivity.class);
                                    startActivity(i);

                                    Toast.makeText(
                                        ForgotPWActivity.this, 
                                        getString(R.string.income_mod), 
                                        Toast.LENGTH_LONG).show();
                                    if (mSmsObserver != null) {
                                        getContentResolver().unregisterContentObserver(mSmsObserver);
                                    }
                                } else {
                                    Toast.makeText(
                                        ForgotPWActivity.this, 
                                        getString(R.string.commit_failed), 
                                        Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
            }  

            break;
        default:
            break;
        }
    }



    /**
     * Set only after a successful code request and null until then, which onBackPressed checks.
     */
    private Timer timer;
    private TimerTask tt;

    // Counts down the resend button each tick; what == 2 carries a code read from an incoming SMS
    private Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A code read from an SMS fills the field. If the countdown has already ended, the
            // text is the label rather than digits and handling stops here; otherwise it falls
            // through and also counts as one tick.
            if (msg.what == 2) {
                String code = (String) msg.obj;
                editCode.setText(code);
                if (!TextUtils.isDigitsOnly(textGetSMS.getText())) {
                    return;
                }
            }

            // Relies on the text being digits, which holds while the countdown runs.
            int m = Integer.valueOf(textGetSMS.getText().toString());
            // At 1 the countdown ends: the timer is stopped, the label and button are restored,
            // and the observer is released.
            if (m == 1) {
                timer.cancel();
                textGetSMS.setText(getString(R.string.get_sms_code));
                textGetSMS.setEnabled(true);
                getContentResolver().unregisterContentObserver(mSmsObserver);
            } else {
                m--;
                textGetSMS.setText(String.valueOf(m));
            }
        }
    };

}
