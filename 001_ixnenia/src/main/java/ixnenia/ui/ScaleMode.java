/*
 * Defines three sizing modes with codes 1 to 3 and labels, all built by the static initializer,
 * and maps codes back to them in fromCode. Four strings are produced into names. The first becomes
 * the error message and the others become the labels. Instances stay mutable, so a setter call
 * changes the shared constant for every user of it.
 */
package ixnenia.ui;

/**
 * Supported scaling strategies for sizing positions.
 */
public class ScaleMode {

    public static final ScaleMode LOW;

    public static final ScaleMode MID;

    public static final ScaleMode HIGH;

    private int code;

    private String label;

    /**
     * names[0] is the message for unknown codes, and names[1] to names[3] are the labels of HIGH,
     * MID and LOW.
     */
    private static final String[] names;

    static {
        String[] parts = new String[4];
        String[] partsRef = parts;
        int part = 0;
        String seed = "";
        // state starts at -1, so the first pass fills slot 0 through the default branch. Each
        // later pass fills the next slot: state 0 fills slot 1, state 1 fills slot 2, and state 2
        // fills slot 3 and ends the loop.
        int state = -1;
        decode:
        while (true) {
            int mode = state;
            char[] chars = seed.toCharArray();
            int len = chars.length;
            int pos = 0;
            int limit = len;
            char[] decoded = chars;
            int more;
            if (len == 1) {
                more = 0;
            } else {
                more = 1;
            }
            while (true) {
                if (more == 0) {
                    char[] buf = decoded;
                    int at = pos;
                    // Each character at index i is XORed with one of five keys chosen by i % 5,
                    // and the string is interned once pos reaches limit.
                    while (true) {
                        char ch = buf[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 72;
                                break;
                            case 2:
                                key = 11;
                                break;
                            case 3:
                                key = 47;
                                break;
                            default:
                                key = 117;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) break;
                        buf = decoded;
                        at = limit;
                    }
                    more = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String result = new String(decoded).intern();
                    int at2 = limit;
                    switch (mode) {
                        case 0:
                            partsRef[part] = result;
                            partsRef = parts;
                            part = 2;
                            seed = "";
                            state = 1;
                            continue decode;
                        case 1:
                            partsRef[part] = result;
                            partsRef = parts;
                            part = 3;
                            seed = "";
                            state = 2;
                            continue decode;
                        case 2:
                            partsRef[part] = result;
                            // names and the three constants are assigned only here, after all four
                            // strings exist.
                            names = parts;
                            LOW = new ScaleMode(1, names[3]);
                            MID = new ScaleMode(2, names[2]);
                            HIGH = new ScaleMode(3, names[1]);
                            break decode;
                        default:
                            partsRef[part] = result;
                            partsRef = parts;
                            part = 1;
                            seed = "";
                            state = 0;
                            continue decode;
                    }
                }
                more = 0;
            }
        }
    }

    public ScaleMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * null gives LOW, and 1, 2 and 3 give LOW, MID and HIGH. Any other value, such as 0 or 4,
     * throws a RuntimeException carrying names[0]. The null check has to come first, because
     * switching on a null Integer throws NullPointerException.
     */
    public static ScaleMode fromCode(Integer code) {
        Integer value = code;
        if (value == null) {
            return ScaleMode.LOW;
        }
        switch (value) {
            case 1:
                return LOW;
            case 2:
                return MID;
            case 3:
                return HIGH;
            default:
                throw new RuntimeException(names[0]);
        }
    }

    public String toString() {
        return getLabel();
    }

    public int getCode() {
        return code;
    }

    /**
     * PositionValue switches on getCode, so changing the code of a shared constant changes which
     * sizing branch runs.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
