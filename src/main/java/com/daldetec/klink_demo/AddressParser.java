package com.daldetec.klink_demo;

/**
 * Parses dotted IPv4 address text, such as a stored local network.
 */
final class AddressParser {

    private AddressParser() {
    }

    /**
     * Returns the four dotted parts, each from 0 to 255.
     *
     * @throws NumberFormatException when the text is not such an address
     */
    static int[] parseAddress(final String address) {
        final String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            throw new NumberFormatException("not an IPv4 address: " + address);
        }
        final int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            result[i] = Integer.parseInt(parts[i]);
            if (result[i] < 0 || result[i] > 255) {
                throw new NumberFormatException("not an IPv4 address: " + address);
            }
        }
        return result;
    }
}
