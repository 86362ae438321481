package ixnenia.script;

import org.antlr.runtime.tree.TreeRuleReturnScope;

/**
 * Return scope of ScriptTreeParser.procedure().
 */
public class ProcedureResult extends TreeRuleReturnScope {
}
