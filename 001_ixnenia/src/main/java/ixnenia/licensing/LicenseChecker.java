/*
 * Decides whether the application is licensed and keeps the answer in static fields shared by
 * every instance. checkLicense decrypts the stored registration code and sends it to a remote
 * address. It accepts the reply only when the first line equals a hex digest of the code; an
 * optional encrypted second line carries the server expiry. On success it caches an encrypted
 * expiry of at most one month ahead, and when the connection fails checkOfflineExpiry judges from
 * that cache instead. The public flag flipped short-circuits both paths and links with
 * FlippableDate and Main.stateFlag.
 */
package ixnenia.licensing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import ixnenia.Main;
import ixnenia.dao.PropertyStore;
import ixnenia.feed.ProxyPanel;
import ixnenia.AppContext;
import ixnenia.ErrorReporter;
import ixnenia.UpdateChecker;
import ixnenia.registration.DigestUtil;
import ixnenia.util.CipherUtil;

public class LicenseChecker
{
  /**
   * Decoded once at class load. By use, indexes 0, 1 and 3 are store keys (cached expiry, server
   * expiry, registration code), 2 is a trial prefix, 4 the address prefix, 5 a rejection reply and
   * 6 error context.
   */
  private static final String[] decodedStrings;
  private PropertyStore store = new PropertyStore();
  private static boolean valid;
  private static boolean trial;
  /**
   * Inverted by FlippableDate's six-argument constructor; while it is true, checkLicense returns
   * the cached validity without any lookup.
   */
  public static boolean flipped;
  
  static
  {
    String[] encodedStrings = { "", "", "", "", "", "", "" };
    String[] arrayOfString = new String[7];
    // Strings are stored XOR-masked with a five-value rolling key
    for (int i = 0; i < encodedStrings.length; i++)
    {
      char[] chars = encodedStrings[i].toCharArray();
      // Character m takes key m mod 5, so the sixth character reuses the first key.
      for (int m = 0; m < chars.length; m++)
      {
        int key;
        switch (m % 5)
        {
        case 0: 
          key = 0x75;
          break;
        case 1: 
          key = 0x0F;
          break;
        case 2: 
          key = 0x4A;
          break;
        case 3: 
          key = 0x21;
          break;
        default: 
          key = 0x0D;
        }
        chars[m] = ((char)(chars[m] ^ key));
      }
      arrayOfString[i] = new String(chars).intern();
    }
    decodedStrings = arrayOfString;
  }
  
  /**
   * Returns true at once if the license is already valid or the skip flag is set. Otherwise it
   * runs the online check, whose results also update valid and trial.
   */
  public boolean checkLicense()
  {
    boolean flippedNow = flipped;
    boolean result = isValid();
    if (!flippedNow)
    {
      if (!result)
      {
        result = AppContext.isLicenseCheckSkipped();
        if (!result)
        {
          String storedCode = store.findString(decodedStrings[3]);
          
          // With no registration code stored, the license counts as unlicensed: there is no
          // network attempt and valid is not changed.
          if (storedCode == null) {
            return false;
          }
          CipherUtil cipher = new CipherUtil();
          String registrationCode;
          BufferedReader reader;
          try
          {
            cipher.initialize();
            registrationCode = cipher.decrypt(storedCode);
            trial = registrationCode.startsWith(decodedStrings[2]);
            reader = null;
          }
          catch (Exception e)
          {
            ErrorReporter.reportExceptionWithContext(e, decodedStrings[6] + trial, true);
            return false;
          }
          try
          {
            URL url = new URL(decodedStrings[4] + registrationCode);
            // Opened through the proxy chosen by ProxyPanel; the first line of the reply is the
            // digest and the second the encrypted expiry.
            reader = new BufferedReader(new InputStreamReader(url.openConnection(ProxyPanel.resolveProxy()).getInputStream()));
            try
            {
              String response = reader.readLine();
              // If skipping was switched on by the time the reply arrives, the license is marked
              // invalid.
              if (AppContext.isLicenseCheckSkipped())
              {
                setValid(false);
                return isValid();
              }
              // Cache at most one month ahead, or the server's expiry if sooner
              Calendar newExpiry = new GregorianCalendar();
              newExpiry.add(2, 1);
              // A missing or rejecting first line overwrites the cached expiry with an empty
              // value, so a later offline check cannot reuse an earlier date.
              if ((response == null) || (response.equals(decodedStrings[5])))
              {
                store.saveString(decodedStrings[0], "");
                setValid(false);
                return isValid();
              }
              // The code is upper-cased and trimmed before hashing, so the server must hash the
              // same normalised form.
              String digest = DigestUtil.toHexDigest(registrationCode.toUpperCase().trim());
              if (!digest.equals(response))
              {
                setValid(false);
                return isValid();
              }
              String encryptedExpiry = reader.readLine();
              if (encryptedExpiry != null)
              {
                try
                {
                  String expiryMillis = cipher.decrypt(encryptedExpiry);
                  Calendar serverExpiry = Calendar.getInstance();
                  serverExpiry.setTimeInMillis(Long.valueOf(expiryMillis).longValue());
                  
                  store.setLong(decodedStrings[1], Long.valueOf(serverExpiry.getTimeInMillis()));
                  // Example: a server expiry ten days out caches ten days, while one three months
                  // out caches one month.
                  if (serverExpiry.before(newExpiry)) {
                    newExpiry.setTimeInMillis(serverExpiry.getTimeInMillis());
                  }
                  Calendar today = Calendar.getInstance();
                  // An expired server date still refreshes the cache but returns false without
                  // changing valid.
                  if (today.after(serverExpiry))
                  {
                    store.saveString(decodedStrings[0], cipher.encrypt("" + newExpiry.getTimeInMillis()));
                    return false;
                  }
                }
                catch (NoSuchAlgorithmException e)
                {
                  // Crypto failures are only reported; control falls through to cache newExpiry as
                  // it stands and mark the license valid.
                  ErrorReporter.reportException(e);
                }
                catch (NoSuchPaddingException e)
                {
                  ErrorReporter.reportException(e);
                }
                catch (InvalidKeyException e)
                {
                  ErrorReporter.reportException(e);
                }
                catch (IllegalBlockSizeException e)
                {
                  ErrorReporter.reportException(e);
                }
                catch (BadPaddingException e)
                {
                  ErrorReporter.reportException(e);
                }
              }
              // Reached when the digest matches and the server date, if present, is not past.
              store.saveString(decodedStrings[0], cipher.encrypt("" + newExpiry.getTimeInMillis()));
              setValid(true);
              return isValid();
            }
            finally
            {
              reader.close();
            }
          }
          catch (MalformedURLException e)
          {
            // Address or connection failures fall back to the cached expiry.
            return checkOfflineExpiry();
          }
          catch (UnsupportedEncodingException e)
          {
            return checkOfflineExpiry();
          }
          catch (IOException e)
          {
            return checkOfflineExpiry();
          }
          finally
          {
            try
            {
              if (reader != null) {
                reader.close();
              }
            }
            catch (IOException e)
            {
              Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, null, e);
            }
          }
        }
      }
      result = true;
    }
    return result;
  }
  
  /**
   * Judges validity from the cached expiry alone and stores the result in valid. A missing entry
   * returns false, and any decode or parse failure is reported and returns false.
   */
  private boolean checkOfflineExpiry()
  {
    boolean flippedNow = flipped;
    try
    {
      String storedExpiry = store.findString(decodedStrings[0]);
      if (storedExpiry == null)
      {
        return false;
      }
      CipherUtil cipher = new CipherUtil();
      cipher.initialize();
      Date date = new Date(Long.valueOf(cipher.decrypt(storedExpiry)).longValue());
      Calendar futureDate = new GregorianCalendar();
      futureDate.add(2, 1);
      // The upper limit is one month and one day from now; for example, a cached expiry 20 days
      // out passes and one 40 days out fails.
      futureDate.add(5, 1);
      // Valid only while the cached expiry lies between now and roughly one month ahead
      boolean stillValid = new Date().before(date);
      // While flipped is true only the lower bound applies, so any future expiry counts.
      if (!flippedNow)
      {
        if (!stillValid)
        {
          setValid(false);
          return isValid();
        }
        stillValid = futureDate.getTime().after(date);
      }
      setValid(stillValid);
      return isValid();
    }
    catch (Exception localException)
    {
      ErrorReporter.reportException(localException);
      return false;
    }
  }
  
  public static boolean isValid()
  {
    return valid;
  }
  
  public static void setValid(boolean paramBoolean)
  {
    valid = paramBoolean;
  }
  
  public static boolean isTrial()
  {
    return trial;
  }
  
  /**
   * Returns whole days between now and the stored server expiry, rounded by Math.round: 36 hours
   * left gives 2, and a day and a half past gives -1. With no stored expiry it returns 0.
   */
  public long daysRemaining()
  {
    boolean flippedNow = flipped;
    Long localLong = store.readLongValue(decodedStrings[1]);
    if (localLong == null) {
      return 0L;
    }
    Calendar.getInstance().setTimeInMillis(localLong.longValue());
    Calendar calendar2 = Calendar.getInstance();
    long l = Math.round((localLong.longValue() - calendar2.getTimeInMillis()) / 60000.0D / 60.0D / 24.0D);
    // Inverting Main.stateFlag here decides whether the next six-argument FlippableDate inverts
    // flipped.
    if (flippedNow) {
      Main.stateFlag = !Main.stateFlag;
    }
    return l;
  }
}
