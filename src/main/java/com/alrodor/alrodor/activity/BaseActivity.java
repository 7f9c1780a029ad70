package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.activity.RoboActivity;

/**
 * Base of the app's screens: RoboGuice injection (@ContentView, @InjectView) and the helpers the
 * screens share.
 */
public class BaseActivity extends RoboActivity {

    /** The session is lost (server code -1): back to the cover screen, which logs in again. */
    public void restartApplication() {
        Intent i = new Intent(this, CoverActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /** Asks before leaving the app. */
    public void exitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_hint)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The app's one progress dialog (CustomProgressUtil), which shows the message only. */
    public void showProgressDialog(String title, String message) {
        CustomProgressUtil.show(this, message, false, null);
    }

    public void dismissProgressDialog() {
        CustomProgressUtil.dismissProgressDialog();
    }
}
