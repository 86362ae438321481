package ixnenia.script;

import com.sosnoski.util.array.BooleanArray;
import com.sosnoski.util.array.DoubleArray;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.jdesktop.swingx.JXHeader;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

import ixnenia.AppContext;
import ixnenia.core.Dataset;
import ixnenia.exceptions.ScriptExecutionException;

/**
 * Basic operations for script interpreter, defining type-specific operators
 * in a single place.
 */
public class ScriptOperators {

    // interpreter instance currently using this operator instance
    private Interpreter context;
    
    // current operand values: the first operand is stored by assign() and the
    // second operand by setNewValue(), each as a number, a series or a text
    public DoubleArray series;
    public DoubleArray newSeries;
    public String text;
    public String newText;
    public Double number;
    public Double newNumber;
    
    // script variables
    private Map<String,Object> variables = new HashMap<String,Object>();

    // message texts, stored encoded and decoded when the class is loaded
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    /**
     * Decode a message text by XOR with a repeating five-value key.
     * 
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Pad a series with zeros: the values are shifted right by the pad size,
     * the front is filled with zeros and the last values are dropped.
     * 
     * @param input input series
     * @param padsize amount of padding
     * @return padded array
     */
    public DoubleArray padFront(DoubleArray input, int padsize) {
        double[] padded = new double[input.size()];
        System.arraycopy(input.toArray(), 0, padded, padsize, input.size()-padsize);
        return new DoubleArray(padded);
    }
    
    /** 
     * Score a dataset. Not supported; always throws.
     * 
     * @param data dataset to score
     * @param formula formula for scoring data
     * @return calculated vector scores in array
     */
    public DoubleArray scoreDataset(Dataset data, DoubleArray formula) {
        throw new NotImplementedException();
    }
    
    /**
     * Evaluate node containing logical AND of expressions. The operator is
     * shortcut -- if the first operand is {@code null} or {@code false}, 
     * {@code false} is returned without evaluating the second operand.
     * 
     * @param context current walker context
     * @param tree node tree being evaluated
     * @param expressionWalker walker to use for possible evaluation
     * @param lhs result of first subnode evaluation
     * @return combine result object
     */
    public Object evalAnd(ScriptTreeWalker context, CommonTree tree, ScriptTreeWalker2 expressionWalker, Object lhs) 
            throws RecognitionException {
        if (lhs == null) {
            return Boolean.FALSE;
        }
        if (lhs instanceof Boolean && lhs.equals(Boolean.FALSE)) {
            // false value for first operand, so skip second
            return Boolean.FALSE;
        }
        context.push(context.getNodeIndex((CommonTree)tree.getChild(1)));
        Object rhs = expressionWalker.evaluateExpression().value;
        context.pop();
        return and(lhs, rhs);
    }
    
    /**
     * General logical AND of two expression values. Numbers are taken as true
     * when equal to 1; booleans and boolean arrays are combined, arrays
     * element by element.
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object and(Object lhs, Object rhs) {
        if (lhs instanceof Double) {
            lhs = (Double)lhs == 1;
        }
        if (rhs instanceof Double) {
            rhs = (Double)rhs == 1;
        }
        if (lhs instanceof Boolean) {
            if (rhs instanceof Boolean) {
                return (Boolean)lhs && (Boolean)rhs;
            } else if (rhs instanceof BooleanArray) {
                return andScalar((Boolean)lhs, (BooleanArray)rhs);
            }
        } else if (lhs instanceof BooleanArray) {
            if (rhs instanceof BooleanArray) {
                boolean[] left = ((BooleanArray)lhs).toArray();
                boolean[] right = ((BooleanArray)rhs).toArray();
                BooleanArray result = new BooleanArray(left.length);
                for (int i=0; i<left.length; i++) {
                    result.add(left[i] && right[i]);
                }
                return result;
            } else if (rhs instanceof Boolean) {
                return andScalar((Boolean)rhs, (BooleanArray)lhs);
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[26] + left + strings[22] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[26] + left + strings[22] + right);
    }
    
    /**
     * Logical AND of a single value and an array.
     * 
     * @param lval value
     * @param rval array
     * @return combined values
     */
    private BooleanArray andScalar(Boolean lval, BooleanArray rval) {
        
        // handle segment-wise AND operation
        BooleanArray result = new BooleanArray(rval.size());
        for (int i=0; i<rval.size(); i++) {
            result.add(lval && rval.get(i));
        }
        return result;
    }

    /**
     * Evaluate node containing logical OR of expressions. The operator is 
     * shortcut -- if the first operand is {@code true}, that is returned
     * without evaluating the second operand.
     * 
     * @param context current walker context
     * @param tree node tree being evaluated
     * @param expressionWalker walker to use for possible evaluation
     * @param lhs result of first subnode evaluation
     * @return combine result object
     */
    public Object evalOr(ScriptTreeWalker context, CommonTree tree, ScriptTreeWalker2 expressionWalker, Object lhs) 
            throws RecognitionException {
        if (lhs instanceof Boolean && lhs.equals(Boolean.TRUE)) {
            // true value for first operand, so skip second
            return Boolean.TRUE;
        }
        context.push(context.getNodeIndex((CommonTree)tree.getChild(1)));
        Object rhs = expressionWalker.evaluateExpression().value;
        context.pop();
        return or(lhs, rhs);
    }
    
    /**
     * General logical OR of two expression values. Numbers are taken as true
     * when equal to 1; booleans and boolean arrays are combined, arrays
     * element by element.
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object or(Object lhs, Object rhs) {
        if (lhs instanceof Double) {
            lhs = (Double)lhs == 1;
        }
        if (rhs instanceof Double) {
            rhs = (Double)rhs == 1;
        }
        if (lhs instanceof Boolean) {
            if (rhs instanceof Boolean) {
                return (Boolean)lhs || (Boolean)rhs;
            } else if (rhs instanceof BooleanArray) {
                return orScalar((Boolean)lhs, (BooleanArray)rhs);
            }
        } else if (lhs instanceof BooleanArray) {
            if (rhs instanceof BooleanArray) {
                boolean[] left = ((BooleanArray)lhs).toArray();
                boolean[] right = ((BooleanArray)rhs).toArray();
                BooleanArray result = new BooleanArray(left.length);
                for (int i=0; i<left.length; i++) {
                    result.add(left[i] || right[i]);
                }
                return result;
            } else if (rhs instanceof Boolean) {
                return orScalar((Boolean)rhs, (BooleanArray)lhs);
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[25] + left + strings[22] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[25] + left + strings[22] + right);
    }
    
    /**
     * Logical OR of a single value and an array.
     * 
     * @param lval value
     * @param rval array
     * @return combined values
     */
    private BooleanArray orScalar(Boolean lval, BooleanArray rval) {
        
        // handle segment-wise OR operation
        BooleanArray result = new BooleanArray(rval.size());
        for (int i=0; i<rval.size(); i++) {
            result.add(lval || rval.get(i));
        }
        return result;
    }
    
    private DoubleArray toDoubles(BooleanArray array) {
        DoubleArray result = new DoubleArray(array.size());
        for (boolean b : array.toArray()) {
            result.add(b ? 1.0 : 0.0);
        }
        return result;
    }
    
    /**
     * General logical greater-than test between two expression values. This really only 
     * provides shortcuts for acting on special types (combining a scalar and an array, 
     * or two scalar types, for example). 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object greaterThan(Object lhs, Object rhs) {
        if (lhs instanceof Boolean) {
            lhs = ((Boolean)lhs) ? 1.0 : 0.0;
        }
        if (rhs instanceof Boolean) {
            rhs = ((Boolean)rhs) ? 1.0 : 0.0;
        }
        if (lhs instanceof BooleanArray) {
            lhs = toDoubles((BooleanArray)lhs);
        }
        if (rhs instanceof BooleanArray) {
            rhs = toDoubles((BooleanArray)rhs);
        }
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                double[] left = ((DoubleArray)lhs).toArray();
                double[] right = ((DoubleArray)rhs).toArray();
                BooleanArray result = new BooleanArray(left.length);
                for (int i=0; i<left.length; i++) {
                    result.add(left[i] > right[i]);
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value > (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof Double) {
                return (Double)lhs > (Double)rhs;
            } else if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add((Double)lhs > value);
                }
                return result;
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[21] + left + strings[22] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[21] + left + strings[22] + right);
    }
    
    /**
     * General logical less-than test between two expression values. This really only 
     * provides shortcuts for acting on special types (combining a scalar and an array, 
     * or two scalar types, for example). 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object lessThan(Object lhs, Object rhs) {
        if (lhs instanceof Boolean) {
            lhs = ((Boolean)lhs) ? 1.0 : 0.0;
        }
        if (rhs instanceof Boolean) {
            rhs = ((Boolean)rhs) ? 1.0 : 0.0;
        }
        if (lhs instanceof BooleanArray) {
            lhs = toDoubles((BooleanArray)lhs);
        }
        if (rhs instanceof BooleanArray) {
            rhs = toDoubles((BooleanArray)rhs);
        }
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                DoubleArray left = (DoubleArray)lhs;
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(left.size());
                for (int i=0; i<left.size(); i++) {
                    result.add(left.get(i) < right.get(i));
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value < (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof Double) {
                return (Double)lhs < (Double)rhs;
            } else if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add((Double)lhs < value);
                }
                return result;
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[27] + left + strings[22] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[27] + left + strings[22] + right);
    }
    
    /**
     * Store the first operand value.
     * 
     * @param arg1 new value
     * @return set value
     */
    public Object assign(Object arg1) {
        if (arg1 instanceof Double) {
            number = (Double)arg1;
            series = null;
            text = null;
        } else if (arg1 instanceof Long) {
            number = ((Long)arg1).doubleValue();
            series = null;
            text = null;
        } else if (arg1 instanceof Integer) {
            number = ((Integer)arg1).doubleValue();
            series = null;
            text = null;
        } else if (arg1 instanceof DoubleArray) {
            series = (DoubleArray)arg1;
            number = null;
            text = null;
        } else if (arg1 instanceof Boolean) {
            number = ((Boolean)arg1).equals(Boolean.TRUE) ? 1.0 : 0.0;
            series = null;
            text = null;
        } else if (arg1 instanceof BooleanArray) {
            series = new DoubleArray(((BooleanArray)arg1).size());
            number = null;
            text = null;
            for (boolean b : ((BooleanArray)arg1).toArray()) {
                series.add(b ? 1.0 : 0.0);
            }
        } else if (arg1 instanceof String) {
            text = (String)arg1;
            series = null;
            number = null;
        } else {
            String typename = arg1 == null ? strings[10] : arg1.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[8] + typename + strings[7]);
        }
        return arg1;
    }
    
    /**
     * Store the second operand value.
     * 
     * @param arg2 new value
     */
    public void setNewValue(Object arg2) {
        if (arg2 instanceof Double) {
            newNumber = (Double)arg2;
            newSeries = null;
            newText = null;
        } else if (arg2 instanceof Long) {
            newNumber = ((Long)arg2).doubleValue();
            newSeries = null;
            newText = null;
        } else if (arg2 instanceof Integer) {
            newNumber = ((Integer)arg2).doubleValue();
            newSeries = null;
            newText = null;
        } else if (arg2 instanceof DoubleArray) {
            newSeries = (DoubleArray)arg2;
            newNumber = null;
            newText = null;
        } else if (arg2 instanceof Boolean) {
            newNumber = ((Boolean)arg2).equals(Boolean.TRUE) ? 1.0 : 0.0;
            newSeries = null;
            newText = null;
        } else if (arg2 instanceof BooleanArray) {
            newSeries = new DoubleArray(((BooleanArray)arg2).size());
            newNumber = null;
            newText = null;
            for (boolean b : ((BooleanArray)arg2).toArray()) {
                newSeries.add(b ? 1.0 : 0.0);
            }
        } else if (arg2 instanceof String) {
            newText = (String)arg2;
            newSeries = null;
            newNumber = null;
        } else {
            if (arg2 == null) {
                throw new ScriptExecutionException(strings[9]);
            } else {
                String typename = arg2.getClass().getSimpleName();
                throw new ScriptExecutionException(strings[8] + typename + strings[7]);
            }
        } 
    }
    
    /**
     * Double-precision sum which preserves NaN values. The floating point
     * imprecision is removed by rounding to 5 decimal places.
     * 
     * @param left sum left value
     * @param right sum right value
     */
    private double addRounded(double left, double right) {
        if (Double.isNaN(left) || Double.isNaN(right)) {
            return Double.NaN;
        } else {
            return Math.round((left+right)*100000) / 100000.0d;
        }
    }

    /**
     * Sum two operands, using the operand types to select the action
     * and return type.
     *
     * @param arg1 value for first operand
     * @param arg2 value for second operand
     * @return resulting value
     */
    public Object add2(Object arg1, Object arg2) {
        assign(arg1);
        setNewValue(arg2);
        
        if (series != null && newSeries != null) {
            // series + series
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(addRounded(newSeries.get(i), series.get(i)));
            }
            newSeries = null;
            return result;
        } else if (number != null && newNumber != null) {
            // number + number
            number = addRounded(number, newNumber);
            newNumber = null;
            return number;
        } if (number != null && newSeries != null) {
            // number + series
            DoubleArray result = new DoubleArray(newSeries.size());
            for (int i=0; i<newSeries.size(); i++) {
                result.add(addRounded(newSeries.get(i), number));
            }
            series = newSeries;
            number = null;
            return result;
        } else if (text != null && newNumber != null) {
            // text + number
            return text + newNumber;
        } else if (text != null && newText != null) {
            // text + text
            return text + newText;
        } else if (series !=null && newNumber != null) {
            // series + number
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(addRounded(series.get(i), newNumber));
            }
            newNumber = null;
            return result;
        } else {
            // error -- unsupported operand combination
            String leftType = arg1 == null ? strings[10] : arg1.getClass().getSimpleName();
            String rightType = arg2 == null ? strings[10] : arg2.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + leftType + strings[24] + rightType);
        }
    }

    /**
     * Double-precision difference which preserves NaN values. The floating
     * point imprecision is removed by rounding to 5 decimal places.
     * 
     * @param left difference left value
     * @param right difference right value
     */
    private double subtractRounded(double left, double right) {
        if (Double.isNaN(left) || Double.isNaN(right)) {
            return Double.NaN;
        } else {
            return Math.round((left - right)*100000)/100000.0d;
        }
    }

    /**
     * Subtract one operand from another, using the operand types to select the
     * action and return type.
     *
     * @param arg1 value for first operand
     * @param arg2 value for second operand
     * @return resulting value
     */
    public Object subtract(Object arg1, Object arg2) {
        assign(arg1);
        setNewValue(arg2);
        
        if (series != null && newSeries != null) {
            // series - series
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(i, subtractRounded(series.get(i), newSeries.get(i)));
            }
            newSeries = null;
            return result;
        } else if (number != null && newNumber != null) {
            // number - number
            number = subtractRounded(number, newNumber);
            newNumber = null;
            return number;
        } if (number != null && newSeries != null) {
            // number - series
            DoubleArray result = new DoubleArray(newSeries.size());
            for (int i=0; i<newSeries.size(); i++) {
                result.add(i, subtractRounded(number, newSeries.get(i)));
            }
            series = newSeries;
            number = null;
            return result;
        } else if (series !=null && newNumber != null) {
            // series - number
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(i, subtractRounded(series.get(i), newNumber));
            }
            newNumber = null;
            return result;
        } else {
            // error -- unsupported operand combination
            String leftType = arg1 == null ? strings[10] : arg1.getClass().getSimpleName();
            String rightType = arg2 == null ? strings[10] : arg2.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + leftType + strings[23] + rightType);
        }
    }

    /**
     * Double-precision multiply which preserves NaN values. The floating
     * point imprecision is removed by rounding to 5 decimal places.
     * 
     * @param left product left value
     * @param right product right value
     */
    private double multiplyRounded(double left, double right) {
        if (Double.isNaN(left) || Double.isNaN(right)) {
            return Double.NaN;
        } else {
            return Math.round(left*right*100000) / 100000.0d;
        }
    }

    /**
     * Multiply two operands, using the operand types to select the action
     * and return type.
     *
     * @param arg1 value for first operand
     * @param arg2 value for second operand
     * @return resulting value
     */
    public Object multiply(Object arg1, Object arg2) {
        assign(arg1);
        setNewValue(arg2);

        if (series != null && newSeries != null) {
            // series * series
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(i, multiplyRounded(series.get(i), newSeries.get(i)));
            }
            newSeries = null;
            return result;
        } else if (number != null && newNumber != null) {
            // number * number
            number = multiplyRounded(number, newNumber);
            newNumber = null;
            return number;
        } if (number != null && newSeries != null) {
            // number * series
            DoubleArray result = new DoubleArray(newSeries.size());
            for (int i=0; i<newSeries.size(); i++) {
                result.add(i, multiplyRounded(newSeries.get(i), number));
            }
            series = newSeries;
            number = null;
            return result;
        } else if (series !=null && newNumber != null) {
            // series * number
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                result.add(i, multiplyRounded(series.get(i), newNumber));
            }
            newNumber = null;
            return result;
        } else {
            // error -- unsupported operand combination
            String leftType = arg1 == null ? strings[10] : arg1.getClass().getSimpleName();
            String rightType = arg2 == null ? strings[10] : arg2.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + leftType + strings[28] + rightType);
        }
    }

    /**
     * Double-precision divide which preserves NaN values and gives NaN for a
     * zero divisor. The floating point imprecision is removed by rounding to
     * 5 decimal places.
     * 
     * @param left dividend
     * @param right divisor
     */
    private Double divideRounded(Double left, Double right) {
        if (Double.isNaN(left) || Double.isNaN(right)) {
            return Double.NaN;
        } else if (right == 0.0d) {
            return Double.NaN;
        } else {
            return Math.round((left / right*100000)) / 100000.0d;
        }
    }

    /**
     * Divide one operand by another, using the operand types to select the
     * action and return type.
     *
     * @param arg1 value for first operand
     * @param arg2 value for second operand
     * @return resulting value
     */
    public Object divide(Object arg1, Object arg2) {
        assign(arg1);
        setNewValue(arg2);

        if (series != null && newSeries != null) {
            // series / series
            double next;
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                next = divideRounded(series.get(i), newSeries.get(i));
                if (next == Double.POSITIVE_INFINITY) {
                    // replace infinite result with zero; leave NaN unchanged
                    next = 0.0d;
                }
                result.add(i, next);
            }
            newSeries = null;
            return result;
        } else if (number != null && newNumber != null) {
            // number / number
            number = divideRounded(number, newNumber);
            if (number == Double.POSITIVE_INFINITY) {
                // replace infinite result with zero; leave NaN unchanged
                number = 0.0d;
            }
            newNumber = null;
            return number;
        } if (number != null && newSeries != null) {
            // number / series
            double next;
            DoubleArray result = new DoubleArray(newSeries.size());
            for (int i=0; i<newSeries.size(); i++) {
                next = divideRounded(number, newSeries.get(i));
                if (next == Double.POSITIVE_INFINITY) {
                    // replace infinite result with zero; leave NaN unchanged
                    next = 0.0d;
                }
                result.add(i, next);
            }
            series = newSeries;
            number = null;
            return result;
        } else if (series !=null && newNumber != null) {
            // series / number
            double next;
            DoubleArray result = new DoubleArray(series.size());
            for (int i=0; i<series.size(); i++) {
                next = divideRounded(series.get(i), newNumber);
                if (next == Double.POSITIVE_INFINITY) {
                    // replace infinite result with zero; leave NaN unchanged
                    next = 0.0d;
                }
                result.add(i, next);
            }
            newNumber = null;
            return result;
        } else {
            // error -- unsupported operand combination
            String leftType = arg1 == null ? strings[10] : arg1.getClass().getSimpleName();
            String rightType = arg2 == null ? strings[10] : arg2.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + leftType + strings[20] + rightType);
        }
    }
    
    /**
     * Apply a value to the filter property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    void applyFilter(Dataset dataset, Object value) {
        if (value instanceof BooleanArray) {
            dataset.setFilter((BooleanArray)value);
        } else {
            if (value instanceof Double) {
                // 0 and 1 are taken as false and true
                double dvalue = (Double)value;
                if (dvalue == 0) {
                    value = false;
                } else if (dvalue == 1) {
                    value = true;
                }
            } else if (!(value instanceof Boolean)) {
                if (value == null) {
                    throw new ScriptExecutionException(strings[16]);
                } else {
                    String typename = value.getClass().getSimpleName();
                    throw new ScriptExecutionException(strings[17] + typename + strings[15]);
                }
            }
            Boolean flag = (Boolean)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(flag);
            }
            dataset.setFilter(array);
        }
    }
    
    /**
     * Set an element of the current dataset's filter property to a
     * specific boolean value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setFilterAt(Dataset dataset, Boolean value, int index) {
        // create filter if needed
        BooleanArray filter = dataset.getFilter();
        if (filter == null) {
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(false);
            }
            dataset.setFilter(array);
            filter = dataset.getFilter();
        }
        
        // apply value at index
        filter.set(index, value);
    }
    
    /**
     * Apply a value to the score property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applyScore(Dataset dataset, Object value) {
        if (value instanceof DoubleArray) {
            dataset.setScore((DoubleArray)value);
        } else if (value instanceof Double) {
            Double dval = (Double)value;
            int size = dataset.getClose().size();
            double[] scores = new double[size];
            dataset.setScore(new DoubleArray(scores));
            for (int i=0; i<size; i++) {
                scores[i] = dval;
            }
        } else {
            if (value == null) {
                throw new ScriptExecutionException(strings[12]);
            } else {
                String typename = value.getClass().getSimpleName();
                throw new ScriptExecutionException(strings[13] + typename + strings[11]);
            }
        }
    }
    
    /**
     * Set an element of the current dataset's score property to a
     * specific double value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setScoreAt(Dataset dataset, Double value, int index) {
        dataset.getScore().set(index, value);
    }

    /**
     * Apply a value to the buy property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applyBuy(Dataset dataset, Object value) {
        if (value instanceof BooleanArray) {
            dataset.setBuy((BooleanArray)value);
        } else {
            if (value instanceof Double) {
                // 0 and 1 are taken as false and true
                double dvalue = (Double)value;
                if (dvalue == 0) {
                    value = false;
                } else if (dvalue == 1) {
                    value = true;
                }
            } else if (!(value instanceof Boolean)) {
                if (value == null) {
                    throw new ScriptExecutionException(strings[35]);
                } else {
                    String typename = value.getClass().getSimpleName();
                    throw new ScriptExecutionException(strings[34] + typename + strings[33]);
                }
            }
            Boolean flag = (Boolean)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(flag);
            }
            dataset.setBuy(array);
        }
    }

    /**
     * Apply a value to the short sell property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applyShortSell(Dataset dataset, Object value) {
        if (value instanceof BooleanArray) {
            dataset.setShortSell((BooleanArray)value);
        } else {
            if (value instanceof Double) {
                // 0 and 1 are taken as false and true
                double dvalue = (Double)value;
                if (dvalue == 0) {
                    value = false;
                } else if (dvalue == 1) {
                    value = true;
                }
            } else if (!(value instanceof Boolean)) {
                if (value == null) {
                    throw new ScriptExecutionException(strings[37]);
                } else {
                    String typename = value.getClass().getSimpleName();
                    throw new ScriptExecutionException(strings[36] + typename + strings[38]);
                }
            }
            Boolean flag = (Boolean)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(flag);
            }
            dataset.setShortSell(array);
        }
    }

    /**
     * Set an element of the current dataset's buy property to a
     * specific boolean value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setBuyAt(Dataset dataset, Boolean value, int index) {
        if (dataset.getBuy() == null) {
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(false);
            }
            dataset.setBuy(array);
        }
        if (value == null) {
            throw new ScriptExecutionException(strings[6]);
        }
        dataset.getBuy().set(index, value);
    }

    /**
     * Set an element of the current dataset's short sell property to a
     * specific boolean value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setShortSellAt(Dataset dataset, Boolean value, int index) {
        // create short_sell if needed
        BooleanArray shortSell = dataset.getShortSell();
        if (shortSell == null) {
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(false);
            }
            dataset.setShortSell(array);
            shortSell = dataset.getShortSell();
        }
        
        // apply value at index
        shortSell.set(index, value);
    }

    /**
     * Apply a value to the sell property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applySell(Dataset dataset, Object value) {
        if (value instanceof BooleanArray) {
            dataset.setSell((BooleanArray)value);
        } else if (value instanceof Boolean) {
            Boolean flag = (Boolean)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(flag);
            }
            dataset.setSell(array);
        } else if (value instanceof Double) {
            double dvalue = (Double)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                if (dvalue == 1) {
                    array.add(true);
                } else {
                    array.add(false);
                }
            }
            dataset.setSell(array);
        } else {
            if (value == null) {
                throw new ScriptExecutionException(strings[32]);
            } else {
                String typename = value.getClass().getSimpleName();
                throw new ScriptExecutionException(strings[31] + typename + strings[30]);
            }
        }
    }
    
    /**
     * Apply a value to the cover property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applyCover(Dataset dataset, Object value) {
        if (value instanceof BooleanArray) {
            dataset.setCover((BooleanArray)value);
        } else if (value instanceof Boolean) {
            Boolean flag = (Boolean)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(flag);
            }
            dataset.setCover(array);
        } else if (value instanceof Double) {
            double dvalue = (Double)value;
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                if (dvalue == 1) {
                    array.add(true);
                } else {
                    array.add(false);
                }
            }
            dataset.setCover(array);
        } else {
            if (value == null) {
                throw new ScriptExecutionException(strings[2]);
            } else {
                String typename = value.getClass().getSimpleName();
                throw new ScriptExecutionException(strings[1] + typename + strings[0]);
            }
        }
    }
    
    /**
     * Set an element of the current dataset's sell property to a
     * specific boolean value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setSellAt(Dataset dataset, Boolean value, int index) {
        BooleanArray sell = dataset.getSell();
        if (sell == null) {
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(false);
            }
            dataset.setSell(array);
            sell = dataset.getSell();
        }
        sell.set(index, value);
    }

    /**
     * Set an element of the current dataset's cover property to a
     * specific boolean value.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     * @param index index to set
     */
    public void setCoverAt(Dataset dataset, Boolean value, int index) {
        BooleanArray cover = dataset.getCover();
        if (cover == null) {
            int size = dataset.getClose().size();
            BooleanArray array = new BooleanArray(size);
            for (int i=0; i<size; i++) {
                array.add(false);
            }
            dataset.setCover(array);
            cover = dataset.getCover();
        }
        cover.set(index, value);
    }

    /**
     * Apply a value to the trailstop property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applyTrailStop(Dataset dataset, Double value) {
            dataset.setTrailstop(value);
    }
    
    /**
     * Apply value to the sellafter property of the current dataset.
     * 
     * @param dataset dataset to update
     * @param value value to apply
     */
    public void applySellAfter(Dataset dataset, Double value) {
            dataset.setSellafter(value);
    }
    
    /**
     * Get mapping of variable names to values for current run.
     * 
     * @return mapping of name to values
     */
    public Map<String,Object> getVariables() {
        return variables;
    }
    
    /**
     * Apply set of variable names to values.
     * 
     * @param variables mapping of name to values
     */
    public void setVariables(Map<String,Object> variables) {
        this.variables = variables;
    }

    /**
     * Equality between two expression values. This really only provides
     * shortcuts for acting on special types (combining a scalar and an array, 
     * for example); other values are compared with {@code equals}. 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object equal(Object lhs, Object rhs) {
        if (lhs instanceof Boolean) {
            lhs = ((Boolean)lhs) ? 1.0 : 0.0;
        }
        if (rhs instanceof Boolean) {
            rhs = ((Boolean)rhs) ? 1.0 : 0.0;
        }
        if (lhs instanceof BooleanArray) {
            lhs = toDoubles((BooleanArray)lhs);
        }
        if (rhs instanceof BooleanArray) {
            rhs = toDoubles((BooleanArray)rhs);
        }
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                DoubleArray left = (DoubleArray)lhs;
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(left.size());
                for (int i=0; i<left.size(); i++) {
                    result.add(left.get(i) == right.get(i));
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value == (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add(((Double)lhs) == value);
                }
                return result;
            }
        }
        if (lhs == null) {
            return rhs == null ? true : false;
        }
        return lhs.equals(rhs);
    }

    /**
     * Not-equality between two expression values. This really only provides
     * shortcuts for acting on special types (combining a scalar and an array, 
     * for example); other values are compared with {@code equals}. 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object notEqual(Object lhs, Object rhs) {
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                DoubleArray left = (DoubleArray)lhs;
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(left.size());
                for (int i=0; i<left.size(); i++) {
                    result.add(left.get(i) != right.get(i));
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value != (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add(((Double)lhs) != value);
                }
                return result;
            }
        }
        if (lhs == null) {
            return rhs != null;
        }
        boolean equal = lhs.equals(rhs);
        return !equal;
    }

    /**
     * Inclusive less-than test between two expression values. This really only 
     * provides shortcuts for acting on special types (combining a scalar and an array, 
     * or two scalar types, for example). 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object lessOrEqual(Object lhs, Object rhs) {
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                DoubleArray left = (DoubleArray)lhs;
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(left.size());
                for (int i=0; i<left.size(); i++) {
                    result.add(left.get(i) <= right.get(i));
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value <= (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof Double) {
                return (Double)lhs <= (Double)rhs;
            } else if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add((Double)lhs <= value);
                }
                return result;
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + left + strings[23] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[19] + left + strings[23] + right);
    }

    /**
     * Inclusive greater-than test between two expression values. This really only 
     * provides shortcuts for acting on special types (combining a scalar and an array, 
     * or two scalar types, for example). 
     * 
     * @param lhs first operand
     * @param rhs second operand
     * @return combined result
     */
    public Object greaterOrEqual(Object lhs, Object rhs) {
        if (lhs instanceof DoubleArray) {
            if (rhs instanceof DoubleArray) {
                DoubleArray left = (DoubleArray)lhs;
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(left.size());
                for (int i=0; i<left.size(); i++) {
                    result.add(left.get(i) >= right.get(i));
                }
                return result;
            } else if (rhs instanceof Double) {
                DoubleArray left = (DoubleArray)lhs;
                BooleanArray result = new BooleanArray(left.size());
                for (double value : left.toArray()) {
                    result.add(value >= (Double)rhs);
                }
                return result;
            }
        } else if (lhs instanceof Double) {
            if (rhs instanceof Double) {
                return (Double)lhs >= (Double)rhs;
            } else if (rhs instanceof DoubleArray) {
                DoubleArray right = (DoubleArray)rhs;
                BooleanArray result = new BooleanArray(right.size());
                for (double value : right.toArray()) {
                    result.add((Double)lhs >= value);
                }
                return result;
            }
        } else {
            // first operand of unsupported type (or null)
            String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
            String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
            throw new ScriptExecutionException(strings[19] + left + strings[23] + right);
        }

        // handle remaining case of mutually incompatible objects
        String left = lhs==null ? strings[10] : lhs.getClass().getSimpleName();
        String right = rhs==null ? strings[10] : rhs.getClass().getSimpleName();
        throw new ScriptExecutionException(strings[19] + left + strings[23] + right);
    }

    /**
     * Negate a value using script data type rules.
     * 
     * @param arg operand to negate
     * @return negated value
     */
    public Object negate(Object arg) {
        if (arg instanceof Double) {
            return -((Double)arg).doubleValue();
        } else if (arg instanceof DoubleArray) {
            DoubleArray result = new DoubleArray();
            for (Double number : ((DoubleArray)arg).toArray()) {
                result.add(-number);
            }
            return result;
        } else {
            throw new ScriptExecutionException(strings[14] + arg);
        }
    }

    /**
     * Logical invert a value using script data type rules.
     * 
     * @param arg operand to invert
     * @return inverted value
     */
    public Object not(Object arg) {
        if (arg instanceof Boolean) {
            return !((Boolean)arg).booleanValue();
        } else if (arg instanceof BooleanArray) {
            BooleanArray result = new BooleanArray();
            for (Boolean flag : ((BooleanArray)arg).toArray()) {
                result.add(!flag);
            }
            return result;
        } else {
            throw new ScriptExecutionException(strings[29] + arg);
        }
    }

    /**
     * Check that a variable node has a value, reporting an error otherwise.
     * 
     * @param variable node to check
     */
    public void assertVariableValue(TreeWalkResult variable) {
        if (variable.value == null) {
            showVariableDialog(variable, strings[18]);
        }
    }

    /**
     * Display tree error dialog. This is done using a SwingUtilities method
     * so everything Swing-related happens in the EDT.
     * 
     * @param tree tree to highlight in dialog
     * @param text message text to display
     */
    public void showTreeDialog(CommonTree tree, String text) {
        try {
            SwingUtilities.invokeAndWait(new TreeDialogTask(this, tree, text));
        } catch (InterruptedException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Display expression error dialog. This is done using a SwingUtilities 
     * method so everything Swing-related happens in the EDT.
     * 
     * @param expr expression to highlight in dialog
     * @param text message text to display
     */
    public void showExpressionDialog(ExprResult expr, String text) {
        try {
            SwingUtilities.invokeAndWait(new ExpressionDialogTask(this, expr, text));
        } catch (InterruptedException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Display variable error dialog, then abort script execution. The dialog
     * is shown using a SwingUtilities method so everything Swing-related
     * happens in the EDT.
     * 
     * @param variable variable to highlight in dialog
     * @param text message text to display
     */
    public void showVariableDialog(TreeWalkResult variable, String text) {
        try {
            SwingUtilities.invokeAndWait(new VariableDialogTask(this, variable, text));
        } catch (InterruptedException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ScriptOperators.class.getName()).log(Level.SEVERE, null, ex);
        }
        throw new ScriptExecutionException();
    }
    
    /**
     * Display dialog showing tree error information.
     * 
     * @param tree tree to highlight in dialog
     * @param text message text to display
     */
    private void displayTreeDialog(CommonTree tree, String text) {
        
        // create dialog containing panel displaying source
        JDialog dialog = new JDialog(AppContext.getMainFrame());
        dialog.setTitle(strings[5]);

        JXHeader header = new JXHeader();
        header.setTitle(strings[4] + context.getScriptName());
        header.setDescription(text);
        header.setMinimumSize(new Dimension(700, 400));
        dialog.add(header, strings[3]);
        
        ScriptErrorPanel panel = new ScriptErrorPanel();
        panel.setSource(context.getScriptSource());
        panel.highlightTree(tree);
        dialog.add(panel);
        
        dialog.setSize(dialog.getMinimumSize());
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
    
    /**
     * Display dialog showing variable error information.
     * 
     * @param variable variable to highlight in dialog
     * @param text message text to display
     */
    private void displayVariableDialog(TreeWalkResult variable, String text) {
        
        // create dialog containing panel displaying source
        JDialog dialog = new JDialog(AppContext.getMainFrame());
        dialog.setTitle(strings[5]);

        JXHeader header = new JXHeader();
        header.setTitle(strings[4] + context.getScriptName());
        header.setDescription(text);
        header.setMinimumSize(new Dimension(700, 400));
        dialog.add(header, strings[3]);
        
        ScriptErrorPanel panel = new ScriptErrorPanel();
        panel.setSource(context.getScriptSource());
        panel.highlightNode(variable);
        dialog.add(panel);
        
        dialog.setSize(dialog.getMinimumSize());
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
    
    /**
     * Display dialog showing expression error information.
     * 
     * @param expr expression to highlight in dialog
     * @param text message text to display
     */
    private void displayExpressionDialog(ExprResult expr, String text) {
        
        // create dialog containing panel displaying source
        JDialog dialog = new JDialog(AppContext.getMainFrame());
        dialog.setTitle(strings[5]);

        JXHeader header = new JXHeader();
        header.setTitle(strings[4] + context.getScriptName());
        header.setDescription(text);
        header.setMinimumSize(new Dimension(700, 400));
        dialog.add(header, strings[3]);
        
        ScriptErrorPanel panel = new ScriptErrorPanel();
        panel.setSource(context.getScriptSource());
        panel.highlightToken(expr);
        dialog.add(panel);
        
        dialog.setSize(dialog.getMinimumSize());
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    public Interpreter getContext() {
        return context;
    }

    public void setContext(Interpreter context) {
        this.context = context;
    }

    static void invokeTreeDialog(ScriptOperators operators, CommonTree tree, String text) {
        operators.displayTreeDialog(tree, text);
    }

    static void invokeExpressionDialog(ScriptOperators operators, ExprResult expr, String text) {
        operators.displayExpressionDialog(expr, text);
    }

    static void invokeVariableDialog(ScriptOperators operators, TreeWalkResult variable, String text) {
        operators.displayVariableDialog(variable, text);
    }
}
