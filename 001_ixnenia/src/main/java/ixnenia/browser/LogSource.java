package ixnenia.browser;

/**
 * Text helpers of the CSV import.
 */
class LogSource {

    /**
     * The end of the number that starts at the given position: the position of its first
     * non-digit, at most two characters on (the day, month or century of a date).
     */
    static int findFieldPosition(String text, int start) {
        int position = start;
        while (position < text.length() && position < start + 2 && Character.isDigit(text.charAt(position))) {
            position++;
        }
        return position;
    }
}
