package ixnenia.script;

import java.util.Vector;

/**
 * A procedure known to the environment: its name and its parameters (Parameter elements).
 */
public class Function {
    public String name;
    public Vector parameters;
}
