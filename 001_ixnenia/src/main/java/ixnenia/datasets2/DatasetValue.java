/*
 * A mutable pair that links a dataset to one double value. The value starts at 0.0 and the dataset
 * at null until they are set.
 */
package ixnenia.datasets2;

import ixnenia.core.Dataset;

public class DatasetValue {

    private Dataset dataset;
    private double value;

    public Dataset getDataset() {
        return this.dataset;
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
