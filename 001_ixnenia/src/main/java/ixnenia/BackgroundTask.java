package ixnenia;

import javax.swing.SwingWorker;

/**
 * A long job that runs off the event thread and reports back on it.
 */
public abstract class BackgroundTask extends SwingWorker<Object, Object> {
}
