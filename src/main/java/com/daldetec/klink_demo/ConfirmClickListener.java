/*
 * Handles a dialog's confirm button. If the check box is ticked, it turns off the USB storage
 * check in preferences. It then closes the dialog and runs the optional callback.
 */
package com.daldetec.klink_demo;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	private final Runnable onConfirm;
	private final CheckBox checkBox;
	
	
	ConfirmClickListener(Klink klink, CheckBox checkBox, Runnable onConfirm) {
		this.klink = klink;
		this.checkBox = checkBox;
		this.onConfirm = onConfirm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			PreferenceEditor prefs = Preferences.getEditor(klink);
			prefs.disableUsbStorageCheck();
			prefs.commit();
		}
		
		// The dialog is dismissed before onConfirm runs; a null onConfirm only closes it.
		dialog.dismiss();
		if (onConfirm != null)
			onConfirm.run();
	}
	
	private Klink klink;
}
