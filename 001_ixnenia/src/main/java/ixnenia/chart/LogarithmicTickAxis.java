/*
 * Builds the tick list for a vertical logarithmic JFreeChart axis and replaces the inherited
 * vertical tick generation. refreshTicksVertical walks decade exponents upward from the floor of
 * the log of the lower bound. Each decade emits linearly spaced ticks, and the method returns as
 * soon as a tick exceeds the upper bound. Labels come from the inherited log10/exponent flags, the
 * number format override, or a rounded integer. The two label prefixes are built once by decode
 * when the class loads, and the label anchors and angle follow the vertical-label setting and the
 * edge.
 */
package ixnenia.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class LogarithmicTickAxis extends LogarithmicAxis
  {
  /**
   * Creates an axis with the given label.
   */
  public LogarithmicTickAxis(String label) {
    super(label);
  }

  // label prefixes, kept encoded and decoded when the class is loaded
  private static final String[] labelPrefixes = 
    {decode("$)|"), decode("$|")};

  /**
   * Applies an XOR to each character, using a key that cycles through five values by index modulo
   * 5, so running it twice gives back its input; the result is interned.
   */
  private static String decode(String encoded)
    {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
      {
      int key;
      switch (i % 5)
        {
        case 0:
          key = 21;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 107;
          break;
        }
      chars[i] = (char) (chars[i] ^ key);
      }
    return new String(chars).intern();
    }
    
  protected List refreshTicksVertical(Graphics2D g, Rectangle2D dataArea, RectangleEdge edge)
    {
    List result = new ArrayList();

    double lower=getRange().getLowerBound();
    // Clamping lower keeps switchedLog10 finite when the range starts at or near zero.
    if (smallLogFlag && lower < 1.0E-100)
        lower = 1.0E-100;
    double upper=getRange().getUpperBound();
    int intlower=(int)Math.floor(switchedLog10(lower));
    // The rounded log of upper is doubled, so the loop bound can lie past the top decade; the
    // return at the bound check below is what ends tick generation.
    int intupper=(int)Math.rint(switchedLog10(upper))*2;
    // When both exponents are equal and positive but 10^intlower already exceeds lower, the start
    // moves down one decade so the lower bound is covered.
    if (intlower == intupper && intlower > 0
        && Math.pow(10.0, intlower) > lower)
        intlower--;
    // set after a tick at 1.0 was replaced by a "0" tick
    boolean zeroTickFlag = false;

    for (int i=intlower;i<=intupper; i++)
      {
      int count = 10;
      // Each decade except the last yields ten ticks, 10^i times 1 to 10; the last yields only
      // 10^intupper.
      if (i == intupper)
          count = 1;
      for (int minorTick = 0; minorTick < count; minorTick++)
        {
        String tickLabel;
        double currentTickValue;
        if (smallLogFlag)
          {
          // For example, i = 2 and minorTick = 3 gives 100 + 300 = 400.
          currentTickValue = Math.pow(10.0, i) + Math.pow(10.0, i)*minorTick;
          if (log10TickLabelsFlag)
              tickLabel = labelPrefixes[0] + i;
            else if (expTickLabelsFlag)
              tickLabel = labelPrefixes[1] + i;
            else if (i >= 0)
              {
              NumberFormat format = getNumberFormatOverride();
              if (format == null)
                  tickLabel = Long.toString((long)Math.rint(currentTickValue));
                else
                  tickLabel = format.format(currentTickValue);
              }
            else
              {
              // Negative exponents need -i fraction digits, e.g. i = -3 gives three digits so
              // 0.001 is not rounded away.
              numberFormatterObj.setMaximumFractionDigits(-i);
              tickLabel = numberFormatterObj.format(currentTickValue);
              }
          }
        else
          {
          // After a zero tick, decrementing the loop variable makes this pass reuse the previous
          // minorTick value, so the rest of the decade shifts by one.
          if (zeroTickFlag)
              minorTick--;
          if (i >= 0)
              currentTickValue = Math.pow(10.0, i) + Math.pow(10.0, i)*minorTick;
            else
              currentTickValue =
               -(Math.pow(10.0, -i) - Math.pow(10.0, -i-1)*minorTick);
          if (zeroTickFlag)
            {
            tickLabel = "";
            zeroTickFlag = false;
            }
          else if (i > intlower && i < intupper
              && Math.abs(currentTickValue - 1.0) < 0.0001)
            {
            // An interior tick within 0.0001 of 1.0 is drawn at 0 with label "0"; on the next pass
            // the flag repeats the same value as an unlabelled tick at 1.0.
            currentTickValue = 0.0;
            zeroTickFlag = true;
            tickLabel = "0";
            }
          else if (log10TickLabelsFlag)
              tickLabel =
               (i<0?"-":"")+labelPrefixes[0]+Math.abs(i);
            else if (expTickLabelsFlag)
              tickLabel =
               (i<0?"-":"")+labelPrefixes[1]+Math.abs(i);
            else
              {
              NumberFormat format = getNumberFormatOverride();
              if (format == null)
                  tickLabel = Long.toString((long)Math.rint(currentTickValue));
                else
                  tickLabel = format.format(currentTickValue);
              }
          }
        // Ticks are produced in ascending order, so the first one past upper means none later can
        // fit.
        if (currentTickValue > upper)
            return result;
        // The tiny tolerance keeps a tick that equals lower after rounding.
        if (currentTickValue >= lower-1E-100)
          {
          TextAnchor anchor = null;
          TextAnchor rotationAnchor = null;
          double angle = 0.0;
          // Vertical labels rotate a quarter turn, one way on the left edge and the other way
          // elsewhere; horizontal labels are anchored on the side facing the axis.
          if (isVerticalTickLabels())
            {
            if (edge == RectangleEdge.LEFT)
              {
              anchor = TextAnchor.BOTTOM_CENTER;
              rotationAnchor = TextAnchor.BOTTOM_CENTER;
              angle = - Math.PI / 2.0;
              }
              else
              {
              anchor = TextAnchor.BOTTOM_CENTER;
              rotationAnchor = TextAnchor.BOTTOM_CENTER;
              angle = Math.PI / 2.0;              
              }
            }
          else
            {
            if (edge == RectangleEdge.LEFT)
              {
              anchor = TextAnchor.CENTER_RIGHT;
              rotationAnchor = TextAnchor.CENTER_RIGHT;
              }
              else
              {
              anchor = TextAnchor.CENTER_LEFT;
              rotationAnchor = TextAnchor.CENTER_LEFT;
              }
            }

          result.add(new NumberTick(new Double(currentTickValue),
                                tickLabel, anchor, rotationAnchor, angle));
          }
        }
      }
    return result;
    }
  }
