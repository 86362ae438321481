/*
 * Internal frame with no frame icon that can be closed, iconified, maximized and resized, and is
 * visible as soon as it is built. Its empty content pane prefers about 388 by 268 pixels. It
 * registers itself as its own internal-frame listener, but every callback body is empty.
 */
package ixnenia;

import javax.swing.GroupLayout;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class ResizableInternalFrame extends JInternalFrame implements InternalFrameListener {

    static int instanceCount = 0;
    static final int preferredWidth = 30;
    static final int preferredHeight = 30;
    public ResizableInternalFrame() {
        setFrameIcon(null);
        layoutContent();
        addInternalFrameListener(this);
        // Runs after layout and listener setup, so the current look and feel is applied to the
        // finished component tree before the repaint.
        SwingUtilities.updateComponentTreeUI(this);
        this.repaint();
    }
    //Closable, maximizable,  iconifiable and resizable.
    private void layoutContent() {
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setVisible(true);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // Each axis holds a single gap with minimum 0, a preferred size (388 wide, 268 high) and
        // maximum Short.MAX_VALUE. This lets the empty pane stretch without limit when the frame
        // is resized.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 388, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 268, Short.MAX_VALUE)
        );
    }

    public void internalFrameOpened(InternalFrameEvent e) {}

    public void internalFrameClosing(InternalFrameEvent e) {}

    public void internalFrameClosed(InternalFrameEvent e) {}

    public void internalFrameIconified(InternalFrameEvent e) {}

    public void internalFrameDeiconified(InternalFrameEvent e) {}

    public void internalFrameActivated(InternalFrameEvent e) {}

    public void internalFrameDeactivated(InternalFrameEvent e) {}
}
