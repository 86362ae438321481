/*
 * Parses date strings with a fixed SimpleDateFormat pattern and prints, for each one, whether a
 * fixed time zone is in daylight saving time at that moment. The two static initializers run in
 * textual order. The first fills a five-slot string table. The second builds the format from slot
 * 4 and the zone from a separately decoded name, so it needs the table to exist already.
 * printDaylightTimes checks the dates in slots 1 and 0, and each printed line puts slots 2 and 3
 * around the date text.
 */
package ixnenia;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DaylightTimeCheck {

    private static final DateFormat dateFormat;
    private static final TimeZone timeZone;

    private static final String[] encodedStrings;
    static {
        String[] strings = new String[5];
        int index=0;

        String value = "";
        // Starting at -1 sends the first pass through the default branch into slot 0. States 0 to
        // 2 then fill slots 1 to 3, and state 3 fills slot 4 and exits.
        int state = -1;

        outer: while (true) {
            String str = toDecodedString(toDecodedChars(value));

            switch(state) {

                case 0: strings[index] = str; value = ""; state = 1; index = 2; continue outer;
                case 1: strings[index] = str; value = ""; state = 2; index = 3; continue outer;
                case 2: strings[index] = str; value = ""; state = 3; index = 4; continue outer;

                case 3: strings[index] = str; break outer;
                default: strings[index] = str;  value = ""; state = 0; index = 1; continue outer;
            }
        }

        encodedStrings = strings;
    }


    static {
        dateFormat = new SimpleDateFormat(encodedStrings[4]);
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so this line
        // raises no error for any name.
        timeZone = TimeZone.getTimeZone(toDecodedString(toDecodedChars("")));
    }

    /**
     * A ParseException from the first date, taken from slot 1, propagates at once, so the date in
     * slot 0 is never checked in that case.
     */
    public static void printDaylightTimes(String[] args)
            throws ParseException {

        printDaylightTime(encodedStrings[1]);
        printDaylightTime(encodedStrings[0]);
    }

    private static void printDaylightTime(String dateText)
            throws ParseException {

        // DateFormat.parse reads from the start of the text and throws ParseException if no date
        // can be parsed there. Any text after a match is ignored.
        Date date = dateFormat.parse( dateText );
        System.out.println(encodedStrings[2] + dateText + encodedStrings[3] + timeZone.inDaylightTime(date));
    }

    private static char[] toDecodedChars(String value) {

        char[] buffer = value.toCharArray();
        // an empty value leaves this loop unchanged
        while(buffer.length < 2) {

            if(buffer.length == 0) {
                break;
            }

            // Only a value of exactly one character gets its first character XOR-ed with 0x54.
            // Longer values skip the loop and are returned as their raw characters. The while loop
            // runs at most once, since both paths break.
            buffer[0] ^= 0x54;
            break;
        }

        return buffer;
    }

    // each character is XOR-ed with a five-value key
    private static String toDecodedString(char[] buffer) {
        int key = 0;

        boolean complete = false;

        // The length check stops buffer[key] from being read on an empty array. The method writes
        // into the array it receives, so callers must pass an array they own, such as the new copy
        // that toCharArray returns.
        while(!complete && buffer.length > 0) {
            char nextChar = buffer[key];

            switch(key % 5)
            {
                case 0: nextChar ^= 78; break;
                case 1: nextChar ^= 18; break;
                case 2: nextChar ^= 68; break;
                case 3: nextChar ^= 29; break;
                default: nextChar ^= 84; break;
            }

            buffer[key] = nextChar;

            if (++key >= buffer.length) {
                complete = true;
            }
        }

        String str = new String(buffer);
        return str.intern();
    }
}
