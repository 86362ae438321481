/*
 * Keeps script variables in a stack of scope maps for each call frame, with a globals map as
 * fallback and a separate map of procedures by name, and writes coloured output to the
 * interpreter's text pane on the Swing event thread. Declarations go into the innermost map of the
 * active stack, or into globals when scoping is off, and lookups search innermost first, then
 * globals. pushFrame installs a fresh stack and records it in savedScopes, and popFrame
 * reactivates the previous one. Subclasses supply execution, initialisation and the built-in
 * functions that invoke routes every call to.
 */
package ixnenia.script;

import com.sosnoski.util.array.BooleanArray;
import com.sosnoski.util.array.ObjectArray;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

import org.antlr.runtime.tree.CommonTree;
import org.apache.commons.beanutils.PropertyUtils;

import ixnenia.Main;
import ixnenia.exceptions.ScriptExecutionException;

public abstract class Environment {
    /**
     * Procedures stored by defineProcedure, keyed by name; scope lookups never read this map.
     */
    HashMap variables = new HashMap();
    /**
     * Active scope stack, with the innermost map last; pushFrame replaces it with a new stack.
     */
    Vector scopes = new Vector();
    /**
     * One stack per open frame, with the top entry being the stack that is active.
     */
    Vector savedScopes = new Vector();
    HashMap globals = new HashMap();
    /**
     * When false, scope and frame pushes and pops do nothing, and every declaration lands in
     * globals.
     */
    private boolean scoping = true;

    public Environment(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public abstract void execute(ScriptOperators host);

    protected Interpreter interpreter;
    private boolean failed;

    public abstract ScriptOperators getNode();

    /**
     * Must run on the event thread, which writeMessage arranges. A newline is prepended only when
     * the document already has text, so messages are separated without a leading blank line. The
     * pane then scrolls to a one-pixel rectangle near its bottom edge.
     */
    private void appendMessage(String message, Color color) {
        JTextPane pane = interpreter.getOutputPane();
        try {
            // The pane's own input attribute set is reused as the insert style, so setting the
            // foreground changes that shared set.
            MutableAttributeSet set = pane.getInputAttributes();
            StyleConstants.setForeground(set, color);
            pane.getDocument().insertString(pane.getDocument().getLength(),
                                              (pane.getDocument().getLength()>0?"\n":"")+ message, set);
        }
        catch (BadLocationException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        pane.scrollRectToVisible(new Rectangle(0, pane.getHeight()-2,  1, 1));
    }

    public void clearOutput() {
        if (SwingUtilities.isEventDispatchThread()) {
            interpreter.getOutputPane().setStyledDocument(new DefaultStyledDocument());
        }
        else {
            SwingUtilities.invokeLater(new ClearPaneTask(this));
        }
    }

    public void writeMessage(String message, Color color) {
        if (SwingUtilities.isEventDispatchThread()) {
            appendMessage(message, color);
        }
        else {
            SwingUtilities.invokeLater(new ColoredLineTask(this, message, color));
        }
    }
    
    private static final String messages[] = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };
    /**
     * Replaces globals and both scope stacks, but keeps the procedures and both counters. With
     * scoping on, a pushFrame or pushScope must follow before any declaration, because
     * currentScopeMap reads the last entry of scopes.
     */
    public void reset() {
        System.out.println(messages[8]);
        globals = new HashMap();
        scopes = new Vector();
        savedScopes = new Vector();
    }

    int idCounter = 0;

    /**
     * This counter and idCounter run independently, and each returns its value after incrementing,
     * so the first call returns 1.
     */
    public int nextCounter() {
        counter++;
        return counter;
    }

    public int nextId() {
        idCounter++;
        return idCounter;
    }

    int counter = 0;

    public abstract void init();

    public void defineProcedure(String name, Vector params, CommonTree body) {
        // Redefining a name replaces the earlier procedure.
        variables.put(name, new Function2(name, params, body));
    }

    public void pushScope() {
        if (scoping) {
            scopes.add(new HashMap());
        }
    }

    public void popScope() {
        if (scoping) {
            // Assumes the stack holds at least one map.
            scopes.remove(scopes.size()-1);
        }
    }

    // starts a new call frame with its own scope stack
    public void pushFrame() {
        if (scoping) {
            scopes = new Vector();
            savedScopes.add(scopes);
            scopes.add(new HashMap());
        }
    }

    /**
     * Opens a frame and declares each parameter: a type matching messages[1] becomes a boolean set
     * to true, and any other type becomes an indexed variable of length 1. The frame stays open,
     * so the caller must pair this with popFrame.
     */
    public void callProcedure(String name) {
        Function2 function = getProcedure(name);
        pushFrame();
        for (int i=0; i< function.params.size(); i++) {
            Operand op = (Operand) function.params.get(i);
            if (op.type == messages[1])
                declareBoolean(op.name, true);
            else declareIndexed(op.name, 1);
        }
    }

    /**
     * Arguments are matched to parameters by position, so args needs at least as many entries as
     * params. A matching-type parameter is declared and then given the Integer through setValue,
     * because dup is true. Any other argument's variable object is stored itself under the
     * parameter name, and its name field is renamed, so caller and callee share one object.
     */
    public void invokeProcedure(Function2 func, Vector args) {
        pushFrame();
        for (int i=0; i< func.params.size(); i++) {
            Operand op = (Operand) func.params.get(i);
            if (op.type == messages[1]) {
                declareBoolean(op.name, true);
                assignValue(op.name, (Integer) args.get(i), true);
            }
            else
                putVariable(op.name, (ScriptVariable2) args.get(i));
        }
    }

    /**
     * Drops the top saved stack and reactivates the one below. Example: after frames A then B, one
     * pop makes A active; a second pop empties savedScopes and leaves scopes pointing at A.
     */
    public void popFrame() {
        if (scoping) {
            savedScopes.remove(savedScopes.size()-1);
        }
        else return;
        if (savedScopes.size()>0)
            scopes = (Vector) savedScopes.get(savedScopes.size()-1);
    }

    public Function2 getProcedure(String name) {
        return (Function2) variables.get(name);
    }

    public Function getElement(String name) {
        return getProcedure(name);
    }

    // procedures are not defined by the grammar, so every call goes to the built-in functions and input classes
    public Object invoke(String name, Vector args) {
        return callBuiltin(name, args);
    }

    /**
     * PropertyUtils resolves the name through the bean getters of context. A null context or a
     * missing property becomes a ScriptExecutionException, and any other reflection failure is
     * wrapped in a RuntimeException.
     */
    public Object getProperty(Object context, String name) {
        try {
            if (context==null) throw new ScriptExecutionException(messages[6]+ name+ messages[7]);
            return PropertyUtils.getProperty(context, name);
        }
        catch (IllegalArgumentException ex) {
            throw new RuntimeException(ex);
        }
        catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
        catch (NoSuchMethodException ex) {
            throw new ScriptExecutionException(ex.getMessage());
        }
    }

    public abstract Object callBuiltin(String name, Vector args) throws ScriptExecutionException;

    public abstract boolean isBuiltin(String name);

    // searches the scope stack from innermost outwards, then the globals
    public ScriptVariable2 findVariable(String name) {
        if (scopes!=null)
            for (int i= scopes.size()-1; i>=0; i--) {
                ScriptVariable2 var= (ScriptVariable2) ((Map) scopes.get(i)).get(name);
                if (var!=null)
                    return var;
            }
        ScriptVariable2 globalVar= (ScriptVariable2) globals.get(name);
        if (globalVar == null) return null;
        else return globalVar;
    }

    public void requireDeclared(String name) {
        isDeclared(name);
    }

    /**
     * Unknown names are ignored; a constant variable is reported through the interpreter's error
     * channel, and execution continues.
     */
    public void warnIfFinal(String name) {
        ScriptVariable2 var= findVariable(name);
        if (var==null) return;
        if (var.constant) {
            interpreter.reportError(messages[5]+ name+"");
        }
    }

    public boolean isDeclared(String name) {
        ScriptVariable2 var=findVariable(name);
        return (var!=null);
    }

    public ScriptVariable2 getArgument(String name) {
        return findVariable(name);
    }

    public Object getValue(String name) 
    {
        // Three reserved names are matched case-insensitively before any lookup, giving null, TRUE
        // and FALSE respectively.
        if (name.equalsIgnoreCase(messages[0])) return null;
        if (name.equalsIgnoreCase(messages[4]))  return Boolean.TRUE;
        if (name.equalsIgnoreCase(messages[2])) return Boolean.FALSE;
        ScriptVariable2 var= findVariable(name);
        if (var == null) throw new ScriptExecutionException(messages[3]+ name);
        // The variable must exist and its kind must equal messages[1]; otherwise the same error is
        // thrown.
        if (!var.kind.equals(messages[1])) throw new ScriptExecutionException(messages[3]+ name);
        // an object array is turned into flags telling which entries are set
        if (var.getValue() instanceof ObjectArray)
        {
            // A new array of the same length is built, leaving the variable untouched; for
            // example, entries [x, null, y] give [true, false, true].
            BooleanArray flags= new BooleanArray();
            for (Object element : ((ObjectArray) var.getValue()).toArray())
                flags.add(element!=null);
            return flags;
        }
        return var.getValue();
    }

    public Object getElement(String name, Double index) {
        ScriptVariable2 var= findVariable(name);
        if (var == null) return null;
        // The cast truncates toward zero, so index 2.9 reads element 2.
        return (var).getElement((int) (index.doubleValue()));
    }

    /**
     * An undeclared name is first declared as a boolean false in the current scope. dup then
     * selects setValue over assign.
     */
    public void assignValue(String name, Object val, Boolean dup) 
    {
        declareFalse(name);
        ScriptVariable2 var= findVariable(name);
        if (var != null) {
            if (dup)
                (var).setValue(val);
            else {
                (var).assign(val);
            }
        }
    }

    public void setValue(String name, Object value) {
        declareFalse(name);
        ScriptVariable2 variable= findVariable(name);
        if (variable== null) return;
        (variable).assign(value);
    }

    public void setElement(String name, Object val, Double index) 
    {
        // If the name is absent, it is declared through declareInt with index+1, so index 4.0
        // passes 5; an existing variable is not changed by this call.
        declareInt(name, index.intValue()+1);
        ScriptVariable2 var= findVariable(name);
        if (var==null) return;
        (var).setElement(val,(int) (index.doubleValue()));
    }

    public void declareFalse(String name) {
        declareBoolean(name, false);
    }

    public void declare(String name) {
        declareFalse(name);
    }

    public void markAssigned(String name) {
        ScriptVariable2 var= findVariable(name);
        if (var!=null) var.assigned = Boolean.TRUE;
    }

    /**
     * This does nothing if the name is visible in any scope or in globals, so an inner declaration
     * never shadows an outer one.
     */
    public void declareBoolean(String name, Boolean value) 
    {
        Map scope= currentScopeMap();
        ScriptVariable2 var= findVariable(name);
        if (var!=null) return;
        scope.put(name,scoped(new ScriptVariable2(name, nextId(), value)));
    }

    public void declareInt(String name,int value) 
    {
        Map scope= currentScopeMap();
        ScriptVariable2 var= findVariable(name);
        if (var!=null) return;
        scope.put(name,scoped(new ScriptVariable2(name, value, nextId())));
    }

    public void declareIndexed(String name, Integer len) {
        Map scope= currentScopeMap();
        // The id advances even when the name already exists. Unlike the other declare methods, a
        // duplicate is reported as an error.
        idCounter++;
        ScriptVariable2 var= findVariable(name);
        if (var!=null){
            interpreter.reportError(messages[10]+ name+ messages[9]);
            return;
        }
        scope.put(name, scoped(new ScriptVariable2(name, len, idCounter)));
    }

    // a variable reports its errors (read before assignment) to the interpreter
    private ScriptVariable2 scoped(ScriptVariable2 var) {
        var.setScope(interpreter);
        return var;
    }

    /**
     * Returns the innermost map when scoping is on and a stack exists; otherwise it returns
     * globals.
     */
    private Map currentScopeMap() {
        if (scopes!=null&&scoping)  return (Map) scopes.get(scopes.size()-1);
        else return globals;
    }

    /**
     * This overwrites any entry of that name in the current map without checking outer scopes,
     * unlike the declare methods.
     */
    public void putVariable(String name, ScriptVariable2 value) {
        Map scope= currentScopeMap();
        (value).name = name;
        scope.put(name, value);
    }

    public void setScoping(boolean scoping) {
        this.scoping = scoping;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void clear() {
        clearOutput();
    }

    /**
     * Both this method and setEnabled read and write the same failed flag as isFailed and
     * setFailed.
     */
    public boolean isOutputEnabled() {
        return isFailed();
    }

    public void setEnabled(boolean enabled) {
        setFailed(enabled);
    }

    public void print(String message, Color color) {
        writeMessage(message, color);
    }

    /**
     * Gives the package's queued tasks access to the private appendMessage.
     */
    static void appendMessageTo(Environment environment, String msg, Color color) {
        (environment).appendMessage(msg, color);
    }
}
