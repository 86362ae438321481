/*
 * ANTLR parser rule return scope holding the CommonTree that getTree returns.
 */
package ixnenia.script;

import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.tree.CommonTree;

public class BlockResult extends ParserRuleReturnScope {
    CommonTree tree;
    public Object getTree() { return this.tree; }
}
