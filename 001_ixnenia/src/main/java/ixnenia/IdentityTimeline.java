/*
 * JFreeChart timeline that maps milliseconds to themselves in both directions and counts every
 * value and range as inside the domain, so no time span is excluded.
 */
package ixnenia;

import java.io.Serializable;
import java.util.Date;

import org.jfree.chart.axis.Timeline;

public class IdentityTimeline
    implements Timeline, Serializable {

    public IdentityTimeline() {
    }

    @Override
    public long toTimelineValue(long millisecond) {
        return millisecond;
    }

    public long toTimelineValue(Date date) {
        return date.getTime();
    }

    @Override
    public long toMillisecond(long fragment) {
        return fragment;
    }

    public boolean containsDomainValue(long millisecond) {
        return true;
    }

    public boolean containsDomainValue(Date date) {
        return true;
    }

    public boolean containsDomainRange(long from, long to) {
        return true;
    }

    public boolean containsDomainRange(Date from, Date to) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        return obj instanceof IdentityTimeline;
    }
}
