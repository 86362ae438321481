package ixnenia.treetable;

import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import ixnenia.dao.Strategy;

/**
 * Tree table model of the strategy history: the first strategy of each group
 * under the root, the later ones of the group under the first one. The last
 * column holds the delete button.
 */
public class PortfolioTreeTableModel extends DefaultTreeTableModel {

    private static final Class<?>[] columnTypes = new Class<?>[] {
            Object.class, Date.class, Date.class, Date.class, Double.class, Double.class, JButton.class };

    private final JButton button = new JButton("X");

    /**
     * @param root the root strategy whose history lists the strategies shown
     */
    public PortfolioTreeTableModel(Strategy root) {
        super(new HistoryTreeNode(root, null),
                Arrays.asList("Strategy", "Created", "From", "To", "Profit %", "Max. drawdown %", ""));
    }

    /**
     * @return the root strategy
     */
    public Strategy model() {
        return ((HistoryTreeNode) getRoot()).getItem();
    }

    /**
     * @return the delete button shown in the last column
     */
    public JButton getButton() {
        return button;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columnTypes[column];
    }

    @Override
    public Object getValueAt(Object node, int column) {
        Strategy item = ((HistoryTreeNode) node).getItem();
        switch (column) {
        case 0:
            return item.getName();
        case 1:
            return item.getCreateDt();
        case 2:
            return item.getDatasetFrom();
        case 3:
            return item.getDatasetTo();
        case 4:
            return Double.valueOf(item.getProfit());
        case 5:
            return Double.valueOf(item.getMaxDrawdown());
        default:
            return button;
        }
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return false;
    }
}
