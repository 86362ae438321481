/*
 * Holds the CommonTree a parser rule builds and returns it through getTree.
 */
package ixnenia.script;

import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.tree.CommonTree;

public class RuleTreeResult extends ParserRuleReturnScope {
	CommonTree tree;
	@Override
	public Object getTree(){ return tree; }
}
