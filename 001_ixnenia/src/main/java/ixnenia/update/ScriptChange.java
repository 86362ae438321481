package ixnenia.update;

import ixnenia.dao.Script;

/**
 * One change offered by the script update: the script from the server, the local script it touches (or null for
 * a new one) and the action's text.
 */
public class ScriptChange {

    private final Script remoteScript;
    private final Script localScript;
    private final String action;

    public ScriptChange(Script remoteScript, Script localScript, String action) {
        this.remoteScript = remoteScript;
        this.localScript = localScript;
        this.action = action;
    }

    public Script getRemoteScript() {
        return remoteScript;
    }

    public Script getLocalScript() {
        return localScript;
    }

    public String getAction() {
        return action;
    }
}
