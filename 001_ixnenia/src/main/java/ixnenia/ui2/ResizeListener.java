package ixnenia.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays out the windows of a {@link TiledDesktopPane} again when the desktop is resized.
 */
class ResizeListener extends ComponentAdapter {

    final TiledDesktopPane owner;

    ResizeListener(TiledDesktopPane owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.rearrange();
    }
}
