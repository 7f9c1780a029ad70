/*
 * Shows the login form and sends the entered name and password to UserAPI.loginWithPassword behind
 * a progress dialog, opening MainActivity on success or toasting the server message otherwise.
 * Links open the registration and forgotten password screens, and pressing back asks through an
 * exit dialog instead of closing.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.network.DefaultHTTPClient;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 登录活动
 *
 */

@ContentView(R.layout.login_layout)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.login_edit_user)
    EditText editUser;
    @InjectView(R.id.login_edit_password)
    EditText editPassword;
    @InjectView(R.id.login_btn_login)
    Button btnLogin;
    @InjectView(R.id.btn_login_register)
    TextView textLoginRegister;
    @InjectView(R.id.btn_longin_forgot)
    TextView textLonginForgot;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnLogin.setOnClickListener(this);
        textLoginRegister.setOnClickListener(this);
        textLonginForgot.setOnClickListener(this);

        // Only a warning: the buttons stay usable, and a later login attempt without a network
        // goes through the normal failure toast.
        if (!DefaultHTTPClient.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.login_btn_login:
                String user = editUser.getText().toString();
                String passwd = editPassword.getText().toString();
                // A user name needs at least 4 characters and a password at least 6; on failure
                // nothing is sent.
                if (user.length() < 4) {
                    Toast.makeText(this, getString(R.string.please_input_user_name), Toast.LENGTH_LONG).show();
                    return;
                }

                if (passwd.length() < 6) {
                    Toast.makeText(this, getString(R.string.please_input_password), Toast.LENGTH_LONG).show();
                    return;
                }

                CustomProgressUtil.show(this, getString(R.string.logining), false, null);
                // Closes the keyboard so the progress dialog and any later toast are not hidden
                // behind it.
                hideSoftInput(editPassword);
                UserAPI.loginWithPassword(user, passwd, this, new UserAPI.OnLoginListener() {
                    @Override
                    public void onLogin(int returnCode, String message) {
                        // Dismissed first so the dialog closes for both outcomes.
                        CustomProgressUtil.dismissProgressDialog();
                        // Only return code 1 counts as a successful login.
                        if (returnCode == 1) {
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.btn_login_register:
                Intent i = new Intent(this, RegisterActivity.class);
                startActivity(i);
                break;
            case R.id.btn_longin_forgot:
                Intent forgot = new Intent(this, ForgottenPasswordActivity.class);
                startActivity(forgot);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with BaseActivity's confirmation dialog.
        exitDialog();
    }
}
