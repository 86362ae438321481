package ixnenia.core;

/**
 * Number handed to a plug-in function call, counting the calls of one script run.
 */
public class FunctionID {
    private int id;

    public FunctionID() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
