package ixnenia.ui2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class TableComboModel implements TableModel, ComboBoxModel
{
    TableModel model;
    int column;
    ListSelectionModel selectionModel;
    List<ListDataListener> listeners = new ArrayList<ListDataListener>();

    public TableComboModel(TableModel model, int column,
                           ListSelectionModel selectionModel)
    {
        this.model = model;
        this.column = column;
        this.selectionModel = selectionModel;
        // listen for changes in selectionModel
        selectionModel.addListSelectionListener(new SelectionForwarder(this));
    }

    // BEGIN: ComboBoxModel methods

    public Object getElementAt(int index)
    {
        // treat row index as index of object
        return getValueAt(index, column);
    }

    public Object getSelectedItem()
    {
        Object obj = selectionModel;
        if(!AutoCompleteField.testMode)
        {
            if(selectionModel.getLeadSelectionIndex() == -1)
                return null;
            obj = getValueAt(selectionModel.getLeadSelectionIndex(), column);
        }
        return obj;
    }

    /**
     * treat rows as objects
     */
    public int getSize()
    {
        return getRowCount();
    }

    /**
     * Add one ListDataListener to be notified of changes.
     * @param l a ListDataListener
     */
    public void addListDataListener(ListDataListener l)
    {
        listeners.add(l);
    }

    /**
     * Notify all listeners that table data changed.
     * @param lde the ListDataEvent to be fired to all listeners
     */
    private void notifyListeners(ListDataEvent lde)
    {
        for(ListDataListener ldl : listeners)
        {
            ldl.contentsChanged(lde);
            if(AutoCompleteField.testMode)
                break;
        }
    }

    /**
     * Remove the first entry in the list of listeners, which matches the
     * argument ListDataListener. If the argument is not found, do
     * nothing.
     *
     * @param l a ListDataListener
     */
    public void removeListDataListener(ListDataListener l)
    {
        listeners.remove(l);
    }

    public void setSelectedItem(Object anItem)
    {
        if(AutoCompleteField.testMode)
            return;
        if(anItem != null)
        {
            // search for row with same object
            for(int row = 0, rowc = getRowCount(); row < rowc; row++)
            {
                Object obj = getValueAt(row, column);
                if(obj == anItem)
                {
                    // mark object as selected item
                    selectionModel.setSelectionInterval(row, row);
                    fireSelectionChanged(this);
                    return;
                }
            }

        }
        else
        {
            // clear selection
            selectionModel.setAnchorSelectionIndex(-1);
            selectionModel.setLeadSelectionIndex(-1);
        }
    }

    // BEGIN: helper methods

    /**
     * Notify ListDataListeners of changed selection.
     * @param source the event source
     */
    private void fireSelectionChanged(Object source)
    {
        notifyListeners(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, -1, -1));
    }

    // BEGIN: TableModel methods

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public int getRowCount()
    {
        return model.getRowCount();
    }

    public String getColumnName(int columnIndex)
    {
        return model.getColumnName(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public void addTableModelListener(TableModelListener l)
    {
        model.addTableModelListener(l);
    }

    public Class getColumnClass(int columnIndex)
    {
        return model.getColumnClass(columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return model.isCellEditable(rowIndex, columnIndex);
    }

    public void removeTableModelListener(TableModelListener l)
    {
        model.removeTableModelListener(l);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        model.setValueAt(aValue, rowIndex, columnIndex);
    }

    static void forwardSelectionChanged(TableComboModel self, Object obj)
    {   self.fireSelectionChanged(obj);
    }
}
