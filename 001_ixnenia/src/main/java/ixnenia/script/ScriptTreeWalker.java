package ixnenia.script;

import org.antlr.runtime.tree.BufferedTreeNodeStream;

/**
 * Node stream over a parsed script. ScriptTreeWalker2 and ScriptOperators evaluate a subtree only when
 * it is needed: push(getNodeIndex(subtree)), walk it, pop().
 */
public class ScriptTreeWalker extends BufferedTreeNodeStream {

    public ScriptTreeWalker(Object tree) {
        super(tree);
    }

    @Override
    public int getNodeIndex(Object node) {
        return super.getNodeIndex(node);
    }
}
