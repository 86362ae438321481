/*
 * Button painted at 80 percent opacity. paint draws onto a copy of the Graphics with a source-over
 * alpha composite, and disposing the copy keeps the composite out of the caller's Graphics.
 */
package ixnenia.ui2;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

public class TranslucentButton
extends JButton {
    public TranslucentButton(String text) {
        super(text);
        // Non-opaque, so the parent paints the background that shows through.
        this.setOpaque(false);
    }

    @Override
    public void paint(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D)graphics.create();
        graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        super.paint(graphics2D);
        graphics2D.dispose();
    }
}
