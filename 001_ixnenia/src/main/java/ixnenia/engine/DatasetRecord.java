package ixnenia.engine;

import java.util.Date;

import ixnenia.core.Dataset;

/**
 * Holds a dataset together with a date and a label.
 */
public class DatasetRecord {

    private Dataset dataset;
    private Date date;
    private String label;

    public DatasetRecord(final Dataset dataset, Date date, String label) {
        this.dataset = dataset;
        this.date = date;
        this.label = label;
    }

    /**
     * @return the dataset
     */
    public Dataset getDataset() {
        return dataset;
    }

    /**
     * @param dataset the dataset to set
     */
    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }


    /**
     * @return the date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
