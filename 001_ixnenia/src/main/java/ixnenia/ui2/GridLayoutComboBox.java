/*
 * Abstract base for combo boxes whose popup is a JPanel laid out as a grid, five by five unless
 * changed. The constructor installs the panel as popup content, so it throws PopupMissingException
 * when no popup is found. Subclasses fill the panel and map between linear item indexes and grid
 * cells.
 */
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
    protected int columns = DEFAULT_COLUMNS;
    protected int rows = DEFAULT_ROWS;
    protected JPanel panel;

    public GridLayoutComboBox() throws PopupMissingException {
        this.panel = new JPanel();
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
        this.setContent(this.panel);
    }

    public boolean isWrapping() {
        return this.wrapping;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    public boolean isFixedSize() {
        return this.fixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    public int getColumns() {
        return this.columns;
    }

    /**
     * A new GridLayout replaces the old one on each change; zero rows together with zero columns
     * make GridLayout reject the layout.
     */
    public void setColumns(int columns) {
        this.columns = columns;
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
    }

    public int getRows() {
        return this.rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
        this.panel.setLayout(new GridLayout(this.rows, this.columns));
    }

    /**
     * Row-major mapping with x as column and y as row: with 5 columns, index 12 gives column 2,
     * row 2. Zero columns make the division throw.
     */
    protected Point indexToPoint(int index) {
        int column = index % this.columns;
        int row = index / this.columns;
        return new Point(column, row);
    }

    /**
     * Inverse of indexToPoint: (2, 2) with 5 columns gives 2 + 2 * 5 = 12.
     */
    protected int pointToIndex(Point point) {
        return point.x + point.y * this.columns;
    }
}
