/*
 * Adapts a list model of Position2 rows to a JTable with eight columns whose headers come from the
 * labels table. For each cell, getValueAt reads the static Refreshable.mode: in mode 0 it first
 * computes the row's prices, percent change and profit, then switches on the column index. In any
 * other mode it switches on the position's id instead and leaves the statistics at zero. Both
 * formats use the US locale, and labels is filled once in a static initializer before any instance
 * exists.
 */
package ixnenia.model2;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.ListModel;

import ixnenia.AppContext;
import ixnenia.model.Position2;

/**
 * Models a list of positions with their prices, strategy
 * and profit for a <code>JTable</code>.
 */
public class PositionTableModel extends AbstractTableAdapter<Position2> {
    
    public PositionTableModel(ListModel listModel) {
        // Column headers reuse entries of labels in this order; labels is static and already
        // filled when the class initialised, so the super call can read it.
        super(listModel, new String[]{
            labels[4], labels[7], labels[6], labels[2], labels[1],
            labels[0], labels[5], labels[3]});
        // Field initialisers have run by now, so percentFormat exists; capping it at two fraction
        // digits makes a ratio of -0.090909 show as -9.09%.
        percentFormat.setMaximumFractionDigits(2);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        int mode = Refreshable.mode;
        Position2 position = getRow(rowIndex);
        double openPrice = 0;
        double deltaCost = 0.0;
        double deltaProfit = 0.0;
        double closePrice = 0;
        // In mode 0 the id only gates the statistics, and the switch later uses columnIndex; in
        // other modes the id itself picks the case, so an id of -1 returns the position object.
        int column = position.getId();
        if (mode == 0) {
            // An id of -1 leaves all statistics at zero
            if (column != -1) {
                openPrice = position.getOpenPrice();
                closePrice = position.getClosePrice();
                // A zero open price or type 4 leaves both deltas at zero, though the open and
                // close prices are still shown.
                if (openPrice != 0 && position.getType() != 4) {
                    if (position.getCloseIndex() == -1) {
                        // Not closed yet: compare with the security's latest close
                        double currentPrice = position.getSecurity().getClose().get(AppContext.getInstance().getCurrentIndex(
                                position.getSecurity()));
                        // Example for type 1: open 50, current 55, quantity 10 gives deltaCost
                        // 100/50*55-100 = 10 and deltaProfit 5*10 = 50; other types mirror this,
                        // so the same prices give 100/55*50-100 ≈ -9.09 and -50.
                        if (position.getType() == 1) {
                            deltaCost = 100 / openPrice * currentPrice - 100;
                            deltaProfit = (currentPrice - openPrice) * position.getQuantity();
                        } else {
                            deltaCost = 100 / currentPrice * openPrice - 100;
                            deltaProfit = (openPrice - currentPrice) * position.getQuantity();
                        }
                    } else if (position.getType() == 1) {
                        deltaCost = 100 / openPrice * position.getClosePrice() - 100;
                        deltaProfit = (position.getClosePrice() - openPrice) * position.getQuantity();
                    } else {
                        deltaCost = 100 / position.getClosePrice() * openPrice - 100;
                        deltaProfit = (openPrice - position.getClosePrice()) * position.getQuantity();
                    }
                }
            }
            column = columnIndex;
        }
        switch (column) {
            case -1:
                return position;
            case 0:
                if (mode == 0) {
                    if (position.getType() == 4) {
                        return labels[10];
                    }
                }
                return position.getSecurity().getSymbol();
            // Mode 0 picks one of three labels for type 1, type 2 and the rest; other modes show
            // labels[15] for type 1, which mode 0 gives to type 2.
            case 1:
                if (mode == 0) {
                    if (position.getType() == 1) {
                        return labels[8];
                    }
                    if (position.getType() == 2) {
                        return labels[15];
                    }
                    return labels[9];
                }
                if (position.getType() == 1) {
                    return labels[15];
                }
                return labels[9];
            case 2: {
                // In mode 0, type 3 and positions without a strategy or strategy name get an empty
                // cell.
                if (mode == 0) {
                    if (position.getType() == 3) {
                        return "";
                    }
                    if (position.getStrategy() == null) {
                        return "";
                    }
                    if (position.getStrategy().getName() == null) {
                        return "";
                    }
                }
                String strategyName = position.getStrategy().getName();
                boolean isDefault = strategyName.equals(labels[17]);
                boolean active = position.getStrategy().isActive();
                int index = position.getStrategy().getIndex();
                String lowerSideInfo = null;
                // Strategy index 1 or 5 prefixes the amount with labels[14], and 2 or 3 with
                // labels[11]; any other index leaves the lower part null. Outside mode 0 only
                // index 5 yields a lower part.
                if (mode == 0) {
                    if (index != 0) {
                        if (position.getStrategy().getIndex() == 5 ||
                                position.getStrategy().getIndex() == 1) {
                            lowerSideInfo = labels[14] + numberFormat.format(
                                    position.getStrategy().getAmount());
                        } else if (position.getStrategy().getIndex() == 3) {
                            lowerSideInfo = labels[11] + numberFormat.format(
                                    position.getStrategy().getAmount());
                        } else if (position.getStrategy().getIndex() == 2) {
                            lowerSideInfo = labels[11] + numberFormat.format(
                                    position.getStrategy().getAmount()) + "";
                        }
                    }
                } else if (index == 5) {
                    lowerSideInfo = labels[11] + numberFormat.format(
                            position.getStrategy().getAmount()) + "";
                }
                String upperSideInfo;
                // The upper part is labels[17] only in mode 0 for a strategy named labels[17],
                // otherwise labels[12]; an active strategy then appends labels[13] and its step.
                if (isDefault) {
                    upperSideInfo = labels[17];
                    if (mode != 0) {
                        upperSideInfo = labels[12];
                    }
                } else {
                    upperSideInfo = labels[12];
                }
                if (active) {
                    upperSideInfo += labels[13] + numberFormat.format(
                            position.getStrategy().getStep());
                }
                // Mode 0 joins the parts with labels[16], or shows the upper part alone; other
                // modes return only the lower part, which may be null.
                if (mode == 0) {
                    return lowerSideInfo != null ? lowerSideInfo + labels[16] + upperSideInfo : upperSideInfo;
                }
                return lowerSideInfo;
            }
            case 3:
                return numberFormat.format(position.getQuantity());
            case 4:
                return numberFormat.format(openPrice);
            case 5:
                return numberFormat.format(closePrice);
            case 6:
                return numberFormat.format(deltaProfit);
            case 7:
                // deltaCost is in percent points, so dividing by 100 gives the ratio the percent
                // format expects: 10 becomes 10%.
                return percentFormat.format(deltaCost / 100);
            default:
                return null;
        }
    }

    /**
     * The number format used to format positions' statistics.
     * Initialised to use the US locale.
     */
    NumberFormat numberFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    /**
     * The format used to format positions' profit as a percentage.
     * Initialised to use the US locale.
     */
    NumberFormat percentFormat = DecimalFormat.getPercentInstance(Locale.US);

    private final static String[] labels;

    // Decodes the string constants.
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""};
        labels = new String[18];
        // Each character is XORed with a key that repeats every five positions, and the result is
        // interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= (i % 5 == 0 ? 52
                        : i % 5 == 1 ? 105
                        : i % 5 == 2 ? 38
                        : i % 5 == 3 ? 119
                        : 127);
            }
            labels[index] = new String(chars).intern();
        }
    }

}
