/*
 * Bundles the arguments for ScriptOperators.invokeTreeDialog so that the call can be queued as a
 * Runnable and made later, on whichever thread runs it.
 */
package ixnenia.script;

import org.antlr.runtime.tree.CommonTree;

class TreeDialogTask implements Runnable {
    final ScriptOperators operators;
    final CommonTree tree;
    final String text;

    TreeDialogTask(ScriptOperators operators, CommonTree tree, String text) {
        this.operators = operators;
        this.tree = tree;
        this.text = text;
    }

    @Override
    public void run() {
        ScriptOperators.invokeTreeDialog(operators, tree, text);
    }
}
