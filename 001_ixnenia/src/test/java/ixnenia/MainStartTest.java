package ixnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Test;

/**
 * The program's entry points started as the README starts them, each in a JVM of its own: where they stop
 * and how they end.
 */
public class MainStartTest {

    private int exitCode;
    private String stderr;

    private void start(String mainClass) throws Exception {
        Assume.assumeFalse("needs a display (the CI runs the tests under Xvfb)", GraphicsEnvironment.isHeadless());
        File err = File.createTempFile("start", ".err");
        err.deleteOnExit();
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "--add-exports", "java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED", "-cp",
                System.getProperty("java.class.path"), mainClass)
            .redirectError(err).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        exitCode = process.exitValue();
        stderr = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void mainStopsAtTheAlertListsHiddenLayoutAndExits() throws Exception {
        start("ixnenia.Main");
        // the main window's docked alert list has an empty hidden FormLayout spec: the start reports it and exits -1
        assertEquals(255, exitCode);
        assertTrue(stderr, stderr.contains("java.lang.IndexOutOfBoundsException: The column index 1"));
        assertTrue(stderr, stderr.contains("at ixnenia.engine.DatasetTablePanel.initComponents(DatasetTablePanel.java:158)"));
        assertTrue(stderr, stderr.contains("at ixnenia.DockingLayout.<init>"));
        assertTrue(stderr, stderr.contains("at ixnenia.Main.main"));
    }

    @Test
    public void toolFrameStopsAtItsToolbarsHiddenConstraint() throws Exception {
        start("ixnenia.ToolFrame");
        // the docking tool window's toolbar goes to an empty hidden BorderLayout region: no window, the JVM ends
        assertEquals(0, exitCode);
        assertTrue(stderr, stderr.contains("java.lang.IllegalArgumentException: cannot add to layout: unknown constraint"));
        assertTrue(stderr, stderr.contains("at ixnenia.ToolFrame.buildContentPanel(ToolFrame.java:61)"));
        assertTrue(stderr, stderr.contains("at ixnenia.ToolFrameLauncher.run"));
    }
}
