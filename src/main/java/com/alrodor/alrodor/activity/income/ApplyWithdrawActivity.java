/*
 * Collects a withdrawal password and submits a withdrawal either through the Alipay path or, for
 * any other type, through the bank path. onCreate picks one of two layouts from the "type" extra
 * and binds the matching views into shared fields. It then chains two requests: account details
 * first and, only if that succeeds, the withdrawable amount, with one progress dialog spanning
 * both. onClick serves both layouts through the shared fields. Each withdraw button first passes
 * checkInputValid, then calls its IncomeAPI method and maps the return code: 1 is success, 2
 * restarts the app, and anything else shows an error toast.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.entity.CanWithdrawIncomeInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

public class ApplyWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private static final String TYPE_ALIPAY = "alipay";

    private ImageView btnBack;
    private Button btnWithdraw;
    private TextView textAccount;
    private TextView textName;
    private TextView textAmount;
    private TextView textBank;
    private TextView textForgot;
    private EditText editPassword;

    private String _type;
    private String bankMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "type" extra must be present for equalsIgnoreCase to be called on it. Matching
        // ignores case, so "ALIPAY" also selects the Alipay layout, while "bank" and every other
        // value select the bank layout.
        _type = getIntent().getStringExtra("type");
        bankMoney = getIntent().getStringExtra("bankMoney");
        // textBank exists only in the bank layout, so it stays null on the Alipay path and is
        // touched only in the bank branches below.
        if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
            setContentView(R.layout.alipay_withdraw_layout);
            btnBack = (ImageView) findViewById(R.id.alipay_withdraw_btn_back);
            btnWithdraw = (Button) findViewById(R.id.alipay_withdraw_btn_withdraw);
            textAccount = (TextView) findViewById(R.id.alipay_withdraw_text_account);
            textName = (TextView) findViewById(R.id.alipay_withdraw_text_name);
            textAmount = (TextView) findViewById(R.id.alipay_withdraw_text_amount);
            textForgot = (TextView) findViewById(R.id.alipay_withdraw_forgot);
            editPassword = (EditText) findViewById(R.id.alipay_withdraw_edit_password);
        } else {
            setContentView(R.layout.yeepay_withdraw_layout);
            btnBack = (ImageView) findViewById(R.id.yeepay_withdraw_btn_back);
            btnWithdraw = (Button) findViewById(R.id.yeepay_withdraw_btn_withdraw);
            textAccount = (TextView) findViewById(R.id.yeepay_withdraw_text_account);
            textName = (TextView) findViewById(R.id.yeepay_withdraw_text_name);
            textAmount = (TextView) findViewById(R.id.yeepay_withdraw_text_amount);
            editPassword = (EditText) findViewById(R.id.yeepay_withdraw_edit_password);
            textBank = (TextView) findViewById(R.id.yeepay_withdraw_text_bank);
            textForgot = (TextView) findViewById(R.id.yeepay_withdraw_forgot);
        }

        btnBack.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        textForgot.setOnClickListener(this);

        // The dialog is not cancelable and stays up until one of the callbacks below dismisses it.
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        IncomeAPI.getAccountInfo(this, new IncomeAPI.OnGetAccount() {
            @Override
            public void OnGetAccount(int returnCode, AccountInfo info) {
                // 1 means success, 2 sends the user through restartApplication, and any other code
                // shows loading_failed.
                if (returnCode == 1) {
                    if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
                        textAccount.setText(info.getAlipayWdAccount());
                        textName.setText(info.getAlipayAccountUser());
                    } else {
                        textAccount.setText(info.getShopBankNo());
                        textBank.setText(info.getShopBank());
                        textName.setText(info.getShopBankName());
                    }

                    // The amount request starts only after the account details have arrived, so
                    // the dialog shown above covers both requests and is dismissed here.
                    IncomeAPI.getCanWithdrawalIncomeInfo(ApplyWithdrawActivity.this, new IncomeAPI.OnGetCanWithdrawalIncomeInfo() {
                        @Override
                        public void OnGetCanWithdrawalIncomeInfo(int returnCode, CanWithdrawIncomeInfo info) {
                            CustomProgressUtil.dismissProgressDialog();
                            if (returnCode == 1) {
                                // The Alipay path shows the server's withdrawable amount; the bank
                                // path shows bankMoney as passed by the calling screen.
                                if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
                                    textAmount.setText(String.valueOf(info.getAlipayCanWithdrawalAmount()));
                                } else {
                                    textAmount.setText(bankMoney);
                                }
                            } else if (returnCode == 2) {
                                restartApplication();
                            } else {
                                Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else if (returnCode == 2) {
                    restartApplication();
                } else {
                    CustomProgressUtil.dismissProgressDialog();
                    Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 检查输入是否合法
     *
     * @return true 表示合法，false表示不合法
     */
    private boolean checkInputValid() {
        // Only the length is checked: "ab" is refused with income_pw_hint, while "abc" and longer
        // pass, leaving the password itself to the server.
        if (editPassword.getText().length() < 3) {
            Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.income_pw_hint), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both layouts' back ids share one case, since only one layout is inflated at a time.
            case R.id.alipay_withdraw_btn_back:
            case R.id.yeepay_withdraw_btn_back:
                finish();
                break;

            case R.id.alipay_withdraw_btn_withdraw:
                if (checkInputValid()) {
                    CustomProgressUtil.show(this, getString(R.string.committing), false, null);
                    try {
                        // The amount is parsed from the text on screen, which is filled by the
                        // amount request. Empty or non-numeric text makes Float.valueOf throw
                        // NumberFormatException, handled below by dismissing the dialog and
                        // showing loading_failed.
                        IncomeAPI.applyWithDrawal(this, 0.0f, Float.valueOf(textAmount.getText().toString()),
                                editPassword.getText().toString(), "alipay",
                                new IncomeAPI.OnApplyWithDrawal() {
                                    @Override
                                    public void OnApplyWithDrawal(int returnCode, String msg) {
                                        CustomProgressUtil.dismissProgressDialog();
                                        // On success the income main screen is opened, and this
                                        // screen is not finished, so it stays on the back stack.
                                        if (returnCode == 1) {
                                            Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.income_withdraw_succeed), Toast.LENGTH_LONG).show();
                                            Intent i = new Intent(ApplyWithdrawActivity.this, IncomeMainActivity.class);
                                            startActivity(i);
                                        } else if (returnCode == 2) {
                                            restartApplication();
                                        } else {
                                            // Only this exact server message, a minimum amount
                                            // error, is replaced with the local
                                            // income_withdraw_fail2 text; any other message is
                                            // shown as the server sent it.
                                            if (msg.equals("请输入一个大于3的值"))// 低于3元提示
                                                Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.income_withdraw_fail2), Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(ApplyWithdrawActivity.this, msg, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    } catch (NumberFormatException ignored) {
                        CustomProgressUtil.dismissProgressDialog();
                        Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.alipay_withdraw_forgot:
            case R.id.yeepay_withdraw_forgot:
                Intent i = new Intent(ApplyWithdrawActivity.this, ForgotPWActivity.class);
                startActivity(i);
                break;
            case R.id.yeepay_withdraw_btn_withdraw:
                if (checkInputValid()) {
                    CustomProgressUtil.show(this, getString(R.string.committing), false, null);
                    try {
                        // Unlike the Alipay path, no amount is read from the screen; an empty
                        // string, the password and "bank_ex" are passed.
                        IncomeAPI.WXWithDrawal(this, "", editPassword.getText().toString(), "bank_ex",
                                new IncomeAPI.OnWXWithDrawal() {
                                    @Override
                                    public void OnWXWithDrawal(int returnCode, String msg) {
                                        CustomProgressUtil.dismissProgressDialog();
                                        if (returnCode == 1) {
                                            Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.income_withdraw_succeed), Toast.LENGTH_LONG).show();
                                            Intent i = new Intent(ApplyWithdrawActivity.this, IncomeMainActivity.class);
                                            startActivity(i);
                                        } else if (returnCode == 2) {
                                            restartApplication();
                                        } else {
                                            // Unlike the Alipay path, this check matches a
                                            // substring, so any server message containing this
                                            // minimum amount text maps to income_withdraw_fail1.
                                            if (msg.contains("请输入一个大于1的金额"))
                                                Toast.makeText(ApplyWithdrawActivity.this, getString(R.string.income_withdraw_fail1), Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(ApplyWithdrawActivity.this, msg, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });

                    } catch (NumberFormatException ignored) {
                    }
                }
                break;
        }
    }
}
