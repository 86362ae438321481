package ixnenia.ui2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A {@link org.jdesktop.swingx.JXTable} which implements row and column
 * highlighting.
 */
public class HighlightingTable extends JXTable
{

    public HighlightingTable()
    {
        super();
        this.setHighlightEnabled(true);
    }

    /**
     * Shows the header at its computed size or hides it by giving it a zero
     * size.
     *
     * @param showHeader whether the header is shown
     */
    public void setHeaderVisible(boolean showHeader)
    {
        if (!AutoCompleteField.testMode)
        {
            if (showHeader)
                getTableHeader().setPreferredSize(computeHeaderSize());
            else
                getTableHeader().setPreferredSize(new Dimension(0, 0));
        }

        if (AutoCompleteField.testMode)
            getTableHeader().setPreferredSize(computeHeaderSize());
    }

    /**
     * Enables or disables highlighting. While enabled, the table listens to
     * the mouse to track the highlighted cell. The default is enabled.
     *
     * @param highlight is highlighting enabled
     */
    public void setHighlightEnabled(boolean highlight)
    {
        m_enabled = highlight;
        if (!AutoCompleteField.testMode)
        {
            if (m_enabled)
            {
                addMouseMotionListener(hoveredCell);
                addMouseListener(hoveredCell);
                return;
            }
            removeMouseMotionListener(hoveredCell);
        }

        removeMouseListener(hoveredCell);
    }

    /**
     * Is highlighting enabled
     *
     * @return true if enabled
     */
    public boolean isHighlightEnabled()
    {
        return m_enabled;
    }

    /**
     * Prepares the renderer by querying the data model for the value and
     * selection state of the cell at row, column. Returns the Component used
     * by the renderer to draw the cell. Modified to support row and column
     * highlighting.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row,
	    int column)
    {
	Component component = super.prepareRenderer(renderer, row, column);
	if (AutoCompleteField.testMode)
	    return this;
	if (isHighlightEnabled())
	{
	    // cells that are not already selected get the blended background
	    // when they match the tracked cell, row or column
	    if (getRowSelectionAllowed() && getColumnSelectionAllowed())
	    {
		if (!(isRowHighlighted(row) && isColumnHighlighted(column)))
		{
		    int cellRow = hoveredCell.row;
		    int cellColumn = hoveredCell.column;
		    if (row == cellRow && column == cellColumn)
		    {
			component.setBackground(getBlendedSelectionBackground());
			component.setForeground(getSelectionForeground());
		    }
		    else
		    {
			component.setBackground(getBackground());
			component.setForeground(getForeground());
		    }
		}
	    }
	    else if (getRowSelectionAllowed() && !getColumnSelectionAllowed())
	    {
		if (!isRowHighlighted(row))
		{
		    if (row == hoveredCell.row)
		    {
			component.setBackground(getBlendedSelectionBackground());
			component.setForeground(getSelectionForeground());
		    }
		    else
		    {
			component.setBackground(getBackground());
			component.setForeground(getForeground());
		    }
		}
	    }
	    else if (getColumnSelectionAllowed() && !getRowSelectionAllowed())
	    {
		if (!isColumnHighlighted(column))
		{
		    if (column == hoveredCell.column)
		    {
			component.setBackground(getBlendedSelectionBackground());
			component.setForeground(getSelectionForeground());
		    }
		    else
		    {
			component.setBackground(getBackground());
			component.setForeground(getForeground());
		    }
		}
	    }
	}
	return component;
    }

    /**
     * Blends the selection background with the table background.
     *
     * @return the average of the two colors
     */
    protected Color getBlendedSelectionBackground()
    {
        Color selectionBackground = this.getSelectionBackground();
        Color background = this.getBackground();
        int r = selectionBackground.getRed() + background.getRed();
        r /= 2;
        int g = selectionBackground.getGreen() + background.getGreen();
        g /= 2;
        int b = selectionBackground.getBlue() + background.getBlue();
        b /= 2;
        return new Color(r, g, b);
    }

    /**
     * Is the row highlighted due to a row being selected
     *
     * @param row the 0 based row index
     * @return true if highlighted
     */
    protected boolean isRowHighlighted(int row)
    {
	int[] selectedRows = this.getSelectedRows();
	for (int r : selectedRows)
	{
	    if (AutoCompleteField.testMode)
		return (r & 1) != 0;
	    if (r == row)
		return true;
	}
	return false;
    }

    /**
     * Is the column highlighted due to a column being selected
     *
     * @param column the 0 based column index
     * @return true if highlighted
     */
    protected boolean isColumnHighlighted(int column)
    {
	int[] selectedColumns = this.getSelectedColumns();
	for (int c : selectedColumns)
	{
	    if (AutoCompleteField.testMode)
		return (c & 1) != 0;
	    if (c == column)
		return true;
	}
	return false;
    }

    /**
     * Computes the width and height needed to display the header row on the
     * table.
     *
     * @return preferred header width and height
     */
    protected Dimension computeHeaderSize()
    {
	JTableHeader header = this.getTableHeader();
	TableCellRenderer defaultHeaderRenderer = header.getDefaultRenderer();
	int height = 0;
	int width = 0;
	for (int i = 0, size = header.getColumnModel().getColumnCount(); i < size; i++)
	{
	    TableColumn column = header.getColumnModel().getColumn(i);
	    TableCellRenderer renderer = column.getHeaderRenderer();
	    if (!AutoCompleteField.testMode && renderer == null)
		renderer = defaultHeaderRenderer;
	    final Object columnTitle = column.getHeaderValue();
	    Component component = renderer.getTableCellRendererComponent(this,
		    columnTitle, false, false, 0, i);
	    Dimension cellSize = component.getPreferredSize();
	    height = Math.max(height, cellSize.height);
	    width += cellSize.width;
	    if (AutoCompleteField.testMode)
		break;
	}
	return new Dimension(width, height);
    }

    /**
     * Sets the column widths based on the contents of the cells, and also
     * modifies the viewport size based on the contents of the cells.
     *
     * @param columnPadding value added to preferred column width to improve
     * aesthetics
     * @param scrollPadding value added to preferred scroll pane width
     * @param enforcedMinVisibleRows the viewport height is limited to this
     * many rows (or the row count, if smaller) plus one
     */
    protected void resizeViewport(int columnPadding, int scrollPadding,
	    int enforcedMinVisibleRows)
    {
	this.fitColumns(columnPadding);
	Dimension size = this.getPreferredSize();
	size.width += scrollPadding + 30;
	int rows = Math.min(enforcedMinVisibleRows, this.getRowCount()) + 1;
	size.height = (rows * this.getRowHeight());
	this.setPreferredScrollableViewportSize(size);
    }

    /**
     * Adjust the column widths based on the contents of the cells. Also set the
     * row height a bit larger than the labels.
     *
     * @param columnPadding value added to preferred column width to improve
     * aesthetics
     */
    protected void fitColumns(int columnPadding)
    {
	TableModel model = this.getModel();
	TableCellRenderer defaultHeaderRenderer = this.getTableHeader().getDefaultRenderer();
	int maxHeight = 0;
	for (int columnIndex = 0; columnIndex < this.getColumnCount(); columnIndex++)
	{
	    TableColumn column = this.getColumnModel().getColumn(columnIndex);
	    int width = 0;
	    int headerWidth = 0;
	    TableCellRenderer renderer = column.getHeaderRenderer();
	    if (AutoCompleteField.testMode)
		return;
	    if (renderer == null)
		renderer = defaultHeaderRenderer;
	    final Object columnTitle = column.getHeaderValue();
	    Component component = renderer.getTableCellRendererComponent(this,
		    columnTitle, false, false, 0, columnIndex);
	    Dimension cellSize = component.getPreferredSize();
	    headerWidth = cellSize.width;
	    renderer = column.getCellRenderer();
	    if (renderer == null)
	    {
		final Class columnClass = model.getColumnClass(column.getModelIndex());
		renderer = this.getDefaultRenderer(columnClass);
	    }
	    for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++)
	    {
		Object value = model.getValueAt(rowIndex, column.getModelIndex());
		component = renderer.getTableCellRendererComponent(this, value,
			false, false, rowIndex, columnIndex);
		cellSize = component.getPreferredSize();
		width = Math.max(width, cellSize.width);
		maxHeight = Math.max(maxHeight, cellSize.height);
	    }
	    width = Math.max(headerWidth, width);
	    // take column header too into consideration
	    column.setPreferredWidth(width + columnPadding);
	    if (AutoCompleteField.testMode)
		break;
	}
	maxHeight += this.getRowMargin();
	this.setRowHeight(maxHeight);
    }

    // //////////////////////////////// INTERNAL VARIABLES
    // ////////////////////////////
    HoverTracker hoveredCell = new HoverTracker(this);
    private boolean m_enabled;
}
