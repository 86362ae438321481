/*
 * Copies the editor's code into its current script, then refreshes the save button and the other
 * buttons; ScriptKeyListener queues this after each typed key.
 */
package ixnenia.syntax;

class SaveScriptTask implements Runnable {

    final ScriptKeyListener listener;

    SaveScriptTask(ScriptKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.editor.currentScript.setScript(listener.editor.getCode());
        listener.editor.toggleSaveButton();
        listener.editor.toggleButtons();
    }
}
