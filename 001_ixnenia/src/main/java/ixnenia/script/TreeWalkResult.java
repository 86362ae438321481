/*
 * Tree-walker rule return scope carrying a name string and a result value.
 */
package ixnenia.script;

import org.antlr.runtime.tree.TreeRuleReturnScope;

public class TreeWalkResult extends TreeRuleReturnScope {
    public String name;

    public Object value;
}
