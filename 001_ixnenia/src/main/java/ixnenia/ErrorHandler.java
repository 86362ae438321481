package ixnenia;

/**
 * The name some callers use for {@link ErrorReporter}.
 */
public class ErrorHandler {

    public static void reportException(Throwable th) {
        ErrorReporter.reportException(th);
    }

    public static void handle(Throwable th) {
        ErrorReporter.reportException(th);
    }
}
