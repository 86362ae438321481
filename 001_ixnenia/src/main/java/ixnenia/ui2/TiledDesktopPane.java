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
    private int layoutMode;

    public TiledDesktopPane() {
        this.layoutMode = 3;
        this.addComponentListener(new ResizeListener(this));
    }

    public void rearrange() {
        boolean bl = AutoCompleteField.testMode;
        if (!bl) {
            switch (this.layoutMode) {
                case 0:
                    this.cascade();
                    return;
                case 1:
                    this.tileVertical();
                    return;
                case 2:
                    this.tileHorizontal();
                    return;
                case 3:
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

    public void arrangeLayer(int n) {
        this.layoutMode = 0;
        JInternalFrame[] jInternalFrameArray = this.getAllFramesInLayer(n);
        JInternalFrame[] jInternalFrameArray2 = jInternalFrameArray;
        if (!AutoCompleteField.testMode) {
            if (jInternalFrameArray2.length == 0) {
                return;
            }
            jInternalFrameArray2 = jInternalFrameArray;
        }
        Arrays.sort(jInternalFrameArray2, new LayerComparator(this));
        JInternalFrame[] jInternalFrameArray3 = jInternalFrameArray;
        Rectangle rectangle = this.getBounds();
        this.cascadeFrames(jInternalFrameArray3, rectangle);
    }

    public void cascade() {
        this.layoutMode = 0;
        JInternalFrame[] jInternalFrameArray = this.getAllFrames();
        JInternalFrame[] jInternalFrameArray2 = jInternalFrameArray;
        if (!AutoCompleteField.testMode) {
            if (jInternalFrameArray2.length == 0) {
                return;
            }
            jInternalFrameArray2 = jInternalFrameArray;
        }
        Arrays.sort(jInternalFrameArray2, new LayerComparator(this));
        JInternalFrame[] jInternalFrameArray3 = jInternalFrameArray;
        Rectangle rectangle = this.getBounds();
        this.cascadeFrames(jInternalFrameArray3, rectangle);
    }

    private void cascadeFrames(JInternalFrame[] jInternalFrameArray, Rectangle rectangle) {
        Dimension dimension;
        int n;
        int n2;
        boolean bl = AutoCompleteField.testMode;
        Object object = null;
        int n3 = 0;
        for (n2 = 0; n2 < jInternalFrameArray.length; ++n2) {
            dimension = jInternalFrameArray[n2].getSize();
            Dimension dimension2 = jInternalFrameArray[n2].getContentPane().getSize();
            n3 += Math.max(dimension.width - dimension2.width, dimension.height - dimension2.height);
            if (bl) break;
        }
        int n4 = rectangle.width - n3;
        n2 = rectangle.height - n3;
        n = 0;
        for (int i = 0; i < jInternalFrameArray.length; ++i) {
            jInternalFrameArray[i].setBounds(rectangle.x + n, rectangle.y + n, n4, n2);
            dimension = jInternalFrameArray[i].getSize();
            Dimension dimension3 = jInternalFrameArray[i].getContentPane().getSize();
            int n6 = Math.max(dimension.width - dimension3.width, dimension.height - dimension3.height);
            n += n6;
            if (!bl) continue;
            return;
        }
    }

    private void cascadeFrame(JInternalFrame jInternalFrame, Rectangle rectangle) {
        Dimension dimension;
        int n;
        int n2;
        boolean bl = AutoCompleteField.testMode;
        Object object = null;
        int n3 = 0;
        JInternalFrame[] jInternalFrameArray = this.getAllFrames();
        for (n2 = 0; n2 < jInternalFrameArray.length; ++n2) {
            dimension = jInternalFrameArray[n2].getSize();
            Dimension dimension2 = jInternalFrameArray[n2].getContentPane().getSize();
            n3 += Math.max(dimension.width - dimension2.width, dimension.height - dimension2.height);
            if (bl) break;
        }
        int n4 = rectangle.width - n3;
        n2 = rectangle.height - n3;
        n = 0;
        for (int i = 0; i < jInternalFrameArray.length - 1; ++i) {
            dimension = jInternalFrameArray[i].getSize();
            Dimension dimension3 = jInternalFrameArray[i].getContentPane().getSize();
            int n6 = Math.max(dimension.width - dimension3.width, dimension.height - dimension3.height);
            n += n6;
            if (bl) return;
        }
        jInternalFrame.setBounds(rectangle.x + n, rectangle.y + n, n4, n2);
    }

    void tileAuto() {
        boolean bl = AutoCompleteField.testMode;
        JInternalFrame[] jInternalFrameArray = this.getOpenFrames();
        int n2 = jInternalFrameArray.length;
        if (n2 == 0) {
            return;
        }
        float f = 5.0f;
        Dimension dimension = this.getSize();
        int n4 = 1;
        int n3 = n2;
        int n5 = dimension.width / n4;
        int n6 = dimension.height / n3;
        float f2 = (float)n5 / n6;
        // Add columns while the cells are too flat or too low and still wide enough.
        while (n3 > 1) {
            if (bl) break;
            if (!(f2 > f)) {
                if (n6 >= 70) break;
                if (n5 <= 100) break;
            }
            ++n4;
            n3 = (int)Math.ceil((float)n2 / n4);
            n5 = dimension.width / n4;
            n6 = dimension.height / n3;
            f2 = (float)n5 / n6;
        }
        this.tileGrid(n3, n4, jInternalFrameArray);
    }

    JInternalFrame[] getOpenFrames() {
        int n;
        boolean bl = AutoCompleteField.testMode;
        JInternalFrame[] jInternalFrameArray = this.getAllFrames();
        int n2 = jInternalFrameArray.length;
        if (n2 == 0) {
            return jInternalFrameArray;
        }
        List list = new ArrayList<>();
        for (n = 0; n < n2; ++n) {
            JInternalFrame jInternalFrame = jInternalFrameArray[n];
            if (bl) break;
            if (!jInternalFrame.isClosed() && !jInternalFrame.isIcon()) {
                list.add(jInternalFrame);
            }
        }
        JInternalFrame[] openFrames = new JInternalFrame[list.size()];
        list.toArray(openFrames);
        return openFrames;
    }

    void tileGrid(int n, int n2, JInternalFrame[] jInternalFrameArray) {
        boolean bl = AutoCompleteField.testMode;
        Dimension dimension = this.getSize();
        int n3 = n;
        if (!bl) {
            if (n3 == 0) {
                n = 1;
            }
            n3 = n2;
        }
        if (!bl) {
            if (n3 == 0) {
                n2 = 1;
            }
            n3 = dimension.width / n2;
        }
        int n4 = n3;
        int n5 = dimension.height / n;
        int n6 = 0;
        int n7 = 0;
        int n8 = jInternalFrameArray.length;
        for (int i = 0; i < n; ++i) {
            int n9 = 0;
            while (n9 < n2) {
                int n10 = i * n2 + n9;
                int n11 = n8;
                if (bl) return;
                if (bl) return;
                if (n10 >= n11) break;
                JInternalFrame jInternalFrame = jInternalFrameArray[i * n2 + n9];
                this.getDesktopManager().resizeFrame(jInternalFrame, n6, n7, n4, n5);
                n6 += n4;
                ++n9;
                if (!bl) continue;
                return;
            }
            n7 += n5;
            n6 = 0;
            if (!bl) continue;
        }
    }

    public void tileAll() {
        boolean bl = AutoCompleteField.testMode;
        this.layoutMode = 3;
        JInternalFrame[] jInternalFrameArray2 = this.getOpenFrames();
        int n = jInternalFrameArray2.length;
        int n2 = n;
        if (!bl) {
            if (n2 == 0) {
                return;
            }
            n2 = n;
        }
        int n3 = 3;
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(1, 2, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 7;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(2, 3, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 13;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(3, 4, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 21;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(4, 5, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 31;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(5, 6, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 49;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(6, 8, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 64;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(7, 9, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 81;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(8, 10, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 109;
        }
        if (!bl) {
            if (n2 < n3) {
                this.tileGrid(9, 12, jInternalFrameArray2);
                if (!bl) {
                    return;
                }
            }
            n2 = n;
            n3 = 131;
        }
        if (n2 < n3) {
            this.tileGrid(10, 13, jInternalFrameArray2);
            if (!bl) {
                return;
            }
        }
        this.tileGrid(n / 10, 15, jInternalFrameArray2);
    }

    public void tileVertical() {
        double d;
        this.layoutMode = 1;
        JInternalFrame[] jInternalFrameArray = this.getOpenFrames();
        double d2 = jInternalFrameArray.length;
        if (!AutoCompleteField.testMode) {
            if (d2 == 0.0) {
                return;
            }
            d = 2.0;
            int n = (int)Math.round(d2 / d);
            int n2 = 2;
            JInternalFrame[] jInternalFrameArray2 = jInternalFrameArray;
            this.tileGrid(n, n2, jInternalFrameArray2);
        }
    }

    public void tileHorizontal() {
        double d;
        this.layoutMode = 2;
        JInternalFrame[] jInternalFrameArray = this.getOpenFrames();
        int n = jInternalFrameArray.length;
        if (!AutoCompleteField.testMode) {
            if (n == 0) {
                return;
            }
            d = 2.0;
            JInternalFrame[] jInternalFrameArray2 = jInternalFrameArray;
            int n2 = 2;
            this.tileGrid(n2, (int)Math.round((double)n / d), jInternalFrameArray2);
        }
    }

    public Component addFrame(Component component) {
        boolean bl = AutoCompleteField.testMode;
        Component component2 = super.add(component);
        if (!bl) {
            if (this.layoutMode == 0) {
                this.cascadeFrame((JInternalFrame)component, this.getBounds());
                if (!bl) return component2;
            }
        }
        this.rearrange();
        return component2;
    }
}
