package ixnenia.registration;

/** A hardware address as hex pairs joined by '-'; null for none. */
public class MacAddressFormatter {

    public static String format(byte[] address) {
        if (address == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            text.append(i == 0 ? "" : "-").append(String.format("%02X", address[i]));
        }
        return text.toString();
    }
}
