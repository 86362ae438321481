/*
 * Bundles the arguments for ScriptOperators.invokeExpressionDialog so that the call can be queued
 * as a Runnable and made later, on whichever thread runs it.
 */
package ixnenia.script;

class ExpressionDialogTask implements Runnable {
    final ScriptOperators operators;
    final ExprResult expression;
    final String text;

    ExpressionDialogTask(ScriptOperators operators, ExprResult expression, String text) {
        this.operators = operators;
        this.expression = expression;
        this.text = text;
    }

    @Override
    public void run() {
        ScriptOperators.invokeExpressionDialog(operators, expression, text);
    }
}
