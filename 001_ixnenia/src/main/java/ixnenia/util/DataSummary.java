package ixnenia.util;

/**
 * Stopwatch for the log lines of long loads: started on creation or by {@link #start()},
 * read by {@link #elapsed()} in milliseconds.
 */
public class DataSummary {

    private long startTime = System.currentTimeMillis();

    public DataSummary start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public DataSummary summarize() {
        return start();
    }

    public void load() {
        start();
    }

    public long elapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public long describe() {
        return elapsed();
    }

    public String summaryText() {
        return String.valueOf(elapsed());
    }
}
