/*
 * Radiobox is an empty class with no fields or behaviour.
 */
package ixnenia.inputcomponents;

public class Radiobox {
}
