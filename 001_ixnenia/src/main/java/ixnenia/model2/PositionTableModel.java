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
    
    public PositionTableModel(ListModel Position2ListModel) {
        super(Position2ListModel, new String[]{
            labels[4], labels[7], labels[6], labels[2], labels[1],
            labels[0], labels[5], labels[3]});
        percentFormat.setMaximumFractionDigits(2);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        int mode = Refreshable.mode;
        Position2 open = (Position2) getRow(rowIndex);
        double high = 0;
        double deltaCost = 0.0;
        double deltaProfit = 0.0;
        double low = 0;
        int column = open.getId();
        if (mode == 0) {
            // An id of -1 leaves all statistics at zero
            if (column != -1) {
                high = open.getOpenPrice();
                low = open.getClosePrice();
                if (high != 0 && open.getType() != 4) {
                    if (open.getCloseIndex() == -1) {
                        // Not closed yet: compare with the security's latest close
                        double currentPrice = open.getSecurity().getClose().get(AppContext.getInstance().getCurrentIndex(
                                open.getSecurity()));
                        if (open.getType() == 1) {
                            deltaCost = 100 / high * currentPrice - 100;
                            deltaProfit = (currentPrice - high) * open.getQuantity();
                        } else {
                            deltaCost = 100 / currentPrice * high - 100;
                            deltaProfit = (high - currentPrice) * open.getQuantity();
                        }
                    } else if (open.getType() == 1) {
                        deltaCost = 100 / high * open.getClosePrice() - 100;
                        deltaProfit = (open.getClosePrice() - high) * open.getQuantity();
                    } else {
                        deltaCost = 100 / open.getClosePrice() * high - 100;
                        deltaProfit = (high - open.getClosePrice()) * open.getQuantity();
                    }
                }
            }
            column = columnIndex;
        }
        switch (column) {
            case -1:
                return open;
            case 0:
                if (mode == 0) {
                    if (open.getType() == 4) {
                        return labels[10];
                    }
                }
                return open.getSecurity().getSymbol();
            case 1:
                if (mode == 0) {
                    if (open.getType() == 1) {
                        return labels[8];
                    }
                    if (open.getType() == 2) {
                        return labels[15];
                    }
                    return labels[9];
                }
                if (open.getType() == 1) {
                    return labels[15];
                }
                return labels[9];
            case 2: {
                if (mode == 0) {
                    if (open.getType() == 3) {
                        return "";
                    }
                    if (open.getStrategy() == null) {
                        return "";
                    }
                    if (open.getStrategy().getName() == null) {
                        return "";
                    }
                }
                String strategyName = open.getStrategy().getName();
                boolean isDefault = strategyName.equals(labels[17]);
                boolean active = open.getStrategy().isActive();
                int index = open.getStrategy().getIndex();
                String lowerSideInfo = null;
                if (mode == 0) {
                    if (index != 0) {
                        if (open.getStrategy().getIndex() == 5 ||
                                open.getStrategy().getIndex() == 1) {
                            lowerSideInfo = labels[14] + numberFormat.format(
                                    open.getStrategy().getAmount());
                        } else if (open.getStrategy().getIndex() == 3) {
                            lowerSideInfo = labels[11] + numberFormat.format(
                                    open.getStrategy().getAmount());
                        } else if (open.getStrategy().getIndex() == 2) {
                            lowerSideInfo = labels[11] + numberFormat.format(
                                    open.getStrategy().getAmount()) + "";
                        }
                    }
                } else if (index == 5) {
                    lowerSideInfo = labels[11] + numberFormat.format(
                            open.getStrategy().getAmount()) + "";
                }
                String upperSideInfo;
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
                            open.getStrategy().getStep());
                }
                if (mode == 0) {
                    return lowerSideInfo != null ? lowerSideInfo + labels[16] + upperSideInfo : upperSideInfo;
                }
                return lowerSideInfo;
            }
            case 3:
                return numberFormat.format(open.getQuantity());
            case 4:
                return numberFormat.format(high);
            case 5:
                return numberFormat.format(low);
            case 6:
                return numberFormat.format(deltaProfit);
            case 7:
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
