/*
 * When run, enables the help button of the owning script panel.
 */
package ixnenia.datasets2;

class EnableButtonTask implements Runnable {

    final ScriptPanel owner;

    EnableButtonTask(ScriptPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ScriptPanel.getHelpButton(owner).setEnabled(true);
    }
}
