package ixnenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

import ixnenia.dao.DatabaseConnection;
import ixnenia.licensing.LicenseChecker;
import ixnenia.util.CipherUtil;

/**
 * The licence check on a made-up key, stored as the key dialog stores it. The database driver's name is hidden,
 * so the property store's rows come from a stand-in JDBC connection; every hidden property key is the same empty
 * name, so the one stored row answers every read.
 */
public class LicenceTest {

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A connection whose every query finds one row holding {@code value}. */
    private static Connection storeHolding(final String value) {
        final InvocationHandler query = (proxy, method, args) -> {
            if (!method.getName().equals("executeQuery")) {
                return null;
            }
            final boolean[] read = { false };
            return Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                    (rows, call, values) -> call.getName().equals("next") ? !read[0] && (read[0] = true)
                            : call.getName().equals("getString") ? value : null);
        };
        final PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(
                PreparedStatement.class.getClassLoader(), new Class<?>[] { PreparedStatement.class }, query);
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, method, args) -> method.getName().equals("prepareStatement") ? statement : null);
    }

    @After
    public void tearDown() throws Exception {
        setStatic(DatabaseConnection.class, "connection", null);
        setStatic(LicenseChecker.class, "trial", false);
        LicenseChecker.setValid(false);
    }

    @Test
    public void madeUpKeyIsRefused() throws Exception {
        // as ActivationPanel.submitKey keeps an entered key: trimmed, upper case, encrypted
        CipherUtil cipher = new CipherUtil();
        cipher.initialize();
        setStatic(DatabaseConnection.class, "connection", storeHolding(cipher.encrypt("ABCDE-12345-FGHIJ-67890")));
        LicenseChecker.setValid(false);

        // the server's address is hidden, so the check falls back to the cached expiry, which is no date: refused
        assertFalse(new LicenseChecker().checkLicense());
        assertFalse(LicenseChecker.isValid());
        // the key was read and decrypted: the hidden trial prefix is empty, so it counts as a trial key all the same
        assertTrue(LicenseChecker.isTrial());
    }
}
