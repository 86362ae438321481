/*
 * Names a typed parameter at a given position. The constructors copy type into the inherited kind
 * and set isSpecial when type equals nullMarker. Type must be non-null, because equals is called
 * on it.
 */
package ixnenia.script;

public class Operand extends Parameter { 
    public String name;
    public String type;
    public int position;
    public boolean isSpecial;
    private static final String nullMarker = "";

    public Operand(String name, String type, int position) {
        this(name, type);
        this.position = position;
    }

    public Operand(Operand operand, int position) {
        this(operand.name, operand.type);
        this.position = position;
    }

    public Operand(String name, String type) {
        this.name = name;
        this.type = type;
        this.kind = type;
        isSpecial = this.type.equals(nullMarker);
    }
}
