/*
 * Extends JFreeChart's chart mouse listener with a callback for mouse drags.
 */
package ixnenia.core;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;

public interface ScrollChartMouseListener extends ChartMouseListener
{
    void chartMouseDragged(ChartMouseEvent event);

}
