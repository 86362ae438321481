/*
 * Sets the busy label of the panel behind a LoadDatasetsWorker to a fixed status text. The worker
 * runs it through invokeAndWait. Any throwable is reported here, so it does not reach the worker
 * as an InvocationTargetException.
 */
package ixnenia.datasets2;

import ixnenia.ErrorReporter;

class SetStatusTextTask implements Runnable {

    final LoadDatasetsWorker owner;
    /**
     * The static block builds this once, when the class is initialized.
     */
    private static final String STATUS_TEXT;

    SetStatusTextTask(LoadDatasetsWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            ScriptPanel.
                    getBusyLabel(owner.owner).
                    setText(STATUS_TEXT);
        } catch (final Throwable t) {
            ErrorReporter.reportException(t);
        }
    }

    static {
        // Unmask the stored text with a repeating five-value XOR key.
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        STATUS_TEXT = new String(chars).intern();
    }
}
