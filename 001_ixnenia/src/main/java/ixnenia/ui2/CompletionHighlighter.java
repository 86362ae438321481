/*
 * An RSyntaxTextArea highlighter whose addPainterHighlight marks p0 to p1 with an UnderlinePainter
 * chosen at construction. Without a colour it uses the shared default painter, which draws in the
 * component's selection colour. Outside test mode, layered drawing is kept on, because
 * UnderlinePainter draws only in paintLayer and its paint method is empty; asking to turn it off
 * throws IllegalArgumentException.
 */
package ixnenia.ui2;

import java.awt.Color;

import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextAreaHighlighter;

public class CompletionHighlighter extends RSyntaxTextAreaHighlighter {
	
	protected static final HighlightPainter defaultPainter = new UnderlinePainter(null);
	
	protected HighlightPainter painter;
	
	public CompletionHighlighter(Color c) {
		painter = (c == null) ? defaultPainter : new UnderlinePainter(c);
	}
	
	public Object addPainterHighlight(int p0, int p1)
			throws BadLocationException {
		return addHighlight(p0, p1, painter);
	}
	
	@Override
	public void setDrawsLayeredHighlights(boolean newValue) {
		if (!AutoCompleteField.testMode) {
			if (newValue == false) {
				throw new IllegalArgumentException(message);
			}
			
			super.setDrawsLayeredHighlights(true);
		}
	}
	
	static private final String message;
	static{
		// Decodes the exception message
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		message=new String(chars).intern();
    }
}
