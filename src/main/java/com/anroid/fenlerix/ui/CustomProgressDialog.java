/*
 * A dialog in the app's CustomProgressDialog style that shows the customprogressdialog layout.
 * Instances come only from createDialog, and setMessage writes into the layout's loading-message
 * text view.
 */
package com.anroid.fenlerix.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenlerix.android.policemobile.cordova.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
