package ixnenia.core;

import java.io.Serializable;

/**
 * A bar length: a label for lists and combo boxes, a short label and the length in seconds.
 * Two intervals are equal when their lengths are equal, whatever their labels.
 */
public class Interval implements Serializable {

	private final String label;
	private final String shortLabel;
	private final int seconds;

	public Interval(String label, String shortLabel, int seconds) {
		this.label = label;
		this.shortLabel = shortLabel;
		this.seconds = seconds;
	}

	public int getSeconds() {
		return seconds;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Interval)) return false;
		return seconds == ((Interval) obj).seconds;
	}

	@Override
	public int hashCode() {
		return seconds;
	}

	@Override
	public String toString() {
		return label;
	}
}
