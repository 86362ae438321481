/*
 * Keeps draw annotations by integer id and receives mouse clicks and moves from the chart. An
 * AbstractDrawAnnotation holds a reference back to its adapter.
 */
package ixnenia.plugin;

import org.jfree.chart.ChartMouseEvent;

import ixnenia.core.IStockChart;
import ixnenia.jfreechart.draw.AbstractDrawAnnotation;

public interface IDrawAdapter {

    public boolean containsAnnotationID(int id);

    public AbstractDrawAnnotation getAnnotation(int id);

    public void addAnnotation(int id, AbstractDrawAnnotation annotation);

    public void chartMouseClicked(final ChartMouseEvent e);

    public void chartMouseMoved(ChartMouseEvent e);

    void init(IStockChart stockChart);

}
