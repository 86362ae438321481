/*
 * Checks online for a newer version on a background thread and tells the user when one is found. A
 * static block turns fifteen encoded strings into currentVersion, configKey and a thirteen-entry
 * lookup table. The lookup table supplies the system property names, the request address, the
 * message parts, the charset and the browse target. startCheck starts a thread running
 * UpdateCheckTask, which calls runCheck, which calls checkVersionOnline.
 */
package ixnenia;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import ixnenia.feed.ProxyPanel;

/**
 * Update checker.
 */
public class UpdateChecker {

    public static final String configKey;
    
    public static final String currentVersion;

    /**
     * Holds buf[2] through buf[14], so lookupStrings[n] is buf[n + 2]; lookupStrings[7], for
     * example, is buf[9].
     */
    private static final String[] lookupStrings;

    public static final Double supportedScriptVersion;

    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] buf = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            // Each character is XORed with one of five keys picked by i modulo 5, so i = 6 uses
            // the case 1 key.
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            buf[n] = new String(chars).intern();
        }

        currentVersion = buf[0];
        configKey = buf[1];
        lookupStrings = Arrays.copyOfRange(buf, 2, buf.length);
        // Fixed as a literal rather than taken from the encoded table.
        supportedScriptVersion = 1.50;
    }

    public void startCheck() {
        // Each call starts a new thread and returns at once without waiting for the result.
        new Thread(new UpdateCheckTask(this)).start();
    }

    private void checkVersionOnline() {
        final String os = getSystemProperty(UpdateChecker.lookupStrings[8]);
        final String locale = getSystemProperty(UpdateChecker.lookupStrings[3]);
        BufferedReader bufferedReader = null;
        try {
            // The two encoded property values are appended to lookupStrings[7]; a malformed result
            // is caught below and logged.
            final URL url = new URL(UpdateChecker.lookupStrings[7] + urlEncode(os) + "" + urlEncode(locale));
            // The connection goes through the proxy returned by ProxyPanel.resolveProxy.
            final URLConnection urlConnection = url.openConnection(ProxyPanel.resolveProxy());
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Only the first line of the response is read as the version.
            final String latestVersion = bufferedReader.readLine();
            // The user is told only outside demo mode, when the version differs from
            // currentVersion and has exactly five characters; a four-character reply is ignored.
            if (!(AppContext.isDemoMode() || currentVersion.equals(latestVersion) || latestVersion.length() != 5)) {
                if (Desktop.isDesktopSupported()) {
                    // The question text is lookupStrings[0], the version, lookupStrings[1] and
                    // lookupStrings[4]; only a yes answer opens the browser.
                    if (AppContext.getUi().askQuestion(UpdateChecker.lookupStrings[5], UpdateChecker.lookupStrings[0] + latestVersion + UpdateChecker.lookupStrings[1] + UpdateChecker.lookupStrings[4], AppContext.getUi())) {
                        try {
                            // An IOException from browse reaches the outer IOException catch; only
                            // a bad URI is logged here.
                            Desktop.getDesktop().browse(new URI(UpdateChecker.lookupStrings[6]));
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(UpdateChecker.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                } else {
                    // Without desktop support, an information message ends with lookupStrings[2]
                    // instead of lookupStrings[4], and no browser opens.
                    AppContext.getUi().showInfo(UpdateChecker.lookupStrings[5], UpdateChecker.lookupStrings[0] + latestVersion + UpdateChecker.lookupStrings[1] + UpdateChecker.lookupStrings[2]);
                }
            }
        } catch (MalformedURLException | UnsupportedEncodingException ex) {
            Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, null, ex);
        } finally {
            // The reader is closed whether or not the read succeeded; a failed close is only
            // logged.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException ex) {
                Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, null, ex);
            }
        }
    }

    private String getSystemProperty(final String propertyName) {
        // Returns null when the property is not set.
        return System.getProperties().getProperty(propertyName);
    }

    /**
     * URL-encodes a value for the version check request and substitutes two encoded sequences.
     */
    private static String urlEncode(String str) throws UnsupportedEncodingException {
        // The charset name is lookupStrings[9]; lookupStrings[11] is replaced first, then
        // lookupStrings[10], both with lookupStrings[12].
        return URLEncoder.encode(str, UpdateChecker.lookupStrings[9]).replace(UpdateChecker.lookupStrings[11], UpdateChecker.lookupStrings[12]).replace(UpdateChecker.lookupStrings[10], UpdateChecker.lookupStrings[12]);
    }

    static void runCheck(final UpdateChecker checker) {
        // Static entry point that UpdateCheckTask uses to reach the private check.
        checker.checkVersionOnline();
    }
}
