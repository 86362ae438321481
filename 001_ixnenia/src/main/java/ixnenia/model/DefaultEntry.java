/*
 * Concrete BoundedEntry that adds no members of its own.
 */
package ixnenia.model;

public class DefaultEntry extends BoundedEntry {

}
