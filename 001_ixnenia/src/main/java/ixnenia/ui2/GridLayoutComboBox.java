package ixnenia.ui2;

import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JPanel;

public abstract class GridLayoutComboBox
extends CustomPopupComboBox {
    protected static final int DEFAULT_ROWS = 5;
    protected static final int DEFAULT_COLUMNS = 5;
    protected boolean wrapping = false;
    protected boolean fixedSize = true;
    protected int columns = 5;
    protected int rows = 5;
    protected JPanel panel;

    public GridLayoutComboBox() throws PopupMissingException {
        this.panel = new JPanel();
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
        this.setContent(this.panel);
    }

    public boolean isWrapping() {
        return this.wrapping;
    }

    public void setWrapping(boolean bl) {
        this.wrapping = bl;
    }

    public boolean isFixedSize() {
        return this.fixedSize;
    }

    public void setFixedSize(boolean bl) {
        this.fixedSize = bl;
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(int n) {
        this.columns = n;
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
    }

    public int getRows() {
        return this.rows;
    }

    public void setRows(int n) {
        this.rows = n;
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
    }

    protected Point indexToPoint(int n) {
        int n2 = n % this.columns;
        int n3 = n / this.columns;
        return new Point(n2, n3);
    }

    protected int pointToIndex(Point point) {
        return point.x + point.y * this.columns;
    }
}
