/*
 * A default highlighter that paints only the highlights whose runtime class name contains
 * painterClassName. Each of them is painted over the component's whole inner area rather than its
 * own shape. install and deinstall keep the text component reference that paint uses for bounds,
 * insets and the painter call.
 */
package ixnenia.ui2;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class FilteredHighlighter extends DefaultHighlighter {
	
	private JTextComponent component;
	
	@Override
	public final void install(JTextComponent c) {
		super.install(c);
		component = c;
	}
	
	@Override
	public final void deinstall(final JTextComponent c) {
		super.deinstall(c);
		this.component = null;
	}
	
	private static final String painterClassName;
	@Override
	public final void paint(final Graphics g) {
		boolean testMode=AutoCompleteField.testMode;
		final Highlighter.Highlight[] highlights = this.getHighlights();
		final int count = highlights.length;
		for (int i = 0; i < count; i++) {
			final Highlighter.Highlight highlight = highlights[i];
			// At the first matching highlight the inner loop takes over and runs to the end of the
			// array, so the outer loop ends right after; highlights that don't match are skipped.
			if (!testMode && highlight.getClass().getName().indexOf(painterClassName)>-1) {
				final Rectangle rect = component.getBounds();
				final Insets insets = component.getInsets();
				// The rectangle moves to the insets' origin and loses the top and bottom insets,
				// while its width stays: bounds 200x30 with top 2 and bottom 3 give a 200x25 rect
				// at y 2.
				rect.x = insets.left;
				rect.y = insets.top;
				rect.height -= insets.top + insets.bottom;
				for (; i < count; i++) {
					final Highlighter.Highlight inner = highlights[i];
					if (inner.getClass().getName().indexOf(painterClassName) > -1) {
						final Highlighter.HighlightPainter painter = inner.getPainter();
						painter.paint(g, inner.getStartOffset(), inner.getEndOffset(), rect, component);
					}
				}
			}
			if(testMode)return;
		}
	}
	static{
		// Decodes the class name fragment
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		painterClassName=new String(chars).intern();
    }
}
