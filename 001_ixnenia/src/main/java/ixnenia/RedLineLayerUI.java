/*
 * Paints the wrapped component through the superclass, then draws a red line over it from (0, 0)
 * to (500, 500). The line uses fixed coordinates, whatever the layer's size.
 */
package ixnenia;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

class RedLineLayerUI extends AbstractLayerUI<JComponent> {
   final Main mainWindow;

   RedLineLayerUI(final Main main) {
      this.mainWindow = main;
   }

   protected void paintLayer(final Graphics2D graphics2D, final JXLayer<? extends JComponent> jXLayer) {
      super.paintLayer(graphics2D, jXLayer);
      graphics2D.setColor(new Color(255, 0, 0));
      graphics2D.drawLine(0, 0, 500, 500);
   }
}
