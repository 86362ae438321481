/*
 * Hashes a non-empty string with the MessageDigest algorithm named in lookupStrings[1] and returns
 * the digest bytes as lowercase hexadecimal text. The static block fills the two-entry
 * lookupStrings table before the method can run.
 */
package ixnenia.registration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ixnenia.ErrorReporter;

/**
 * Utility class for creating digests.
 */
public class DigestUtil {

    /**
     * Slot 0 holds the message for rejected input and slot 1 the algorithm name.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];
        int stringIndex = 0;
        String encoded = "";
        int state = -1;
        // The loop makes two passes. The first, with state -1, fills slot 0 and the second fills
        // slot 1. Each pass XORs characters with keys that repeat every five positions.
        while (true){
        	int previousState = state;
        	char[] cipherChars = encoded.toCharArray();
        	int xorLength = cipherChars.length;
        	int charIndex = 0;
        	while (xorLength > charIndex){
        		char cryptoChar = cipherChars[charIndex];
        		int xorKey;
        		switch (charIndex % 5){
                	case 0:
                		xorKey = 98;
                		break;
                	case 1:
                		xorKey = 86;
                		break;
                	case 2:
                		xorKey = 79;
                		break;
                	case 3:
                		xorKey = 79;
                		break;
                	default:
                		xorKey = 50;
        		}
        		charIndex++;
        		cryptoChar = (char) (cryptoChar ^ xorKey);
            	cipherChars[charIndex-1] = cryptoChar;
            }
        	String plainString = new String(cipherChars).intern();
        	switch (previousState){
        		case 0:
        			strings[stringIndex] = plainString;
        			break;
        		default:
        			strings[stringIndex] = plainString;
        			state = 0;
        			stringIndex = 1;
        			encoded = "";
        			continue;
            }
            lookupStrings = strings;
            break;
        }
    }

	/**
	 * Utility routine for creating a hex digest from a string.
	 * 
	 * @param message
	 *            the message
	 * @return a hex digest of the message
	 * @throws IllegalArgumentException
	 *             if message is <code>null</code> or empty
	 */
	public static String toHexDigest(String message) {
		// Rejects null and "" before any hashing, so the caller gets an IllegalArgumentException
		// rather than a digest.
		if (message == null || message.length() == 0)
			throw new IllegalArgumentException(lookupStrings[0]);
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance(lookupStrings[1]);
			// getBytes() uses the platform default charset, so text outside ASCII can hash
			// differently on different machines.
			md.update(message.getBytes());
			byte[] digest = md.digest();
			// Each byte is masked to the range 0 to 255 before conversion, so a byte of -1 becomes
			// 255 and prints as "ff".
			for (int i = 0; i < digest.length; i++) {
				if (((int) digest[i] & 0xff) < 0x10) {
					sb.append(""); //$NON-NLS-1$
					sb.append(Integer.toHexString(0xFF & digest[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & digest[i]));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			// If the algorithm is unavailable, the error is reported and an empty string is
			// returned.
			ErrorReporter.reportException(e);
		}
		return sb.toString();
	}
}
