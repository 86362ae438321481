package ixnenia.script;

/**
 * Frame pushed by ScriptTreeFilter for each function call it walks.
 */
public class ScopeFrame {
    boolean inCall;

    public ScopeFrame() {
    }
}
