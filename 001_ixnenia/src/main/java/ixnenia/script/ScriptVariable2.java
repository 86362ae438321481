/*
 * Holds one script variable: its name, an id number, a kind label, assigned and constant flags, a
 * value and, for arrays, an ObjectArray of elements. The two-argument constructor makes an
 * unassigned scalar, and the array constructor makes an assigned variable with its own element
 * store. getValue and assign read and write the scalar, and getElement and setElement index into
 * elements or into an array kept in value. Errors are thrown as ScriptExecutionException, or
 * reported through the Interpreter set with setScope, using texts from a string table built when
 * the class loads. Several branches depend on ScriptParser.controlFlag.
 */
package ixnenia.script;

import com.sosnoski.util.array.BooleanArray;
import com.sosnoski.util.array.DoubleArray;
import com.sosnoski.util.array.ObjectArray;

import ixnenia.exceptions.ScriptExecutionException;

public class ScriptVariable2 {
    // Decodes the string table.
    static {
        String[] decoded = new String[9];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Builds a nine-entry table. The first pass, with next at -1, writes index 0 through the
        // default case. Each numbered case writes the next index, and case 7 writes index 8 and
        // publishes the array to strings.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int ready;
            if (length == 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int at = pos;
                    // Each character is XOR-ed with one of five keys picked by its position modulo
                    // 5, one character per pass of the enclosing loop.
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 17;
                                break;
                            case 1:
                                key = 126;
                                break;
                            case 2:
                                key = 113;
                                break;
                            case 3:
                                key = 9;
                                break;
                            default:
                                key = 75;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    ready = 1;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed and the string
                // is stored and interned.
                if (limit <= pos) {
                    String plain = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = plain;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = plain;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = plain;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = plain;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = plain;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[index] = plain;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[index] = plain;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[index] = plain;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = plain;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }

    /**
     * Scalar constructor that also records whether the variable is constant; assign throws for any
     * write once constant is true.
     */
    public ScriptVariable2(String variableName, int id, boolean isConstant) {
        this(variableName, id);
        constant = Boolean.valueOf(isConstant);
    }

    /**
     * Array constructor: the variable starts assigned, with an ObjectArray built from length and
     * size set to the same count. length must not be null, since it is unboxed twice.
     */
    public ScriptVariable2(String variableName, Integer length, int id) {
        constant = Boolean.valueOf(false);
        scope = null;
        name = variableName;
        kind = strings[2];
        elements = new ObjectArray(length.intValue());
        assigned = Boolean.valueOf(true);
        line = id;
        size = length.intValue();
    }

    /**
     * When the control flag is clear, reading an unassigned variable reports an error through
     * scope and returns -1 instead of a value. scope stays null until setScope is called, so it
     * must be set before such a read. When the flag is set, the method returns 1 or 0 for the
     * assigned state instead of the value.
     */
    public Object getValue() {
        boolean flag = assigned.booleanValue();
        if(!ScriptParser.controlFlag) {
            if(!flag) {
                scope.reportError(strings[3] + name + "");
                return Integer.valueOf(-1);
            }
        } else {
            return Integer.valueOf(flag ? 1 : 0);
        }
        return value;
    }

    /**
     * With the control flag clear, looks in the elements array first, then in value as an
     * ObjectArray, DoubleArray or BooleanArray. A negative index throws before anything else. For
     * the three array types kept in value, an index at or past size throws, so index 3 on a
     * three-element DoubleArray fails while index 2 returns a boxed Double. Any other value type
     * throws, with the variable's name in the message.
     */
    public Object getElement(Integer index) {
        boolean control = ScriptParser.controlFlag;
        if(index.intValue() < 0)
            throw new ScriptExecutionException(strings[4] + index);
        Object obj = elements;
        if(!control) {
            // When elements exists, value is not consulted at all.
            if(obj != null)
                return elements.get(index);
            obj = value;
        }
        int check = obj instanceof ObjectArray ? 1 : 0;
        if(!control) {
            if(check != 0) {
                Object element = (ObjectArray) value;
                if(!control) {
                    if(((ObjectArray) element).size() <= index.intValue())
                        throw new ScriptExecutionException(strings[4] + index);
                    element = ((ObjectArray) value).get(index);
                }
                return element;
            }
            check = value instanceof DoubleArray ? 1 : 0;
        }
        if(!control) {
            if(check != 0) {
                DoubleArray doubles = (DoubleArray) value;
                if(!control) {
                    if(doubles.size() <= index.intValue())
                        throw new ScriptExecutionException(strings[4] + index);
                    doubles = (DoubleArray) value;
                }
                // DoubleArray stores primitives, so the element is boxed on the way out.
                return Double.valueOf(doubles.get(index));
            }
            check = value instanceof BooleanArray ? 1 : 0;
        }
        if(!control) {
            if(check == 0)
                throw new ScriptExecutionException(strings[6] + name + strings[5]);
            check = ((BooleanArray) value).size();
        }
        if(!control) {
            if(check <= index.intValue())
                throw new ScriptExecutionException(strings[4] + index);
            // The BooleanArray entry travels through check as 1 for true and 0 for false, and is
            // boxed back to a Boolean.
            check = ((BooleanArray) value).get(index) ? 1 : 0;
        }
        return Boolean.valueOf(check != 0);
    }

    /**
     * Stores the value and marks the variable assigned, with no constant check and no conversion
     * of the new value.
     */
    public void setValue(Object newValue) {
        value = newValue;
        assigned = Boolean.valueOf(true);
    }

    /**
     * Script-level assignment: writing to a constant throws, with its name in the message. If the
     * current value is a Boolean and the new value is a Number, the number becomes a Boolean that
     * is true only when it is greater than zero. So 2.5 stores true, and -1 or 0 stores false. Any
     * other combination stores newValue unchanged.
     */
    public void assign(Object newValue) {
        boolean control = ScriptParser.controlFlag;
        boolean check = constant.booleanValue();
        if(!control) {
            if(check)
                throw new ScriptExecutionException(strings[8] + name + "");
            if(control) {
                setValue(newValue);
                return;
            }
            check = value instanceof Boolean;
        }
        if(check) {
            int sign = newValue instanceof Number ? 1 : 0;
            if(!control) {
                if(sign == 0) {
                    setValue(newValue);
                    return;
                }
                double d = ((Number) newValue).doubleValue();
                sign = d > 0.0D ? 1 : d == 0.0D ? 0 : -1;
            }
            if(!control)
                sign = sign > 0 ? 1 : 0;
            newValue = Boolean.valueOf(sign != 0);
        }
        setValue(newValue);
    }

    /**
     * Writes one element, trying the containers in the order getElement reads them: elements
     * first, then value as a DoubleArray, a BooleanArray or a plain boolean array. The boolean
     * containers accept a Boolean, or a Number equal to exactly 0 or 1, stored as false or true.
     * Any other number, such as 2, -1 or 0.5, or any other type, throws with the element's class
     * name. If value is none of these containers, the call returns without storing.
     */
    public void setElement(Object element, Integer index) {
        boolean control = ScriptParser.controlFlag;
        if(elements != null) {
            elements.set(index, element);
            return;
        }
        int check = value instanceof DoubleArray ? 1 : 0;
        if(!control) {
            if(check != 0) {
                try {
                    ((DoubleArray) value).set(index, (Double) element);
                    return;
                } catch(ClassCastException ex) {
                    throw new ScriptExecutionException(element.getClass().getSimpleName() + strings[0]);
                }
            }
            check = value instanceof BooleanArray ? 1 : 0;
        }
        if(!control) {
            if(check != 0) {
                int test = element instanceof Boolean ? 1 : 0;
                if(!control) {
                    if(test != 0) {
                        ((BooleanArray) value).set(index, (Boolean) element);
                        if(!control)
                            return;
                    }
                    test = element instanceof Number ? 1 : 0;
                }
                // Leaving rejected means the element cannot become a boolean. Leaving decided
                // means a Number has been checked to be 0 or 1 and target now holds the array.
                rejected: {
                    Object target;
                    decided: {
                        if(!control) {
                            if(test == 0)
                                break rejected;
                            target = (Number) element;
                            if(control)
                                break decided;
                            double number = ((Number) target).doubleValue();
                            test = number > 0.0D ? 1 : number == 0.0D ? 0 : -1;
                        }
                        if(test != 0) {
                            target = (Number) element;
                            if(!control) {
                                if(((Number) target).doubleValue() != 1.0D)
                                    break rejected;
                                target = value;
                            }
                        } else {
                            target = value;
                        }
                    }
                    BooleanArray array = (BooleanArray) target;
                    int position = index;
                    double number = ((Number) element).doubleValue();
                    int sign = number > 0.0D ? 1 : number == 0.0D ? 0 : -1;
                    if(!control)
                        sign = sign > 0 ? 1 : 0;
                    array.set(position, sign != 0);
                    if(!control)
                        return;
                }
                throw new ScriptExecutionException(element.getClass().getSimpleName() + strings[1]);
            }
            // A plain boolean array is the last container tried; its writes follow the same rule
            // as the BooleanArray branch.
            check = value instanceof boolean[] ? 1 : 0;
        }
        if(!control) {
            if(check == 0)
                return;
            check = element instanceof Boolean ? 1 : 0;
        }
        if(!control) {
            if(check != 0) {
                ((boolean[]) value)[index.intValue()] = (Boolean) element;
                if(!control)
                    return;
            }
            check = element instanceof Number ? 1 : 0;
        }
        invalidFlag: {
            Object flagTarget;
            flagDecided: {
                if(!control) {
                    if(check == 0)
                        break invalidFlag;
                    flagTarget = (Number) element;
                    if(control)
                        break flagDecided;
                    double number = ((Number) flagTarget).doubleValue();
                    check = number > 0.0D ? 1 : number == 0.0D ? 0 : -1;
                }
                if(check != 0) {
                    flagTarget = (Number) element;
                    if(!control) {
                        if(((Number) flagTarget).doubleValue() != 1.0D)
                            break invalidFlag;
                        flagTarget = value;
                    }
                } else {
                    flagTarget = value;
                }
            }
            boolean[] flags = (boolean[]) flagTarget;
            int flagPosition = index;
            double flagNumber = ((Number) element).doubleValue();
            int flagSign = flagNumber > 0.0D ? 1 : flagNumber == 0.0D ? 0 : -1;
            if(!control)
                flagSign = flagSign > 0 ? 1 : 0;
            // Only a positive number reaches flagSign 1 here, and by this point that number can
            // only be 1.
            flags[flagPosition] = (flagSign & 1) != 0;
            if(!control)
                return;
        }
        throw new ScriptExecutionException(element.getClass().getSimpleName() + strings[1]);
    }

    public Interpreter getScope() {
        return scope;
    }

    /**
     * Sets the interpreter that getValue reports unassigned reads to.
     */
    public void setScope(Interpreter interpreter) {
        scope = interpreter;
    }

    /**
     * Plain scalar: not constant and not yet assigned, so getValue reports an error until a value
     * is set; kind comes from the strings table.
     */
    public ScriptVariable2(String variableName, int id) {
        constant = Boolean.valueOf(false);
        scope = null;
        name = variableName;
        kind = strings[7];
        assigned = Boolean.valueOf(false);
        line = id;
    }

    /**
     * Number passed to each constructor as id; this class only stores it.
     */
    public int line;
    public String name;
    public String kind;
    /**
     * Boxed flags that getValue, getElement and assign unbox, so they must not be null; each
     * constructor sets constant.
     */
    public Boolean assigned;
    public Boolean constant;
    /**
     * Set only by the array constructor, to the requested length.
     */
    public int size;
    /**
     * Scalar payload or an array object that the element methods index into.
     */
    public Object value;
    /**
     * Created by the array constructor; when present it takes priority over value in both element
     * methods.
     */
    public ObjectArray elements;
    private Interpreter scope;
    private static final String strings[];

}
