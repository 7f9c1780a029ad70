package com.alrodor.alrodor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog for the whole app: show replaces the one showing, dismissProgressDialog
 * closes it.
 */
public class CustomProgressUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, String message, boolean cancelable,
			DialogInterface.OnCancelListener onCancel) {
		dismissProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(onCancel);
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// the window of a finished activity: nothing to show
			dialog = null;
		}
	}

	public static void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		dialog = null;
	}
}
