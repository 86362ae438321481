package app.text;

import java.util.Vector;

public class StringUtils {

    public static int mode;

    /**
     * Returns <code>true</code> if the specified string is null or
     * zero-length.
     */

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Returns the string passed in if not null, otherwise returns a
     * zero length string.
     */

    public static String defaultString(String str) {
        return str != null ? str : "";
    }

    /**
     * Null-safe string comparison.
     */

    public static int compare(String str1, String str2) {
        return defaultString(str1).compareTo(defaultString(str2));
    }

    /**
     * Null-safe case-insensitive string comparison.
     */

    public static int compareIgnoreCase(String str1, String str2) {
        return defaultString(str1).compareToIgnoreCase(defaultString(str2));
    }

    /**
     * Compares all values in the two vectors and returns <code>true</code> if
     * both vectors contain equal elements in any order.
     */

    public static boolean sameElements(Vector list1, Vector list2) {
        if (list1 == list2) {
            return true;
        }
        int size1 = list1 == null ? 0 : list1.size();
        int size2 = list2 == null ? 0 : list2.size();
        if (size1 != size2) {
            return false;
        }
        if (size1 == 0) {
            return true;
        }
        boolean[] used = new boolean[size2];
        for (int i = 0; i < size1; i++) {
            Object value1 = list1.get(i);
            int j;
            for (j = 0; j < size2; j++) {
                if (used[j]) {
                    continue;
                }
                if (value1.equals(list2.get(j))) {
                    used[j] = true;
                    break;
                }
            }
            if (j >= size2) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Converts an integer to a String. If the integer value is
     * <code>Integer.MAX_VALUE</code> then an empty String is returned.
     */
     
    public static String intToString(int value) {
    	if(value == Integer.MAX_VALUE) {
    		return "";
    	}
    		
    	return value + "";
    }    
    
    /**
     * Converts a double to a String. If the double value is
     * <code>Double.MAX_VALUE</code> then an empty String is returned.
     */
     
    public static String doubleToString(double value) {
    	if(value == Double.MAX_VALUE) {
    		return "";
    	}
    		
    	return value + "";
    }    
    
}
