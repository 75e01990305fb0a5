/*
 * Callback for a newly chosen first byte: it stores the byte, shows it, and pulls the second byte
 * back inside the range that the chosen first byte allows.
 */
package com.daldetec.klink_demo;

final class FirstByteListener implements IntValueCallback {

    private LocalNetworkDialog dialog;
    
    FirstByteListener(LocalNetworkDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    final public void onValueSelected(int value) {
        dialog.firstByte = value;
        dialog.firstByteField.setText(new Integer(value).toString());
        IntPair range = LocalNetworkDialog.ranges.get(value);
        // Bounds are inclusive; for example with a range of 16 to 31, a second byte of 40 becomes
        // 16, while 20 is kept.
        if (dialog.secondByte < range.getFirst() ||
                dialog.secondByte > range.getSecond())
        {
            dialog.secondByte = range.getFirst();
            dialog.secondByteField.setText(
                    new Integer(dialog.secondByte).toString());
        }
    }
    
}
