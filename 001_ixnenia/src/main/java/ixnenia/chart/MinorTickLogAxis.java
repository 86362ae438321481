/*
 * Builds vertical ticks for a JFreeChart LogAxis, with major ticks at each log-space tick unit and
 * linearly spaced minor ticks between consecutive majors. For each major step, the minor count is
 * derived from the axis span, the next major value and the plot height. That count is stored with
 * setMinorTickCount and read back to place the minors, and only ticks inside the current range are
 * kept.
 */
package ixnenia.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class MinorTickLogAxis extends LogAxis
  {


  public MinorTickLogAxis() {
    super();
    }

  public MinorTickLogAxis(String name) {
    super(name);
    }

  protected List refreshTicksVertical(Graphics2D g, Rectangle2D dataArea, RectangleEdge edge)
    {
    Range range = getRange();
    List ticks = new ArrayList();
    g.setFont(getTickLabelFont());
    TextAnchor anchor = TextAnchor.CENTER_RIGHT;
    if (edge == RectangleEdge.RIGHT)
      anchor = TextAnchor.CENTER_LEFT;
    if (isAutoTickUnitSelection())
      selectAutoTickUnit(g, dataArea, edge);
    double start = Math.floor(calculateLog(getLowerBound()));
    double end = Math.ceil(calculateLog(getUpperBound()));
    // An infinite log, as when the lower bound is 0, would make the loop never advance, so the
    // start falls back to exponent 0.
    if (Double.isInfinite(start))
      start = 0;
    for (double current = start; current <= end; current += getTickUnit().getSize())
      {
      double value = calculateValue(current);
      if (range.contains(value))
        {
        String label = createTickLabel(value);
        Object tick = new NumberTick(TickType.MAJOR, value, label, anchor, TextAnchor.CENTER, 0.0D);
        ticks.add(tick);
        }
      double offset = range.getUpperBound()-range.getLowerBound();
      double next = Math.pow(getBase(), current + getTickUnit().getSize());
      // Scales nine ticks by the next major value over the span, e.g. span 1000 and next 1000 give
      // 9.
      int decimalValueTicks = (int)Math.round(9.0/offset*next);
      int decades = (int)(next-value)/10;
      if (decimalValueTicks < 9)
        decimalValueTicks = 9;
      else
        {
        if (decades == 0)
          decades = 1;
        // Rounds down to a multiple of nine, e.g. 20 becomes 18; the steps that follow then double
        // or halve decades until it passes the count, e.g. 18 against 1 ends at 32.
        decimalValueTicks = decimalValueTicks/9*9;
        if (decimalValueTicks < decades)
          {
          while (decimalValueTicks < decades)
            decades=decades/2;
          decimalValueTicks = decades;
          }
        else if (decimalValueTicks > decades)
          {
          while (decimalValueTicks > decades)
            decades=decades*2;
          decimalValueTicks = decades;
          }
        }
      // fewer minor ticks on small plot areas
      if (dataArea.getHeight() < 90.0D) 
        decimalValueTicks /= 4;
      if (dataArea.getHeight() < 110.0D)
        decimalValueTicks = (int)(decimalValueTicks / 3.5D);
      if (dataArea.getHeight() < 170.0D)
        decimalValueTicks /= 3;
      if (dataArea.getHeight() < 200D)
        decimalValueTicks /= 2;
      if (decimalValueTicks == 0)
        decimalValueTicks = 1;
      setMinorTickCount(decimalValueTicks);
      // Places count-1 minors that split the gap into equal linear parts, e.g. value 10, next 100
      // and count 9 give 20, 30, through 90.
      for (int i = 1; i < getMinorTickCount(); i++)
        {
        double minor = value + i * ((next-value) / getMinorTickCount());
        if (range.contains(minor))
          {
          String label = createTickLabel(minor);
          Object tick = new NumberTick(TickType.MINOR, minor, label, anchor, TextAnchor.CENTER, 0.0D);
          ticks.add(tick);
          }
        }

      }
    return ticks;
    }
  }
