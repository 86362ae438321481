package ixnenia.ui2;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

public class TranslucentButton
extends JButton {
    public TranslucentButton(String string) {
        super(string);
        this.setOpaque(false);
    }

    @Override
    public void paint(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D)graphics.create();
        graphics2D.setComposite(AlphaComposite.getInstance(3, 0.8f));
        super.paint(graphics2D);
        graphics2D.dispose();
    }
}
