package ixnenia.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.junit.Test;

/** A proxy that asks for a login gets the stored user name and password. */
public class ProxyCredentialsTest {

    @Test
    public void answersTheProxyWithTheStoredLogin() {
        PasswordAuthentication login = new CredentialAuthenticator("anna", "secret").requestPasswordAuthenticationInstance(
                "proxy", null, 8080, "http", null, null, null, Authenticator.RequestorType.PROXY);
        assertEquals("anna", login.getUserName());
        assertArrayEquals("secret".toCharArray(), login.getPassword());
    }
}
