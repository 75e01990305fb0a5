/*
 * OK-button handler for a number entry dialog: it parses the typed text and checks it against an
 * inclusive min and max range.
 */
package com.daldetec.klink_demo;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class IntRangeValidatorListener implements DialogInterface.OnClickListener {

    private LocalNetworkDialog dialog;
    
    private final EditText input;
    
    private final int min;
    
    private final int max;
    
    private final IntValueCallback callback;
    
    private final Context context;
    
    IntRangeValidatorListener(
            LocalNetworkDialog dialog,
            EditText input,
            int min,
            int max,
            IntValueCallback callback,
            Context context)
    {
        this.dialog = dialog;
        this.input = input;
        this.min = min;
        this.max = max;
        this.callback = callback;
        this.context = context;
    }
    
    @Override
    final public void onClick(DialogInterface dialog, int which) {
        int inputInt;
        try {
            inputInt = Integer.parseInt(input.getText().toString());
            // An accepted value goes to the callback before the dialog is dismissed; with min 0
            // and max 255, 255 is accepted and 256 is not.
            if (inputInt >= min && inputInt <= max) {
                callback.onValueSelected(inputInt);
                dialog.dismiss();
                return;
            }
        }
        catch (NumberFormatException nfe) {
            // Fall through.
        }
        // Reached for empty or non-numeric text and for out-of-range numbers; the error text is
        // filled in with min and max so the user sees the allowed range.
        String formattedText = String.format(
                context.getString(R.string.local_network_byte_range_format),
                min, max);
        LocalNetworkDialog.showRangeError(
                this.dialog,
                context,
                context.getText(R.string.local_network_byte_error_title),
                formattedText);
    }
    
}
