/*
 * Desktop pane that arranges its internal frames in one of four modes: a cascade, two-column
 * tiling, two-row tiling, or a grid sized by frame count. Each arranging method records its mode
 * in layoutMode, and rearrange replays the recorded mode. addFrame uses that mode to either
 * cascade just the new frame or rearrange everything. Tiling works only on open, non-iconified
 * frames and places them row by row through tileGrid and the desktop manager, while cascading uses
 * all frames and sets their bounds directly.
 */
package ixnenia.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class TiledDesktopPane
extends JDesktopPane {
    private static final int MODE_CASCADE = 0;
    private static final int MODE_TILE_VERTICAL = 1;
    private static final int MODE_TILE_HORIZONTAL = 2;
    private static final int MODE_TILE_GRID = 3;
    /**
     * Last arrangement chosen; it starts as grid tiling and selects the branch taken in rearrange
     * and addFrame.
     */
    private int layoutMode;

    public TiledDesktopPane() {
        this.layoutMode = MODE_TILE_GRID;
        this.addComponentListener(new ResizeListener(this));
    }

    /**
     * Re-applies the recorded mode; a value outside the four constants does nothing.
     */
    public void rearrange() {
        boolean bl = AutoCompleteField.testMode;
        if (!bl) {
            switch (this.layoutMode) {
                case MODE_CASCADE:
                    this.cascade();
                    return;
                case MODE_TILE_VERTICAL:
                    this.tileVertical();
                    return;
                case MODE_TILE_HORIZONTAL:
                    this.tileHorizontal();
                    return;
                case MODE_TILE_GRID:
                    this.tileAll();
                    return;
                default:
                    return;
            }
        }
        this.cascade();
        this.tileVertical();
        this.tileHorizontal();
        this.tileAll();
    }

    /**
     * Cascades only the frames of one layer, ordered by LayerComparator, over the pane's bounds.
     * An empty layer leaves the frames untouched, though the mode has already switched to cascade.
     */
    public void arrangeLayer(int layer) {
        this.layoutMode = MODE_CASCADE;
        JInternalFrame[] frames = this.getAllFramesInLayer(layer);
        JInternalFrame[] framesToSort = frames;
        if (!AutoCompleteField.testMode) {
            if (framesToSort.length == 0) {
                return;
            }
            framesToSort = frames;
        }
        // Sorting framesToSort also reorders frames, since both names refer to the same array, so
        // cascadeFrames sees the sorted order.
        Arrays.sort(framesToSort, new LayerComparator(this));
        Rectangle bounds = this.getBounds();
        this.cascadeFrames(frames, bounds);
    }

    /**
     * Same as arrangeLayer but over the frames of every layer; unlike the tiling methods, nothing
     * is filtered out.
     */
    public void cascade() {
        this.layoutMode = MODE_CASCADE;
        JInternalFrame[] frames = this.getAllFrames();
        JInternalFrame[] framesToSort = frames;
        if (!AutoCompleteField.testMode) {
            if (framesToSort.length == 0) {
                return;
            }
            framesToSort = frames;
        }
        Arrays.sort(framesToSort, new LayerComparator(this));
        Rectangle bounds = this.getBounds();
        this.cascadeFrames(frames, bounds);
    }

    /**
     * Every frame gets the same size: the pane size shrunk by the sum of all frames' decoration,
     * so the last frame, offset by the decoration of all frames before it, still fits. Example:
     * three frames, each with 30 pixels of decoration, on a 900 by 600 pane become 810 by 510 at
     * offsets 0, 30 and 60.
     */
    private void cascadeFrames(JInternalFrame[] frames, Rectangle bounds) {
        Dimension frameSize;
        int offset;
        boolean bl = AutoCompleteField.testMode;
        Object object = null;
        int totalDecoration = 0;
        for (int i = 0; i < frames.length; ++i) {
            frameSize = frames[i].getSize();
            Dimension contentSize = frames[i].getContentPane().getSize();
            // Decoration is the larger of the width and height gaps between a frame and its
            // content pane.
            totalDecoration += Math.max(frameSize.width - contentSize.width, frameSize.height - contentSize.height);
            if (bl) break;
        }
        int frameWidth = bounds.width - totalDecoration;
        int frameHeight = bounds.height - totalDecoration;
        offset = 0;
        for (int i = 0; i < frames.length; ++i) {
            frames[i].setBounds(bounds.x + offset, bounds.y + offset, frameWidth, frameHeight);
            // Decoration is measured again after setBounds, so the offsets reflect the new sizes.
            frameSize = frames[i].getSize();
            Dimension contentSize = frames[i].getContentPane().getSize();
            int decoration = Math.max(frameSize.width - contentSize.width, frameSize.height - contentSize.height);
            offset += decoration;
            if (!bl) continue;
            return;
        }
    }

    /**
     * Positions just one frame where it would sit at the end of a full cascade. It is sized by the
     * decoration total of every frame and offset by the decoration of all frames but the last in
     * getAllFrames order; other frames keep their bounds.
     */
    private void cascadeFrame(JInternalFrame newFrame, Rectangle bounds) {
        Dimension frameSize;
        int offset;
        boolean bl = AutoCompleteField.testMode;
        Object object = null;
        int totalDecoration = 0;
        JInternalFrame[] frames = this.getAllFrames();
        for (int i = 0; i < frames.length; ++i) {
            frameSize = frames[i].getSize();
            Dimension contentSize = frames[i].getContentPane().getSize();
            totalDecoration += Math.max(frameSize.width - contentSize.width, frameSize.height - contentSize.height);
            if (bl) break;
        }
        int frameWidth = bounds.width - totalDecoration;
        int frameHeight = bounds.height - totalDecoration;
        offset = 0;
        for (int i = 0; i < frames.length - 1; ++i) {
            frameSize = frames[i].getSize();
            Dimension contentSize = frames[i].getContentPane().getSize();
            int decoration = Math.max(frameSize.width - contentSize.width, frameSize.height - contentSize.height);
            offset += decoration;
            if (bl) return;
        }
        newFrame.setBounds(bounds.x + offset, bounds.y + offset, frameWidth, frameHeight);
    }

    /**
     * Chooses a grid shape from the pane size instead of a fixed table, starting from a single
     * column with one row per frame. Example: 6 frames on a 1200 by 400 pane give 1200 by 66
     * cells, aspect about 18. A second column then makes 3 rows of 600 by 133 cells, aspect 4.5
     * and tall enough, so it stops at 3 rows by 2 columns.
     */
    void tileAuto() {
        boolean bl = AutoCompleteField.testMode;
        JInternalFrame[] frames = this.getOpenFrames();
        int frameCount = frames.length;
        if (frameCount == 0) {
            return;
        }
        float maxAspect = 5.0f;
        Dimension size = this.getSize();
        int columns = 1;
        int rows = frameCount;
        int cellWidth = size.width / columns;
        int cellHeight = size.height / rows;
        float aspect = (float)cellWidth / cellHeight;
        // Add columns while the cells are too flat or too low and still wide enough.
        while (rows > 1) {
            if (bl) break;
            if (!(aspect > maxAspect)) {
                if (cellHeight >= 70) break;
                if (cellWidth <= 100) break;
            }
            ++columns;
            // Rows are rounded up, so rows times columns always covers every frame.
            rows = (int)Math.ceil((float)frameCount / columns);
            cellWidth = size.width / columns;
            cellHeight = size.height / rows;
            aspect = (float)cellWidth / cellHeight;
        }
        this.tileGrid(rows, columns, frames);
    }

    /**
     * Returns the frames that are neither closed nor iconified, in getAllFrames order; when there
     * are no frames, the empty array from getAllFrames is returned as is.
     */
    JInternalFrame[] getOpenFrames() {
        int i;
        boolean bl = AutoCompleteField.testMode;
        JInternalFrame[] allFrames = this.getAllFrames();
        int frameCount = allFrames.length;
        if (frameCount == 0) {
            return allFrames;
        }
        List list = new ArrayList<>();
        for (i = 0; i < frameCount; ++i) {
            JInternalFrame frame = allFrames[i];
            if (bl) break;
            if (!frame.isClosed() && !frame.isIcon()) {
                list.add(frame);
            }
        }
        JInternalFrame[] openFrames = new JInternalFrame[list.size()];
        list.toArray(openFrames);
        return openFrames;
    }

    /**
     * Lays frames out row by row into equal cells sized with integer division, stopping at the
     * first index past the last frame, so a grid larger than the frame count leaves trailing cells
     * empty. Example: 2 rows by 3 columns on a 1000 by 600 pane give 333 by 300 cells, and frame 4
     * lands at x 333, y 300.
     */
    void tileGrid(int rows, int columns, JInternalFrame[] frames) {
        boolean bl = AutoCompleteField.testMode;
        Dimension size = this.getSize();
        int n3 = rows;
        // A row or column count of zero is treated as 1, so the cell size divisions never divide
        // by zero.
        if (!bl) {
            if (n3 == 0) {
                rows = 1;
            }
            n3 = columns;
        }
        if (!bl) {
            if (n3 == 0) {
                columns = 1;
            }
            n3 = size.width / columns;
        }
        int cellWidth = n3;
        int cellHeight = size.height / rows;
        int x = 0;
        int y = 0;
        int frameCount = frames.length;
        for (int i = 0; i < rows; ++i) {
            int column = 0;
            while (column < columns) {
                int index = i * columns + column;
                if (bl) return;
                if (bl) return;
                if (index >= frameCount) break;
                JInternalFrame frame = frames[i * columns + column];
                this.getDesktopManager().resizeFrame(frame, x, y, cellWidth, cellHeight);
                x += cellWidth;
                ++column;
                if (!bl) continue;
                return;
            }
            y += cellHeight;
            x = 0;
            if (!bl) continue;
        }
    }

    /**
     * Picks a fixed grid from the open frame count: under 3 frames 1 by 2, under 7 2 by 3, under
     * 13 3 by 4, and so on up to 10 by 13 for under 131. Example: 10 frames take a 3 by 4 grid,
     * leaving two cells empty.
     */
    public void tileAll() {
        boolean bl = AutoCompleteField.testMode;
        this.layoutMode = MODE_TILE_GRID;
        JInternalFrame[] frames = this.getOpenFrames();
        int frameCount = frames.length;
        int count = frameCount;
        if (!bl) {
            if (count == 0) {
                return;
            }
            count = frameCount;
        }
        int limit = 3;
        if (!bl) {
            if (count < limit) {
                this.tileGrid(1, 2, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 7;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(2, 3, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 13;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(3, 4, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 21;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(4, 5, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 31;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(5, 6, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 49;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(6, 8, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 64;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(7, 9, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 81;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(8, 10, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 109;
        }
        if (!bl) {
            if (count < limit) {
                this.tileGrid(9, 12, frames);
                if (!bl) {
                    return;
                }
            }
            count = frameCount;
            limit = 131;
        }
        if (count < limit) {
            this.tileGrid(10, 13, frames);
            if (!bl) {
                return;
            }
        }
        // From 131 frames on, the grid has 15 columns and frameCount / 10 rows; 140 frames give 14
        // rows and 210 cells, so every frame still gets a cell.
        this.tileGrid(frameCount / 10, 15, frames);
    }

    /**
     * Two columns, with rows equal to half the frame count rounded, and Math.round rounds .5 up.
     * So 3 frames give 2 rows and 4 cells, and the grid always holds every frame.
     */
    public void tileVertical() {
        double divisor;
        this.layoutMode = MODE_TILE_VERTICAL;
        JInternalFrame[] frames = this.getOpenFrames();
        double frameCount = frames.length;
        if (!AutoCompleteField.testMode) {
            if (frameCount == 0.0) {
                return;
            }
            divisor = 2.0;
            int rows = (int)Math.round(frameCount / divisor);
            int columns = 2;
            this.tileGrid(rows, columns, frames);
        }
    }

    /**
     * Two rows, with columns equal to half the frame count rounded: a single frame gets 1 column
     * and fills only the top half, and 5 frames give 3 columns.
     */
    public void tileHorizontal() {
        double divisor;
        this.layoutMode = MODE_TILE_HORIZONTAL;
        JInternalFrame[] frames = this.getOpenFrames();
        int frameCount = frames.length;
        if (!AutoCompleteField.testMode) {
            if (frameCount == 0) {
                return;
            }
            divisor = 2.0;
            int rows = 2;
            this.tileGrid(rows, (int)Math.round((double)frameCount / divisor), frames);
        }
    }

    /**
     * The component is added first so the arrangement includes it. In cascade mode it must be a
     * JInternalFrame, because it is cast and placed alone; in any other mode all frames are
     * rearranged.
     */
    public Component addFrame(Component frame) {
        boolean bl = AutoCompleteField.testMode;
        Component added = super.add(frame);
        if (!bl) {
            if (this.layoutMode == MODE_CASCADE) {
                this.cascadeFrame((JInternalFrame)frame, this.getBounds());
                if (!bl) return added;
            }
        }
        this.rearrange();
        return added;
    }
}
