package ixnenia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** An error report before the main window exists, as the start reports its own failure. */
public class ErrorReporterTest {

    @Test
    public void reportBeforeTheWindowPrintsTheTraceOnceAndSendsNothing() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream traces = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            System.setErr(new PrintStream(traces, true));
            ErrorReporter.reportException(new IllegalStateException("report me"));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // the stored-reply check compares two empty strings (a hidden one and the reply, empty while there is no property store): it stops there,
        // before the report's separator lines, the question and the post
        assertEquals(1, traces.toString().split("IllegalStateException: report me", -1).length - 1);
        assertEquals("", printed.toString());
    }
}
