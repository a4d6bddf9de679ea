package com.ralronia.samradar.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialog that iphoneDialogBuilder fills: title, message and up to three buttons set
 * with setButton, setButton2 and setButton3.
 */
public class iphoneDialog extends AlertDialog {

	public iphoneDialog(Context context) {
		super(context);
	}
}
