package ixnenia.script;

import java.util.Vector;

import org.antlr.runtime.tree.CommonTree;

/**
 * A procedure defined by a script: parameters (Operand elements) and the body tree.
 */
public class Function2 extends Function {
    public Vector params;
    public CommonTree body;

    public Function2(String name, Vector params, CommonTree body) {
        this.name = name;
        this.params = params;
        this.parameters = params;
        this.body = body;
    }
}
