/*
 * Lets the user bind a withdrawal account: an Alipay account, or a bank account for any other
 * "type" extra, which picks both the layout and the set of fields. On create it loads account info
 * to learn whether a withdrawal password already exists, and if one does it hides the confirm
 * field and its label. Save validates the form. When no password is set yet, it first sets the
 * password on the server and binds the account only if that succeeds; otherwise it binds directly.
 * A successful bind opens the matching income screen and passes the "money" extra along.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view fields hold whichever layout's views onCreate found, so the rest of the class works the
 * same for both types; editBank is assigned only for the bank layout.
 */
public class BindWithdrawAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * _type is compared with this value case-insensitively; any other value is treated as a bank
     * account.
     */
    private static final String TYPE_ALIPAY = "alipay";
    private static final String TYPE_YEEPAY = "yeepay";

    private ImageView btnBack;
    private Button    btnSave;

    private EditText  editAccount;
    private EditText  editName;
    private EditText  editPassword;
    private EditText  editBank;
    private EditText  editPasswordConfirm;
    private LinearLayout layoutPassword,textPassword;

    /**
     * Both come from the launching intent; _money is only passed on to the income screen after a
     * successful bind.
     */
    private String    _type;
    private String    _money;

    /**
     * 0 means no withdrawal password exists and any other value means one does. It decides whether
     * the confirm field is checked and whether saveAccount sets the password before binding.
     */
    private int       _isPasswordSet = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Bundle bundle = i.getExtras();

        if(bundle != null){
            _type = bundle.getString("type");
            _money = bundle.getString("money");
        }

        // Picks the layout and its view ids; the account field takes email-style text for Alipay
        // and digits only for a bank card.
        if(_type.equalsIgnoreCase(TYPE_ALIPAY)){
            setContentView(R.layout.alipay_bind_layout);

            btnBack = (ImageView) findViewById(R.id.alipay_bind_btn_back);
            btnSave = (Button) findViewById(R.id.alipay_bind_btn_save);

            editAccount = (EditText) findViewById(R.id.alipay_bind_edit_account);
            editAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editName = (EditText) findViewById(R.id.alipay_bind_edit_name);
            editPassword = (EditText) findViewById(R.id.alipay_bind_edit_password);
            editPasswordConfirm = (EditText) findViewById(R.id.alipay_bind_edit_password_confirm);
            textPassword = (LinearLayout)findViewById(R.id.alipay_text_password);
        } else {
            setContentView(R.layout.yeepay_bind_layout);

            btnBack = (ImageView) findViewById(R.id.yeepay_bind_btn_back);
            btnSave = (Button) findViewById(R.id.yeepay_bind_btn_save);

            editAccount = (EditText) findViewById(R.id.yeepay_bind_edit_account);
            editAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            editName = (EditText) findViewById(R.id.yeepay_bind_edit_name);
            editPassword = (EditText) findViewById(R.id.yeepay_bind_edit_password);
            editBank = (EditText) findViewById(R.id.yeepay_bind_edit_bank);
            editPasswordConfirm = (EditText) findViewById(R.id.yeepay_bind_edit_password_confirm);
            textPassword = (LinearLayout)findViewById(R.id.yeepay_text_password);
        }

        // The dialog cannot be cancelled and stays up until the account-info callback dismisses
        // it, so input is blocked until the password state is known.
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        IncomeAPI.getAccountInfo(this, new IncomeAPI.OnGetAccount() {

            @Override
            public void OnGetAccount(int returnCode, AccountInfo info) {
                CustomProgressUtil.dismissProgressDialog();
                // Return codes in this class: 1 is success, 2 restarts the application, and other
                // values are failures.
                if(returnCode == 1){
                    _isPasswordSet = info.getPassWdIsSet();

                    // With a password already on the server only one entry is needed, so the
                    // confirmation row is hidden and checkInputValid skips the match check.
                    if(_isPasswordSet != 0){
                        editPasswordConfirm.setVisibility(View.GONE);
                        textPassword.setVisibility(View.GONE);
                    }

                }else if(returnCode == 2){
                    restartApplication();
                } else {
                    Toast.makeText(
                        BindWithdrawAccountActivity.this, 
                        getString(R.string.loading_failed), 
                        Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure. The rules are: name
     * not empty, account at least 6 characters, an Alipay account must be an email or mobile
     * number, bank name at least 2 characters for non-Alipay, password at least 6, and confirm
     * must match only while no password is set.
     */
    private boolean checkInputValid(){
        if(editName.getText().length() < 1){
            Toast.makeText(this, getString(R.string.account_name), Toast.LENGTH_LONG).show();
            return false;
        } else if(editAccount.getText().length() < 6){
            Toast.makeText(this, getString(R.string.income_account_name), Toast.LENGTH_LONG).show();
            return false;
        } else if(_type.equalsIgnoreCase(TYPE_ALIPAY) 
            && !isEmail(editAccount.getText().toString()) && !isMobile(editAccount.getText().toString())){
            Toast.makeText(this, getString(R.string.income_account_name_alipay), Toast.LENGTH_LONG).show();
            return false;
        } else if(!_type.equalsIgnoreCase(TYPE_ALIPAY) && editBank.getText().length() < 2){
            Toast.makeText(this, getString(R.string.income_account_bank_name), Toast.LENGTH_LONG).show();
            return false;
        } else if(editPassword.getText().length() < 6){
            Toast.makeText(this, getString(R.string.password_must_longer_than_six), Toast.LENGTH_LONG).show();
            return false;
        } else if(_isPasswordSet == 0 && !editPassword.getText().toString().equals(editPasswordConfirm.getText().toString())){
            Toast.makeText(this, getString(R.string.income_pw_nosame), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public static boolean isEmail(String strEmail) {
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * matches() requires exactly 11 digits starting with 1: 13800000000 passes, while 12 digits or
     * a leading + fail.
     */
    public static boolean isMobile(String str) {
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * These values are read before validation and are the ones sent, even if the fields are edited
     * while requests are in flight.
     */
    private void saveAccount(){
        final String password = editPassword.getText().toString();
        final String passwordConfirm = editPasswordConfirm.getText().toString();
        final String name = editName.getText().toString();
        final String account = editAccount.getText().toString();
        
        if(checkInputValid()){
            // The dialog stays open across the chained requests, and each path's last callback
            // dismisses it.
            CustomProgressUtil.show(this, getString(R.string.committing), false, null);

            if(_isPasswordSet == 0){
                // Set the withdrawal password first, then bind the account
                IncomeAPI.setWithdrawalPwd(this, "", password, passwordConfirm, new IncomeAPI.OnSetWithdrawalPwd() {

                    @Override
                    public void OnSetWithdrawalPwd(int returnCode) {
                        // On success the dialog is left open for setBank or setAlipay to dismiss.
                        if(returnCode == 1) {
                            // Recording this means a retry after a failed bind goes straight to
                            // binding and skips the confirm check.
                            _isPasswordSet = 1;
                            if(!_type.equalsIgnoreCase(TYPE_ALIPAY)){
                                setBank(password, name, account);
                            } else {
                                setAlipay(password, name, account);
                            }
                        }else if(returnCode == 2){
                            CustomProgressUtil.dismissProgressDialog();
                            restartApplication();
                        } else {
                            CustomProgressUtil.dismissProgressDialog();
                            Toast.makeText(
                                BindWithdrawAccountActivity.this, 
                                getString(R.string.commit_failed), 
                                Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if(_type.equalsIgnoreCase(TYPE_ALIPAY)){
                setAlipay(password, name, account);
            } else {
                setBank(password, name, account);
            }
        }
    }

    /**
     * Sends the Alipay binding and must run while the progress dialog is showing, because the
     * callback always dismisses it first. Success opens AlipayIncomeActivity with hasAccount and
     * operateMark true and the money passed through, and this activity stays open. Codes other
     * than 0, 1 and 2 only close the dialog.
     */
    public void setAlipay(String password, String name, String account){
        IncomeAPI.setAlipayAccount(this, password, name, account, new IncomeAPI.OnSetAlipayAccount() {

            @Override
            public void OnSetAlipayAccount(int returnCode) {
                CustomProgressUtil.dismissProgressDialog();
                if(returnCode == 1) {
                    Intent i = new Intent(
                        BindWithdrawAccountActivity.this,
                        AlipayIncomeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasAccount", true);
                    bundle.putBoolean("operateMark", true);
                    bundle.putString("money", _money);
                    i.putExtras(bundle);

                    startActivity(i);
                    Toast.makeText(
                        BindWithdrawAccountActivity.this, 
                        getString(R.string.income_set_succeed), 
                        Toast.LENGTH_LONG).show();
                }else if(returnCode == 2){
                    restartApplication();
                } else if(returnCode == 0) {
                    Toast.makeText(
                        BindWithdrawAccountActivity.this, 
                        getString(R.string.income_set_fail), 
                        Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Works like setAlipay for bank accounts; the bank name is read from editBank at call time, so
     * this may only run on the bank layout.
     */
    public void setBank(String password, String name, String account){
        IncomeAPI.setBankAccount(this, password, account, editBank.getText().toString(), name, new IncomeAPI.OnSetBankAccount() {

            @Override
            public void OnSetBankAccount(int returnCode) {
                CustomProgressUtil.dismissProgressDialog();
                if(returnCode == 1) {
                    Intent i = new Intent(
                        BindWithdrawAccountActivity.this,
                        BankIncomeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasAccount", true);
                    bundle.putBoolean("operateMark", true);
                    bundle.putString("money", _money);
                    i.putExtras(bundle);

                    startActivity(i);
                    Toast.makeText(
                        BindWithdrawAccountActivity.this, 
                        getString(R.string.income_set_succeed), 
                        Toast.LENGTH_LONG).show();
                } else if(returnCode == 2){
                    restartApplication();
                } else if(returnCode == 0) {
                    Toast.makeText(
                        BindWithdrawAccountActivity.this, 
                        getString(R.string.income_set_fail), 
                        Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * The back and save ids of both layouts map to the same actions, since each instance inflates
     * only one layout.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.alipay_bind_btn_back:
            finish();
            break;
        case R.id.alipay_bind_btn_save:
            saveAccount();
            break;
        case R.id.yeepay_bind_btn_back:
            finish();
            break;
        case R.id.yeepay_bind_btn_save:
            saveAccount();
            break;
        default:
            break;
        }
    }

}
