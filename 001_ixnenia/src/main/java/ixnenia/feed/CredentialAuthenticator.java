package ixnenia.feed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy's authentication request with the stored user name and password.
 */
class CredentialAuthenticator extends Authenticator {
   private final String userName;
   private final String password;

   CredentialAuthenticator(String userName, String password) {
      this.userName = userName;
      this.password = password;
   }

   protected PasswordAuthentication getPasswordAuthentication() {
      return new PasswordAuthentication(this.userName,
            this.password == null ? new char[0] : this.password.toCharArray());
   }
}
