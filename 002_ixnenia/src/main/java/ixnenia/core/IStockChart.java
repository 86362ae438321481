/*
 * Declares the chart view built on JFreeChart, which shows a Dataset and its MutableOHLCSeries. It
 * exposes the chart, panel, combined and main plots and the date axis, along with the draw plugin,
 * its series, the indicator set, and the selected bar and entity. Through MouseWheelListener and
 * ScrollChartMouseListener it receives wheel, click, move and drag events. Other methods set
 * visible date ranges, adjust axes and the bar cursor, and toggle the sell button.
 */
package ixnenia.core;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Date;
import java.util.Set;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;

import ixnenia.jfreechart.MutableOHLCSeries;
import ixnenia.plugin.IDrawAdapter;
import ixnenia.plugin.Indicator;

/**
 * This is the interface for the JFreeChart canvas
 */

public interface IStockChart extends MouseWheelListener, ScrollChartMouseListener {

    void autoAdjustRange();

    void chartMouseClicked(ChartMouseEvent event);

    /**
     * Redeclares the drag callback inherited from ScrollChartMouseListener without changing its
     * signature.
     */
    @Override
    void chartMouseDragged(ChartMouseEvent event);

    void chartMouseMoved(ChartMouseEvent event);

    void draw(IDrawAdapter drawPlugin);

    JFreeChart getChart();

    ChartPanel getChartPanel();

    CombinedDomainXYPlot getCombinedPlot();

    Dataset getDataset();

    DateAxis getDateAxis();

    IDrawAdapter getDrawPlugin();

    XYSeries getDrawSeries();

    int getItemIndexClosestTo(MutableOHLCSeries seriesOHLC, long time);

    XYPlot getMainPlot();

    int getNewFunctionId();

    int getSelectedBar();

    ChartEntity getSelectedEntity();

    MutableOHLCSeries getStockData();

    /**
     * Redeclares MouseWheelListener's callback without changing its signature.
     */
    @Override
    void mouseWheelMoved(MouseWheelEvent e);

    void moveToNextBar();

    void removeIndicator(Indicator indicator);

    void setChart(JFreeChart chart);

    void setChartPanel(ChartPanel chartPanel);

    void setDataset(Dataset dataset);

    void setDrawPlugin(IDrawAdapter drawPlugin);

    void setDrawSeries(XYSeries drawSeries);

    void setRange(Date start, Date end, boolean updateDataset);

    void setSelectedBar(int selectedBar);

    void setSelectedEntity(ChartEntity selectedEntity);

    void setStockData(MutableOHLCSeries ohlcSeries);

    void setDateAxisRange();

    void unregisterDrawPlugin();

    void repaint();

    void autoAdjustAfterBackfill();

    Set<Indicator> getIndicators();

    void addIndicator(Indicator newIndicator);

    boolean isInMouseClickEvent();

    void enableSellButton();

    void disableSellButton();

}
