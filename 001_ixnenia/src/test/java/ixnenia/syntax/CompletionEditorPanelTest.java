package ixnenia.syntax;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Assume;
import org.junit.Test;

/** Every script editor saves the code it reads back from the editor's tokens. */
public class CompletionEditorPanelTest {

    @Test
    public void readsTheCodeBackLineByLine() {
        Assume.assumeFalse("needs a display (the CI runs the tests under Xvfb)", GraphicsEnvironment.isHeadless());
        CompletionEditorPanel panel = new CompletionEditorPanel();
        panel.textArea = new RSyntaxTextArea();
        panel.textArea.setText("a = close;\nfilter = a > 10;");

        assertEquals("a = close;\nfilter = a > 10;", panel.getCode());
    }
}
