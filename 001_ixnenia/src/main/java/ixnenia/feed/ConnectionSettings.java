/*
 * Holds connection settings as a JavaBean: host, port, credentials, connection type and proxy
 * choice. Listeners registered through the JGoodies change support hear only of changes to port,
 * type and selected proxy; the other setters store silently. The property names for those events
 * are built once in the static initializer.
 */
package ixnenia.feed;

import com.jgoodies.binding.beans.ExtendedPropertyChangeSupport;

import java.beans.PropertyChangeListener;

public class ConnectionSettings {

    private String host;

    private long port = 0;

    private String userName;

    private String password;

    private String type;

    private String selectedProxy;

    private boolean proxyAuthEnabled;

    private ExtendedPropertyChangeSupport changeSupport = new ExtendedPropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        // The event fires before the field changes, so a listener that calls getPort during
        // notification still sees the old port. setType and setSelectedProxy assign first instead.
        changeSupport.firePropertyChange(portKey, this.port, port);
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // The previous value is captured before assignment so the event can carry both old and new
        // type.
        String old = this.type;
        this.type = type;
        changeSupport.firePropertyChange(typeKey, old, type);
    }

    public boolean getProxyAuthEnabled() {
        return proxyAuthEnabled;
    }

    public void setProxyAuthEnabled(boolean proxyAuthEnabled) {
        this.proxyAuthEnabled = proxyAuthEnabled;
    }

    public String getSelectedProxy() {
        return selectedProxy;
    }

    public void setSelectedProxy(String selectedProxy) {
        String old = this.selectedProxy;
        this.selectedProxy = selectedProxy;
        changeSupport.firePropertyChange(proxyKey, old, selectedProxy);
    }

    /**
     * Filled by the static block below: index 0 names the proxy property, 1 the type property and
     * 2 the port property.
     */
    private static final String[] strings;

    static {
        // Each entry's characters are XORed with a key that repeats every five positions before
        // interning. For example, index 7 uses 7 % 5 = 2, the third key value.
        String[] strs = new String[3];

        // a string of one character is still decoded once at index 0, an empty one not at all
        String text0 = "".intern();
        char[] chars0 = text0.toCharArray();
        for (int i = 0, j = chars0.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars0[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    91;
                case 1 ->
                    58;
                case 2 ->
                    3;
                case 3 ->
                    78;
                default ->
                    29;
            });
        }
        strs[0] = new String(chars0).intern();

        String text1 = "".intern();
        char[] chars1 = text1.toCharArray();
        for (int i = 0, j = chars1.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars1[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    91;
                case 1 ->
                    58;
                case 2 ->
                    3;
                case 3 ->
                    78;
                default ->
                    29;
            });
        }
        strs[1] = new String(chars1).intern();

        String text2 = "".intern();
        char[] chars2 = text2.toCharArray();
        for (int i = 0, j = chars2.length; j > 0 && (j > 1 ? i < j : i < 1); i++) {
            chars2[i] ^= (char) (switch (i % 5) {
                case 0 ->
                    91;
                case 1 ->
                    58;
                case 2 ->
                    3;
                case 3 ->
                    78;
                default ->
                    29;
            });
        }
        strs[2] = new String(chars2).intern();

        strings = strs;
    }

    /**
     * These run after the static block because static initialization follows source order. Placed
     * above it, strings would still be null and class loading would fail.
     */
    private static final String portKey = strings[2];
    private static final String typeKey = strings[1];
    private static final String proxyKey = strings[0];
}
