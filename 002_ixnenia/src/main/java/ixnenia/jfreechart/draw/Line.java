package ixnenia.jfreechart.draw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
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

/**
 * A drawn straight line between two data points. The x values are date axis timeline values, as
 * for {@link ClickAnnotation}; a drag moves both ends.
 */
public class Line extends AbstractDrawAnnotation {

    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private transient Stroke stroke;
    private transient Paint paint;

    public Line(double x1, double y1, double x2, double y2, Stroke stroke, Paint paint) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.stroke = stroke;
        this.paint = paint;
    }

    public void onMouseOver() {

    }

    public void onMouseOut() {

    }

    public void onSelect() {

    }

    /**
     * Moves both ends by the drag delta, then makes the end the new start so each step is applied
     * once.
     */
    public void redraw() {
        double dx = getMoveEndX() - getMoveStartX();
        double dy = getMoveEndY() - getMoveStartY();
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;
        setMoveStartX(getMoveEndX());
        setMoveStartY(getMoveEndY());
    }

    public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {

        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(
                plot.getDomainAxisLocation(), orientation);
        RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(
                plot.getRangeAxisLocation(), orientation);

        // x values go through the date axis timeline, so the domain axis must be a DateAxis.
        double domainValueX1 = ((DateAxis) domainAxis).getTimeline().toMillisecond((long) x1);
        double domainValueX2 = ((DateAxis) domainAxis).getTimeline().toMillisecond((long) x2);

        float j2DX1 = (float) domainAxis.valueToJava2D(domainValueX1, dataArea, domainEdge);
        float j2DY1 = (float) rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);
        float j2DX2 = (float) domainAxis.valueToJava2D(domainValueX2, dataArea, domainEdge);
        float j2DY2 = (float) rangeAxis.valueToJava2D(y2, dataArea, rangeEdge);

        Line2D line = new Line2D.Float(j2DX1, j2DY1, j2DX2, j2DY2);
        g2.setPaint(paint);
        g2.setStroke(stroke != null ? stroke : new BasicStroke(1.0f));
        g2.draw(line);

        String toolTip = getToolTipText();
        String url = getURL();
        // An entity is added only when there is a tooltip or a URL.
        if (toolTip != null || url != null) {
            addEntity(info, ShapeUtilities.createLineRegion(line, 10), rendererIndex, toolTip, url);
        }
    }

    public double getX1() {
        return x1;
    }
}
