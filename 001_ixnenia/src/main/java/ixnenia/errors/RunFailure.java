package ixnenia.errors;

/**
 * Unchecked: a backtest run failed. Not related to ScriptExecutionException, which is caught after it.
 */
public class RunFailure extends RuntimeException {
}
