/*
 * Marks one data point on a time-based chart as a small filled circle that can be dragged. When a
 * tooltip or URL is set, the annotation also registers a clickable area. It has no hover or select
 * behaviour.
 */
package ixnenia.jfreechart.draw;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

public class ClickAnnotation extends AbstractDrawAnnotation {


    private double x1;
    private double y1;
    /**
     * transient keeps the Paint out of serialization, so it is null after deserializing.
     */
    private transient Paint paint;
    /**
     * Only stored and returned here.
     */
    private int clickSequence;


    public ClickAnnotation(double x1, double y1, Paint paint) {
        this.x1 = x1;
        this.y1 = y1;
        this.paint = paint;
    }


    public void onMouseOver() {

    }

    public void onMouseOut() {

    }

    public void onSelect() {

    }


    /**
     * Applies the drag delta, then moves the start to the end so that a second call adds nothing.
     * Example: x1=100, start=90, end=95 gives x1=105 and start=95. A null move field throws
     * NullPointerException on unboxing.
     */
    public void redraw() {
        setX1(getX1() + getMoveEndX() - getMoveStartX());
        setY1(getY1() + getMoveEndY() - getMoveStartY());
        setMoveStartX(getMoveEndX());
        setMoveStartY(getMoveEndY());
    }


    public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {


        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(
                plot.getDomainAxisLocation(), orientation);
        RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(
                plot.getRangeAxisLocation(), orientation);

        // x1 is cut to a long and passed through the axis timeline to get milliseconds. A domain
        // axis that is not a DateAxis throws ClassCastException.
        double domainValueX1 = ((DateAxis) domainAxis).getTimeline().toMillisecond((long) x1);

        float j2DX1 = (float) domainAxis.valueToJava2D(domainValueX1, dataArea, domainEdge);


        float j2DY1 = (float) rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);

        // A 10-pixel diagonal that is never drawn. It only shapes the hit area.
        Line2D line = new Line2D.Float(j2DX1 - 5, j2DY1 - 5, j2DX1 + 5, j2DY1 + 5);
        g2.setPaint(paint);
        // Circle of diameter 6 centred on the point's screen position.
        Ellipse2D ellipse = new Ellipse2D.Float(j2DX1 - 3, j2DY1 - 3, 6, 6);

        g2.fill(ellipse);

        String toolTip = getToolTipText();
        String url = getURL();
        if (toolTip != null || url != null) {
            // The hit area is the diagonal widened to 10 pixels.
            addEntity(info, ShapeUtilities.createLineRegion(line, 10), rendererIndex, toolTip, url);
        }
    }


    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public int getClickSequence() {
        return clickSequence;
    }

    public void setClickSequence(int clickSequence) {
        this.clickSequence = clickSequence;
    }

}
