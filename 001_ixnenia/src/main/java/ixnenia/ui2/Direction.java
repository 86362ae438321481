package ixnenia.ui2;

/**
 * Side of the text field on which an {@link AutoCompleteField} shows its suggestions.
 */
public enum Direction {
    LEFT,
    RIGHT
}
