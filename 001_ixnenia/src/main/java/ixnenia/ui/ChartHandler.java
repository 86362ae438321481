package ixnenia.ui;

/**
 * The name some callers use for {@link ChartListener}.
 */
public interface ChartHandler extends ChartListener {
}
