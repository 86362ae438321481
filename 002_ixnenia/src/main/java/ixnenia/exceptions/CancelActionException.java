package ixnenia.exceptions;

/**
 * Checked: thrown when the user or the data source cancels a running action, e.g. a download.
 */
public class CancelActionException extends Exception {
}
