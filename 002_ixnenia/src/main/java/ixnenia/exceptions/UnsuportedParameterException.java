/*
 * Unchecked exception with no message or fields, so callers need not declare it.
 */
package ixnenia.exceptions;

public class UnsuportedParameterException extends RuntimeException {
}
