package com.daldetec.klink_demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Editor for the local network: three byte fields, each opening a small editor of its own, with
 * Apply, Reset and Cancel. The edited bytes live here until Apply hands them on.
 */
final class LocalNetworkDialog {

    /** The allowed first bytes, in the order the chooser lists them. */
    private static final int[] FIRST_BYTES = {10, 172, 192};

    /** Maps each allowed first byte to the inclusive range of its second byte. */
    static final SparseArray<IntPair> ranges = new SparseArray<IntPair>();

    static {
        ranges.put(10, new IntPair(0, 255));
        ranges.put(172, new IntPair(16, 31));
        ranges.put(192, new IntPair(168, 168));
    }

    private final Context context;

    int firstByte;
    int secondByte;
    int thirdByte;

    TextView firstByteField;
    TextView secondByteField;
    TextView thirdByteField;

    LocalNetworkDialog(final Context context, final String network) {
        this.context = context;
        final int[] parsed = AddressParser.parseAddress(network);
        firstByte = parsed[0];
        secondByte = parsed[1];
        thirdByte = parsed[2];
    }

    final void show(final Activity activity, final MessageListener listener) {
        final View layout = activity.getLayoutInflater().inflate(R.layout.local_network, null);
        firstByteField = (TextView)layout.findViewById(R.id.local_network_first_byte);
        secondByteField = (TextView)layout.findViewById(R.id.local_network_second_byte);
        thirdByteField = (TextView)layout.findViewById(R.id.local_network_third_byte);
        firstByteField.setText(Integer.toString(firstByte));
        secondByteField.setText(Integer.toString(secondByte));
        thirdByteField.setText(Integer.toString(thirdByte));
        firstByteField.setOnClickListener(new FirstByteClickListener(this, activity));
        secondByteField.setOnClickListener(new SecondByteClickListener(this, activity));
        thirdByteField.setOnClickListener(new ThirdByteClickListener(this, activity));

        new AlertDialog.Builder(activity)
            .setTitle(R.string.prefs_local_network_title)
            .setView(layout)
            .setPositiveButton(R.string.apply, new ApplyLocalNetworkListener(this, listener))
            .setNeutralButton(R.string.reset, new ResetLocalNetworkListener(this, context, listener))
            .setNegativeButton(R.string.cancel, new CancelNetworkDialogListener(this))
            .show();
    }

    /** Hands the network, in the dotted form the preference stores, to the listener. */
    static void applyLocalNetworkChanges(final LocalNetworkDialog dialog,
            final MessageListener listener) {
        listener.onMessage(dialog.firstByte + "." + dialog.secondByte + "." + dialog.thirdByte + ".0");
    }

    /** Lets the user choose the first byte from the allowed values. */
    static void chooseFirstByte(final LocalNetworkDialog dialog, final Activity activity) {
        final String[] labels = new String[FIRST_BYTES.length];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = Integer.toString(FIRST_BYTES[i]);
        }
        new AlertDialog.Builder(activity)
            .setTitle(R.string.local_network_first_byte_title)
            .setItems(labels, new ChoiceClickListener(dialog, FIRST_BYTES,
                    new FirstByteListener(dialog)))
            .setNegativeButton(R.string.cancel, new CloseNetworkDialogListener(dialog))
            .show();
    }

    /** Lets the user type the second byte, within the first byte's range. */
    static void editSecondByte(final LocalNetworkDialog dialog, final Activity activity) {
        final IntPair range = ranges.get(dialog.firstByte);
        editByte(dialog, activity, dialog.secondByte, range.getFirst(), range.getSecond(),
                new SecondByteListener(dialog));
    }

    /** Lets the user type the third byte, from 0 to 255. */
    static void editThirdByte(final LocalNetworkDialog dialog, final Activity activity) {
        editByte(dialog, activity, dialog.thirdByte, 0, 255, new ThirdByteListener(dialog));
    }

    private static void editByte(final LocalNetworkDialog dialog, final Activity activity,
            final int value, final int min, final int max, final IntValueCallback callback) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(Integer.toString(value));
        new AlertDialog.Builder(activity)
            .setTitle(String.format(activity.getString(R.string.local_network_byte_range_format),
                    min, max))
            .setView(input)
            .setPositiveButton(R.string.okay,
                    new IntRangeValidatorListener(dialog, input, min, max, callback, activity))
            .setNegativeButton(R.string.cancel, new CloseNetworkDialogListener(dialog))
            .show();
    }

    static void showRangeError(final LocalNetworkDialog dialog, final Context context,
            final CharSequence title, final CharSequence text) {
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setNeutralButton(R.string.okay, new CloseNetworkDialogListener(dialog))
            .show();
    }
}
