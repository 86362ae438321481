/*
 * Bundles the arguments for ScriptOperators.invokeVariableDialog so that the call can be queued as
 * a Runnable and made later, on whichever thread runs it.
 */
package ixnenia.script;

class VariableDialogTask implements Runnable {
    final ScriptOperators operators;
    final TreeWalkResult variable;
    final String text;

    VariableDialogTask(ScriptOperators operators, TreeWalkResult variable, String text) {
        this.operators = operators;
        this.variable = variable;
        this.text = text;
    }

    @Override
    public void run() {
        ScriptOperators.invokeVariableDialog(operators, variable, text);
    }
}
