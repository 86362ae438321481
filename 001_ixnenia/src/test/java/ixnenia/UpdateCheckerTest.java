/*
 * Runs the update-check task directly on the test thread and records what UpdateChecker's logger
 * publishes. The check is expected to end in a single warning whose cause is an
 * UnsupportedEncodingException thrown from urlEncode. The handler is attached only for the run and
 * removed in finally, so later tests on the same logger don't feed this list.
 */
package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** The update check the start runs after showing the window. */
public class UpdateCheckerTest {

    @Test
    public void checkStopsQuietlyAtTheHiddenEncodingName() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        // Keeps every published record in order; flush and close have nothing to release.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Looked up by class name, so this is the logger UpdateChecker writes to.
        Logger logger = Logger.getLogger(UpdateChecker.class.getName());
        logger.addHandler(handler);
        try {
            // as startCheck's thread runs it; no main window: a question to the user would fail here
            new UpdateCheckTask(new UpdateChecker()).run();
        } finally {
            logger.removeHandler(handler);
        }
        // Exactly one record reaches the handler: the failure is logged once, and no other record
        // is published during the run.
        assertEquals(1, records.size());
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertTrue(records.get(0).getThrown() instanceof UnsupportedEncodingException);
        // The cause is pinned to urlEncode by its stack frames, not by the message.
        assertTrue(Arrays.stream(records.get(0).getThrown().getStackTrace())
                .anyMatch(e -> e.getMethodName().equals("urlEncode")));
    }
}
