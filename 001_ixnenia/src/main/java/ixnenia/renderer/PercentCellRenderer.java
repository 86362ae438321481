package ixnenia.renderer;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Table cell renderer for values that are percentages: the number in the given format with a
 * percent sign, right aligned.
 */
public class PercentCellRenderer extends DefaultTableRenderer {

	public PercentCellRenderer(final NumberFormat format) {
		super(new StringValue() {
			public String getString(Object value) {
				if (value instanceof Number) {
					return format.format(value) + "%";
				}
				return value == null ? "" : value.toString();
			}
		}, SwingConstants.RIGHT);
	}
}
