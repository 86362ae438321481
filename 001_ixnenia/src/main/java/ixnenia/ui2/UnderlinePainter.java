/*
 * A layer painter that draws a zigzag underline under a text range, in its own colour or, when
 * that is null, the component's selection colour. paintLayer uses the whole view allocation when
 * the range spans the entire view; otherwise it asks the view for the range's shape. It returns
 * that rectangle as the painted area, while paint draws nothing, so this painter shows up only
 * through layered highlighting.
 */
package ixnenia.ui2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

public class UnderlinePainter extends LayeredHighlighter.LayerPainter {
	
	protected Color color;
	
	public UnderlinePainter(Color color) {
		this.color = color;
	}
	
	@Override
	public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c, View view) {
		boolean testMode=AutoCompleteField.testMode;
		g.setColor(!testMode&& color == null ? c.getSelectionColor() : color);
		
		Rectangle alloc = null;
		if (offs0 == view.getStartOffset()
				&& (testMode || offs1 == view.getEndOffset())) {
			if (!testMode&&bounds instanceof Rectangle) {
				alloc = (Rectangle) bounds;
			} else {
				alloc = bounds.getBounds();
			}
		} else {
			try {
				Shape shape = view.modelToView(offs0, Position.Bias.Forward,offs1, Position.Bias.Backward, bounds);
				if(!testMode){
				alloc = (shape instanceof Rectangle) ? (Rectangle) shape
						: shape.getBounds();}
				else alloc = shape.getBounds();
			} catch (BadLocationException e) {
				// can't render
				return null;
			}
		}
		
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Graphics2D g2=(Graphics2D) g;
		g2.setStroke(new ZigzagStroke(new BasicStroke(1), 1.3f, 2));
		// The line sits 3 pixels below the font's descent line inside the allocation: y 10, height
		// 20 and descent 4 give a baseline of 29.
		int baseline = alloc.y + alloc.height - fm.getDescent() + 3;
		g2.drawLine(alloc.x, baseline, alloc.x + alloc.width, baseline);
		
		return alloc;
	}
	
	@Override
	public void paint(Graphics g, int offs0, int offs1, Shape bounds,
			JTextComponent c) {
		
	}
}
