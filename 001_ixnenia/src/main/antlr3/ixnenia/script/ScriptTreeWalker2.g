/*
 * Script evaluator: walks the tree built by ScriptParser (see Script.g) over a ScriptTreeWalker node
 * stream. Variables and calls go to the interpreter's Environment (a ScriptEvaluator), operators to its
 * ScriptOperators. Branches, loops and the right side of and/or are walked only when needed, by jumping
 * to the subtree with push/pop on the node stream.
 */
tree grammar ScriptTreeWalker2;

options {
    tokenVocab = Script;
    ASTLabelType = CommonTree;
}

@header {
package ixnenia.script;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import ixnenia.core.Dataset;
import ixnenia.exceptions.ScriptExecutionException;
import ixnenia.plugin.InputPlugin;
import ixnenia.plugin.PlotPlugin;
}

@members {
    Interpreter interpreter;

    public void setInterpreter(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setContext(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setScope(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setEngine(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setDataset(Dataset dataset) {
        interpreter.setDataset(dataset);
    }

    public void setInstrument(Dataset dataset) {
        interpreter.setDataset(dataset);
    }

    public void setBenchmark(Dataset dataset) {
        interpreter.setBenchmark(dataset);
    }

    public void setMainDataset(Dataset dataset) {
        interpreter.setBenchmark(dataset);
    }

    // plot plug-ins created by the last run (only in chart mode, see Interpreter.setStopped)
    public List<PlotPlugin> getPlots() {
        return ((ScriptEvaluator) interpreter.getScope()).getPlotPlugins();
    }

    // runs the script; ScriptEvaluator keeps assignments only once it has its operators
    public void execute() throws RecognitionException {
        Environment environment = interpreter.getScope();
        if (environment.getNode() == null) {
            ScriptOperators operators = new ScriptOperators();
            operators.setContext(interpreter);
            environment.execute(operators);
        }
        environment.init();
        program();
    }

    private Environment environment() {
        return interpreter.getScope();
    }

    private ScriptOperators operators() {
        return interpreter.getScope().getNode();
    }

    private ScriptTreeWalker nodes() {
        return (ScriptTreeWalker) input;
    }

    private Object evaluate(CommonTree tree) throws RecognitionException {
        nodes().push(nodes().getNodeIndex(tree));
        TreeWalkResult result = evaluateExpression();
        nodes().pop();
        return result.value;
    }

    private void run(CommonTree tree) throws RecognitionException {
        nodes().push(nodes().getNodeIndex(tree));
        statement();
        nodes().pop();
    }

    private boolean isTrue(Object value, CommonTree tree) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        throw new ScriptExecutionException(tree.getText() + ": " + (value == null ? null : value.getClass().getSimpleName()));
    }

    private Double toIndex(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw new ScriptExecutionException("[]: " + (value == null ? null : value.getClass().getSimpleName()));
    }

    // an input created by the ScriptTreeFilter pass is kept, so the values set by the user stay
    private InputPlugin existingInput(String name, CommonTree value) {
        if (value.getType() != FUNCTION || !(interpreter.getScope() instanceof ScriptEvaluator)) {
            return null;
        }
        ScriptEvaluator evaluator = (ScriptEvaluator) interpreter.getScope();
        if (!evaluator.hasInputClass(value.getChild(0).getText())) {
            return null;
        }
        for (InputPlugin input : evaluator.getInputPlugins()) {
            if (name.equals(input.getVar())) {
                return input;
            }
        }
        return null;
    }
}

program
    :   statements
    ;

statements
@init {
    environment().pushScope();
}
@after {
    environment().popScope();
}
    :   ^(STATEMENTS ^(DECLARATIONS declaration*) ^(EXPRESSIONS statement*))
    ;

declaration
    :   ^(VAR IDENT) { environment().declare($IDENT.text); }
    |   ^(DIM IDENT NUMBER) { environment().declareIndexed($IDENT.text, Integer.parseInt($NUMBER.text)); }
    ;

statement
    :   evaluateExpression
    |   ^('print' evaluateExpression) {
            String text = String.valueOf($evaluateExpression.result.value);
            if (interpreter.getOutputPane() == null) {
                System.out.println(text);
            } else {
                environment().writeMessage(text, Color.BLACK);
            }
        }
    |   ^(K_IF ^(CONDITION evaluateExpression) ifTrue=. ifFalse=.) {
            if (isTrue($evaluateExpression.result.value, $K_IF)) {
                run($ifTrue);
            } else {
                run($ifFalse);
            }
        }
    |   ^(K_WHILE condition=. body=.) {
            while (isTrue(evaluate($condition), $K_WHILE)) {
                run($body);
            }
        }
    |   statements
    |   EMPTY
    ;

evaluateExpression returns [TreeWalkResult result]
@init {
    $result = new TreeWalkResult();
    $result.start = input.LT(1);
    CommonTree root = (CommonTree) input.LT(1);
}
    :   ^(('and' | '&&') a=evaluateExpression .) { $result.value = operators().evalAnd(nodes(), root, this, $a.result.value); }
    |   ^(('or' | '||') a=evaluateExpression .) { $result.value = operators().evalOr(nodes(), root, this, $a.result.value); }
    |   ^('==' a=evaluateExpression b=evaluateExpression) { $result.value = operators().equal($a.result.value, $b.result.value); }
    |   ^('!=' a=evaluateExpression b=evaluateExpression) { $result.value = operators().notEqual($a.result.value, $b.result.value); }
    |   ^('<' a=evaluateExpression b=evaluateExpression) { $result.value = operators().lessThan($a.result.value, $b.result.value); }
    |   ^('>' a=evaluateExpression b=evaluateExpression) { $result.value = operators().greaterThan($a.result.value, $b.result.value); }
    |   ^('<=' a=evaluateExpression b=evaluateExpression) { $result.value = operators().lessOrEqual($a.result.value, $b.result.value); }
    |   ^('>=' a=evaluateExpression b=evaluateExpression) { $result.value = operators().greaterOrEqual($a.result.value, $b.result.value); }
    |   ^('+' a=evaluateExpression b=evaluateExpression) { $result.value = operators().add2($a.result.value, $b.result.value); }
    |   ^('-' a=evaluateExpression b=evaluateExpression) { $result.value = operators().subtract($a.result.value, $b.result.value); }
    |   ^('*' a=evaluateExpression b=evaluateExpression) { $result.value = operators().multiply($a.result.value, $b.result.value); }
    |   ^('/' a=evaluateExpression b=evaluateExpression) { $result.value = operators().divide($a.result.value, $b.result.value); }
    |   ^(NEGATE a=evaluateExpression) { $result.value = operators().negate($a.result.value); }
    |   ^(NOT a=evaluateExpression) { $result.value = operators().not($a.result.value); }
    |   ^(NUMERIC NUMBER) { $result.value = Double.parseDouble($NUMBER.text); }
    |   ^(TEXT STRING) { $result.value = $STRING.text; }
    |   ^(VARIABLE IDENT) {
            $result.name = $IDENT.text;
            $result.value = environment().getValue($IDENT.text);
            operators().assertVariableValue($result);
        }
    |   ^(INDEX IDENT a=evaluateExpression) { $result.value = environment().getElement($IDENT.text, toIndex($a.result.value)); }
    |   ^(INCREMENT ^(VARIABLE IDENT) ^(NUMERIC NUMBER)) {
            $result.value = operators().add2(environment().getValue($IDENT.text), Double.parseDouble($NUMBER.text));
            environment().setValue($IDENT.text, $result.value);
        }
    |   ^(DECREMENT ^(VARIABLE IDENT) ^(NUMERIC NUMBER)) {
            $result.value = operators().subtract(environment().getValue($IDENT.text), Double.parseDouble($NUMBER.text));
            environment().setValue($IDENT.text, $result.value);
        }
    |   ^(ASSIGN IDENT value=.) {
            $result.name = $IDENT.text;
            $result.value = existingInput($IDENT.text, $value);
            if ($result.value == null) {
                $result.value = evaluate($value);
            }
            environment().setValue($IDENT.text, $result.value);
        }
    |   ^(ASSIGN ^(INDEX IDENT a=evaluateExpression) b=evaluateExpression) {
            $result.value = $b.result.value;
            environment().setElement($IDENT.text, $result.value, toIndex($a.result.value));
        }
    |   ^(FUNCTION IDENT arguments) { $result.value = environment().invoke($IDENT.text, $arguments.list); }
    ;

arguments returns [Vector list]
@init {
    $list = new Vector();
}
    :   ^(ARGUMENTS (evaluateExpression { $list.add($evaluateExpression.result.value); })*)
    ;
