/*
 * Declares a public class with no fields or methods.
 */
package ixnenia.core;

public class DataIndexer {

}
