/*
 * Drives the password reset screen, reusing the registration layout with its own title and hints.
 * Text watchers on the mobile, code and password fields update two shared counters and enable the
 * commit button once both reach their thresholds. Requesting an SMS code starts a Timer whose
 * ticks are posted to smsHandler, which counts the button label down from 60 and frees it again.
 * Committing validates the fields, calls UserAPI.resetPassword, and on success logs in with the
 * new password and opens MainActivity.
 */
package com.alrodor.alrodor.activity;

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
import com.alrodor.alrodor.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 忘记密码的类
 */
@ContentView(R.layout.register_layout)
public class ForgottenPasswordActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.register_edit_mobile)
    EditText editMobile;
    @InjectView(R.id.register_btn_get_sms)
    Button btnGetSMS;

    @InjectView(R.id.register_edit_password)
    EditText editPassword;
    @InjectView(R.id.register_btn_commit)
    TextView btnCommit;
    @InjectView(R.id.register_btn_back)
    ImageView imgBack;

    @InjectView(R.id.register_edit_code)
    EditText editCode;
    @InjectView(R.id.top_title)
    TextView textTitle;

    /**
     * Incremented each time the mobile field reaches exactly 11 characters or the code field
     * exactly 6; it is never decremented, and a value above 1 is half of the commit enable check.
     */
    private int sum = 0;
    /**
     * Incremented on every change that leaves the password longer than five characters; any value
     * above zero satisfies the password half of the enable check.
     */
    private int passwordSum = 0;

    /**
     * Null until the first successful code request; a new Timer is created for each countdown and
     * cancelled when it ends.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnCommit.setOnClickListener(this);
        btnGetSMS.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Only the text watchers below enable the commit button, and nothing in this class
        // disables it again.
        btnCommit.setEnabled(false);
        // The registration layout is reused, so the title and hints are replaced to fit the reset
        // flow.
        textTitle.setText(getString(R.string.fogot_password));
        editMobile.setHint(getString(R.string.account_import_mobile));
        editPassword.setHint(getString(R.string.account_set_new_pw));

        editMobile.addTextChangedListener(new EditChangedListener());
        editPassword.addTextChangedListener(new PasswordChangedListener());
        editCode.addTextChangedListener(new SMSChangedListener());
    }

    @Override
    protected void onDestroy() {
        // timer stays null if no code was requested. Cancelling it and dropping queued messages
        // stops ticks from touching views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        smsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Counts the SMS button label down once per second until it can be pressed again
    private Handler smsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The label itself stores the seconds left, so it is parsed back on each tick.
            int countdown = Integer.valueOf(btnGetSMS.getText().toString());

            // Trace: the label is set to "60" and the first tick comes at once, giving 59. When a
            // tick finds "1", the timer stops and the button reads its normal text again, about 59
            // seconds after the request.
            if(countdown == 1) {
                timer.cancel();
                btnGetSMS.setText(getString(R.string.get_sms_code));
                btnGetSMS.setEnabled(true);
            } else {
                --countdown;
                btnGetSMS.setText(String.valueOf(countdown));
            }

        }

    };

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.register_btn_back:
                finish();
                break;
            case R.id.register_btn_get_sms:
                String mobile = editMobile.getText().toString();
                // Input shorter than 10 characters is rejected before StringUtil.isMobile is
                // checked.
                if(mobile.length() < 10 || !StringUtil.isMobile(mobile)) {
                    Toast.makeText(this, getString(R.string.mobile_number_is_invalid),Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabled before the request so it cannot be sent twice. It is enabled again on
                // failure or when the countdown ends.
                btnGetSMS.setEnabled(false);
                UserAPI.getSMSCode(mobile, 1, new UserAPI.onSMSCodeListener() {
                    @Override
                    public void onGetSMSCode(int returnCode, String message) {
                        // A return code of 0 is handled as failure: the server message is shown
                        // and the button is freed at once.
                        if (returnCode == 0) {
                            Toast.makeText(ForgottenPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                            btnGetSMS.setEnabled(true);
                        } else {
                            // Seeds the value that smsHandler parses and decrements.
                            btnGetSMS.setText("60");
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the timer's own thread, so it only posts a
                                    // message and the handler updates the view on the thread it
                                    // was created on.
                                    smsHandler.sendEmptyMessage(0);
                                }
                            };
                            // Delay 0 and period 1000 ms give one tick per second, starting
                            // immediately.
                            timer.schedule(timerTask, 0, 1000);
                        }
                    }
                });
                break;
            case R.id.register_btn_commit:
                final String mobile2 = editMobile.getText().toString();
                String smsCode = editCode.getText().toString();
                final String password = editPassword.getText().toString();
                if (mobile2.length() < 10 || !StringUtil.isMobile(mobile2)) {
                    Toast.makeText(this, getString(R.string.mobile_number_is_invalid),Toast.LENGTH_LONG).show();
                    return;
                }
                // These checks run on every commit, whatever the watcher counters say.
                if (smsCode.length() < 2) {
                    Toast.makeText(this, getString(R.string.please_input_valid_sms_code),Toast.LENGTH_LONG).show();
                    return;
                }
                if (password.length() < 6) {
                    Toast.makeText(this, getString(R.string.password_must_longer_than_six),Toast.LENGTH_LONG).show();
                    return;
                }

                // The dialog stays up until the reset fails or the follow-up login reports back.
                CustomProgressUtil.show(this, getString(R.string.registering), false, null);

                UserAPI.resetPassword(mobile2, smsCode, password, new UserAPI.OnResetPasswordListener() {
                    @Override
                    public void onResetPassword(int returnCode) {
                        // 0 means the reset failed. Any other code counts as success and leads
                        // straight into a login with the new password.
                        if (returnCode == 0) {
                            Toast.makeText(ForgottenPasswordActivity.this,getString(R.string.can_not_reset_password),Toast.LENGTH_LONG).show();
                            CustomProgressUtil.dismissProgressDialog();
                        } else {
                            UserAPI.loginWithPassword(mobile2, password, ForgottenPasswordActivity.this, new UserAPI.OnLoginListener() {
                                @Override
                                public void onLogin(int returnCode, String message) {
                                    // Dismissed before branching so the dialog closes whether the
                                    // login succeeds or not.
                                    CustomProgressUtil.dismissProgressDialog();
                                    if (returnCode == 1) {
                                        Intent i = new Intent(ForgottenPasswordActivity.this, MainActivity.class);
                                        startActivity(i);
                                    } else {
                                        Toast.makeText(ForgottenPasswordActivity.this, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    class EditChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only exact length 11 counts, so deleting and retyping the last digit increments sum
            // again.
            if(s.length() == 11){
                sum ++;
                if(sum > 1 && passwordSum>0){
                    btnCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
                    btnCommit.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    class PasswordChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change past five characters counts: typing an 8-character password adds 3.
            if(s.length() > 5){
                passwordSum ++;
                if(sum > 1 && passwordSum > 0){
                    btnCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
                    btnCommit.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
    class SMSChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reaching exactly 6 characters adds to the same counter as the mobile field, so two
            // such events in either field can satisfy sum > 1.
            if(s.length() == 6){
                sum ++;
                if(sum > 1 && passwordSum>0){
                    btnCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
                    btnCommit.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

}
