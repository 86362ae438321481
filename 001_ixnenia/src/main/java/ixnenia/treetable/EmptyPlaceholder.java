/*
 * Empty type whose only shown use is as the extra parameter of TreeModelForwarder's package
 * constructor.
 */
package ixnenia.treetable;

class EmptyPlaceholder {
    ;
}
