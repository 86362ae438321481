/*
 * Supplies the application's settings and works out its data directory. loadProperties reads a
 * properties file once, keeps it in a static field and, if the read fails, shows an error dialog
 * and ends the process. getDataDirectory reads one setting from that cache. It then returns either
 * a fixed or empty result, or paths built under a root taken from an environment variable, and
 * copies a default tree there on first start. All file names, keys and messages come from the
 * string table built when the class loads.
 */
package ixnenia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import ixnenia.ErrorHandler;
import ixnenia.dao.DatabaseConnection;

public class ConfigLoader
{

   /**
    * Synchronized so that concurrent first calls create and load only one Properties instance;
    * every later call returns the cached object.
    */
   public static synchronized Properties loadProperties()
   {
      try
      {
         if (properties == null)
         {
            properties = new Properties();
            properties.load(new FileInputStream(encodedStrings[1]));
         }
      }
      catch (IOException e)
      {
         JOptionPane.showMessageDialog(null, encodedStrings[2], encodedStrings[0], JOptionPane.ERROR_MESSAGE);
         // Exiting with -1 ends the JVM, so no caller continues after an IOException during the
         // load.
         System.exit(-1);
      }
      return properties;
   }

   public static String getDataDirectory()
   {
      String dataDir;
      String configDir;
      String dataFile;
      String appRoot;
      String copyTarget;
      String value = loadProperties().getProperty(encodedStrings[5]);

      // A setting equal to either of two fixed values returns at once, before the environment
      // lookup or any file access.
      if (encodedStrings[11].equals(value)) return encodedStrings[10];

      if (encodedStrings[4].equals(value)) return "";

      appRoot = System.getenv(encodedStrings[9]);

      // Without the environment variable no path can be built, so the method returns an empty
      // string.
      if (appRoot == null) return "";

      copyTarget = appRoot + encodedStrings[8];
      configDir = appRoot + encodedStrings[12];
      dataFile = appRoot + encodedStrings[6];
      dataDir = appRoot + encodedStrings[3];

      // first start without local data and without a database: install the defaults
      if (!new File(dataFile).exists() && DatabaseConnection.getConnection() == null)
      {
         try
         {
            // The copy runs only when the data file is missing and getConnection returns null. If
            // the copy fails, the error is reported and the data directory path is still returned.
            FileCopier.copyRecursively(new File(encodedStrings[7]), new File(copyTarget));
            new File(configDir).mkdir();
         } catch (IOException e)
         {
            ErrorHandler.reportException(e);
         }
      }

      return dataDir;
   }

   private static Properties properties = null;
   private static final String[] encodedStrings;

   static
   {
      String[] sources = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" };
      String[] strings = new String[sources.length];

      for (int n = 0; n < sources.length; ++n)
      {
         char[] chars = sources[n].toCharArray();
         int pos = 0;

         // every character is xor-ed with a five-value rolling key
         while (pos < chars.length)
         {
            char c = chars[pos];

            switch (pos % 5)
            {
               case 0:
                  chars[pos] = (char) (c ^ 0x2F);
                  break;
               case 1:
                  chars[pos] = (char) (c ^ 0x14);
                  break;
               case 2:
                  chars[pos] = (char) (c ^ 0x7B);
                  break;
               case 3:
                  chars[pos] = (char) (c ^ 0x15);
                  break;
               default:
                  chars[pos] = (char) (c ^ 0x3C);
                  break;
            }
            ++pos;
         }

         strings[n] = new String(chars).intern();
      }
      encodedStrings = strings;
   }
}
