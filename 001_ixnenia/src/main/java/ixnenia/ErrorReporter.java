/*
 * Reports throwables to a remote server by posting a URL-encoded JSON payload over HTTP. Each
 * report path first prints the trace and refuses out-of-memory errors. It then reads a reply saved
 * earlier in the property store, which can stop all further reports, and drops repeats whose top
 * stack frame was already reported in this run. The payload holds a client id, a user or caller
 * context, the full stack trace, selected system properties and one environment variable, and
 * postReport sends it. Some server replies are saved so that later calls stop early, and message,
 * key and address texts come from the strings table built by the static initializer.
 */
package ixnenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jettison.json.JSONObject;

import ixnenia.feed.ProxyPanel;

public class ErrorReporter {

    /**
     * Keys already reported, each the top frame's class name joined directly to its method name.
     * The list is shared by both report paths, lives for the whole run and only grows, so a given
     * top frame is sent at most once per run.
     */
    private static List<String> reportedKeys = new ArrayList<>();

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }

    /**
     * Forwards unchanged to reportException.
     */
    public static void report(Throwable th) {
        reportException(th);
    }

    /**
     * This is the interactive path: it asks the user to confirm, asks for a context text and shows
     * the outcome in dialogs. When no main frame exists it asks nothing and sends with the default
     * context.
     */
    public static void reportException(Throwable th) {
        th.printStackTrace();

        // Out-of-memory errors are never sent; at most an error dialog is shown.
        if (th instanceof OutOfMemoryError) {
            if (AppContext.mainFrame() != null) AppContext.mainFrame().showError(ErrorReporter.strings[25], ErrorReporter.strings[5]);
            return;
        }

        // Stored server replies that block further reports
        String storedReply = "";
        // Without a property store no saved reply is read, and the saving steps after the post
        // would throw inside the try block.
        if(AppContext.propertyStore() != null) storedReply = AppContext.propertyStore().findString(strings[14]);

        // This saved reply blocks the report with an error dialog, while the one checked next
        // returns without showing anything.
        if (ErrorReporter.strings[15].equals(storedReply)) {
            if (AppContext.mainFrame() != null) AppContext.mainFrame().showError(ErrorReporter.strings[28], ErrorReporter.strings[10]);
            return;
        }

        if (ErrorReporter.strings[31].equals(storedReply)) {
            return;
        }

        // A check to prevent sending too many duplicate exception reports.
        // Only 1 report per application run per method
        String stacktraceSignature = "";

        // A throwable with no frames gets no key, skips this check and can be reported any number
        // of times. The key is recorded before the user is asked, so cancelling still blocks later
        // reports from the same frame. For example, two throws from method bar of class a.Foo both
        // give the key "a.Foobar", and the second returns here.
        if (th.getStackTrace().length > 0) {
            stacktraceSignature = th.getStackTrace()[0].getClassName() + th.getStackTrace()[0].getMethodName();
            if (reportedKeys.contains(stacktraceSignature))
                return;

            reportedKeys.add(stacktraceSignature);
        }

        System.out.println(ErrorReporter.strings[29]);
        th.printStackTrace();
        System.out.println(ErrorReporter.strings[29]);

        // Cancel ends the report; confirming continues.
        if (AppContext.mainFrame() != null
                && !AppContext.mainFrame().showOkCancelQuestion(ErrorReporter.strings[28],
            ErrorReporter.strings[24]))
        {
            return;
        }

        String userContext = null;

        // With no main frame the context stays null and is replaced by the default text further
        // down.
        if(AppContext.mainFrame() != null)
            userContext = AppContext.mainFrame().showInput(ErrorReporter.strings[2],ErrorReporter.strings[4]);

        try {
            String clientId = ErrorReporter.strings[0];

            StringBuffer extraInfo = new StringBuffer();
            appendSystemProperty(extraInfo,ErrorReporter.strings[20]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[3]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[12]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[1]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[23]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[8]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[18]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[30]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[13]);
            // This last entry gets no trailing newline, and an unset variable is appended as the
            // text "null".
            extraInfo.append(ErrorReporter.strings[22]).append(System.getenv(ErrorReporter.strings[27]));

            if (userContext == null || userContext.trim().isEmpty()) {
                userContext = ErrorReporter.strings[6];
            }

            JSONObject payload = new JSONObject();
            payload.put(ErrorReporter.strings[21],clientId);
            payload.put(ErrorReporter.strings[26],userContext);
            payload.put(ErrorReporter.strings[16],stackTraceToString(th));
            payload.put(ErrorReporter.strings[9],extraInfo.toString());

            // postReport returns null on any caught failure; both equality checks below are then
            // false and nothing is saved.
            String reportResult = postReport(payload.toString());

            // Store the server's reply for the checks above
            if(ErrorReporter.strings[15].equals(reportResult))
                AppContext.propertyStore().saveString(ErrorReporter.strings[14],ErrorReporter.strings[15]);

            // This reply is saved as the silent-block value, so every later call in this or a
            // following run returns early without a dialog.
            if(ErrorReporter.strings[11].equals(reportResult))
                AppContext.propertyStore().saveString(strings[14],strings[31]);


            System.out.println(ErrorReporter.strings[17]+reportResult);
            if (AppContext.mainFrame() != null)
                AppContext.mainFrame().showInfo(ErrorReporter.strings[2], ErrorReporter.strings[7]);

        } catch (Exception e) {
            // Any exception while building the payload, posting or saving lands here and is shown
            // as an error dialog when a frame exists.
            e.printStackTrace();
            if (AppContext.mainFrame() != null)
                AppContext.mainFrame().showError(ErrorReporter.strings[2], ErrorReporter.strings[19]);
        }
    }

    /**
     * Variant of reportException that sends a context text instead of asking
     * for one, and can skip the confirmation question.
     *
     * @param th
     * @param context
     * @param doSilently
     */
    public static void reportExceptionWithContext(final Throwable th, String context, boolean doSilently) {

        // The steps up to the post mirror reportException. Here the question can be skipped and
        // the context comes from the caller rather than from an input dialog.
        th.printStackTrace();

        if (th instanceof OutOfMemoryError) {
            if (AppContext.mainFrame() != null) AppContext.mainFrame().showError(ErrorReporter.strings[25], ErrorReporter.strings[5]);
            return;
        }

        // Stored server replies that block further reports
        String storedReply = "";
        if(AppContext.propertyStore() != null) storedReply = AppContext.propertyStore().findString(ErrorReporter.strings[14]);

        if (ErrorReporter.strings[15].equals(storedReply)) {
            if (AppContext.mainFrame() != null) AppContext.mainFrame().showError(ErrorReporter.strings[28], ErrorReporter.strings[10]);
            return;
        }

        if (ErrorReporter.strings[31].equals(storedReply)) {
            return;
        }

        // A check to prevent sending too many duplicate exception reports
        String stacktraceSignature;

        if (th.getStackTrace().length > 0) {
            stacktraceSignature = th.getStackTrace()[0].getClassName() + th.getStackTrace()[0].getMethodName();
            if (reportedKeys.contains(stacktraceSignature))
                return;

            reportedKeys.add(stacktraceSignature);
        }

        System.out.println(ErrorReporter.strings[29]);
        th.printStackTrace();
        System.out.println(ErrorReporter.strings[29]);

        // When doSilently is true the report is sent without asking. Otherwise the caller's
        // context is appended to the question text before it is replaced by any default.
        if (!doSilently
                && AppContext.mainFrame() != null
                && !AppContext.mainFrame().showOkCancelQuestion(ErrorReporter.strings[28],
                ErrorReporter.strings[32] + context))
            return;

        try {
            String clientId = ErrorReporter.strings[0];

            StringBuffer extraInfo = new StringBuffer();
            appendSystemProperty(extraInfo,ErrorReporter.strings[20]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[3]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[12]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[1]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[23]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[8]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[18]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[30]);
            appendSystemProperty(extraInfo,ErrorReporter.strings[13]);
            extraInfo.append(ErrorReporter.strings[22]+System.getenv(ErrorReporter.strings[27]));

            // A null or blank context is replaced by the default text only for the payload.
            if (context == null || context.trim().isEmpty()) {
                context = ErrorReporter.strings[6];
            }

            JSONObject payload = new JSONObject();
            payload.put(ErrorReporter.strings[21],clientId);
            payload.put(ErrorReporter.strings[26],context);
            payload.put(ErrorReporter.strings[16],stackTraceToString(th));
            payload.put(ErrorReporter.strings[9],extraInfo.toString());

            String reportResult = postReport(payload.toString());

            // Store the server's reply for the checks above
            if(ErrorReporter.strings[15].equals(reportResult))
                AppContext.propertyStore().saveString(ErrorReporter.strings[14],ErrorReporter.strings[15]);

            if(ErrorReporter.strings[11].equals(reportResult))
                AppContext.propertyStore().saveString(ErrorReporter.strings[14],ErrorReporter.strings[31]);


            System.out.println(ErrorReporter.strings[17] +reportResult);
        } catch (Exception e) {
            // Failures are only printed here, and no dialog is shown on success or failure.
            e.printStackTrace();
        }
    }

    /**
     * This returns the same text printStackTrace would print, including any cause chain.
     */
    public static String stackTraceToString(Throwable e) {
        String retValue = null;
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            retValue = sw.toString();
        } finally {
            // StringWriter.close declares IOException even though it has no effect, which is why
            // the catch is needed.
            try {
                if (pw != null) {
                    pw.close();
                }
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException ignore) {
            }
        }
        return retValue;
    }

    private static void appendSystemProperty(StringBuffer buffer, String key) {
        // Each property adds one line made of the key, a separator and the value, and a missing
        // property prints as "null".
        buffer.append(key + ErrorReporter.strings[39] + System.getProperties().getProperty(key) + "\n");
    }

    /**
     * This sends the content as a request body through the proxy chosen by ProxyPanel, then reads
     * the whole reply.
     */
    private static String postReport(String content) {
        BufferedReader in = null;
        String reply = "";

        try {
            URL url = new URL(ErrorReporter.strings[36]);
            // setDoOutput must come before getOutputStream so the connection accepts a body.
            URLConnection connection = url.openConnection(ProxyPanel.resolveProxy());
            connection.setDoOutput(true);
            connection.addRequestProperty(strings[34], strings[38]);
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            // The encoded content is pure ASCII, so the default charset of the writer above cannot
            // change it.
            content = URLEncoder.encode(content, strings[35]);
            System.out.println(ErrorReporter.strings[33] + content);
            // The prefix written before the encoded JSON forms the single body field.
            out.write(ErrorReporter.strings[37] + content);
            out.flush();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // Lines are joined with no separator, so a reply of "A\nB" comes back as "AB". This
            // also drops a trailing line break before the reply is compared with the saved-reply
            // constants.
            while ((line = in.readLine()) != null) {
                reply += line;
            }

            out.close();
            in.close();
            return reply;

        } catch (MalformedURLException ex) {
            Logger.getLogger(ErrorReporter.class.getName()).log(Level.WARNING, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(ErrorReporter.class.getName()).log(Level.WARNING, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ErrorReporter.class.getName()).log(Level.WARNING, null, ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ErrorReporter.class.getName()).log(Level.WARNING, null, ex);
            }
        }

        // This is reached only after one of the caught exceptions.
        return null;
    }

    /**
     * This table is filled once when the class loads, and every index used above points into it.
     */
    private static final String[] strings;

    // Encoded message texts, decoded with a rotating XOR key
    static {
        // There are forty slots, and the highest index used in the class is 39.
        String[] decoded = new String[40];
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends on the position modulo five and repeats every five characters;
                // for example, position 7 gives 7 % 5 = 2 and uses key 27.
                switch (pos % 5) {
                case 0: key = 92; break;
                case 1: key = 101; break;
                case 2: key = 27; break;
                case 3: key = 14; break;
                default: key = 41;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal texts share one instance, though the comparisons above still
            // use equals.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
