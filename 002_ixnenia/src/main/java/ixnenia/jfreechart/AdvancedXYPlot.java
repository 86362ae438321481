/*
 * An XYPlot that also carries an optional fixed range, given as a lower and an upper bound. Both
 * bounds are boxed Doubles that stay null until they are set. Nothing in this class reads them.
 */
package ixnenia.jfreechart;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

public class AdvancedXYPlot extends XYPlot {

    /**
     * Only stored and returned here, never applied to the range axis by this class.
     */
    private Double fixedRangeFrom;
    private Double fixedRangeTo;

    public AdvancedXYPlot(final XYDataset dataset, final ValueAxis domainAxis, final ValueAxis rangeAxis,
                          final XYItemRenderer renderer) {
        super(dataset, domainAxis, rangeAxis, renderer);
    }

    /**
     * Relies on XYPlot's no-argument constructor, so the plot starts without a dataset, axes or
     * renderer.
     */
    public AdvancedXYPlot() {

    }

    public Double getFixedRangeFrom() {
        return fixedRangeFrom;
    }

    public void setFixedRangeFrom(Double fixedRangeFrom) {
        this.fixedRangeFrom = fixedRangeFrom;
    }

    public Double getFixedRangeTo() {
        return fixedRangeTo;
    }

    public void setFixedRangeTo(Double fixedRangeTo) {
        this.fixedRangeTo = fixedRangeTo;
    }
}
