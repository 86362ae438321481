package ixnenia.stops;

import java.util.Date;

import ixnenia.dao.GroupDataset;
import ixnenia.ui.TradeSettingsBase;

/**
 * Settings of the paper trading account: the commission settings of the base class,
 * the account size, the number of positions an order is sized for, the date trading
 * starts at and the kind of stepping (1 steps through the bars of the open charts).
 */
public class Settings extends TradeSettingsBase {

    private Long type;
    private Long accountSize;
    private Long preferredNumberOfPositions;
    private Date startDate;
    private GroupDataset pojoGroup;

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getAccountSize() {
        return accountSize;
    }

    public void setAccountSize(Long accountSize) {
        this.accountSize = accountSize;
    }

    public Long getPreferredNumberOfPositions() {
        return preferredNumberOfPositions;
    }

    public void setPreferredNumberOfPositions(Long preferredNumberOfPositions) {
        this.preferredNumberOfPositions = preferredNumberOfPositions;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public GroupDataset getPojoGroup() {
        return pojoGroup;
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public void setValue(Object newValue) {
        throw new UnsupportedOperationException();
    }
}
