package ixnenia.script;

/**
 * A procedure parameter; the kind tells how the argument is passed.
 */
public class Parameter {
    public String kind;
}
