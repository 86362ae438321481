/*
 * Copies a file, or a whole directory tree by recursion. copyRecursively first checks that the
 * source exists and is readable. For a directory it creates the destination with mkdirs when
 * needed and recurses into each child name. For a plain file it streams the bytes into the
 * destination through a 4096-byte buffer. Each failure surfaces as an IOException whose message
 * joins a string from the static table with the absolute path.
 */
package ixnenia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier
{
   public static void copyRecursively(File srcDir, File dstDir) throws IOException
   {
      if (!srcDir.exists())
         throw new IOException(encodedStrings[3] + srcDir.getAbsolutePath() + "");
      if (!srcDir.canRead())
         throw new IOException(encodedStrings[1] + srcDir.getAbsolutePath() + "");

      // A directory is never copied as a file: the method returns once its children are handled,
      // so only leaf files reach the byte copy below.
      if (srcDir.isDirectory())
      {
         if (!dstDir.exists())
         {
            // mkdirs also creates missing parents, so a deep target such as a/b/c needs no prior
            // setup. An existing destination directory is reused, and its other contents are left
            // alone.
            if (!dstDir.mkdirs())
               throw new IOException(encodedStrings[0] + dstDir.getAbsolutePath() + "");
         }

         String[] names = srcDir.list();
         for (int i = 0; i < names.length; ++i)
         {
            File subDstDir = new File(dstDir, names[i]);
            File subSrcDir = new File(srcDir, names[i]);
            copyRecursively(subSrcDir, subDstDir);
         }
         return;
      }

      // Each copied file is logged to standard output with its destination path.
      System.out.println(encodedStrings[2] + dstDir.getAbsoluteFile());

      FileInputStream fis = null;
      FileOutputStream fos = null;
      byte[] buf = new byte[4096];

      try
      {
         int bytesRead;

         fis = new FileInputStream(srcDir);
         // FileOutputStream truncates an existing destination file, so the copy overwrites it
         // rather than merging into it.
         fos = new FileOutputStream(dstDir);

         // read returns -1 only at end of file, so a 10000-byte file is written in chunks of 4096,
         // 4096 and 1808 bytes.
         while ((bytesRead = fis.read(buf)) >= 0)
            fos.write(buf, 0, bytesRead);
      }
      catch (IOException e)
      {
         // The exception is rethrown unchanged, and the finally block still closes the streams
         // that were opened before the caller sees it.
         throw e;
      }
      finally
      {
         if (fis != null) fis.close();
         if (fos != null) fos.close();
      }
   }

   private static final String[] encodedStrings;

   static
   {
      String[] sources = new String[] { "", "", "", "" };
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
                  chars[pos] = (char) (c ^ 0x5F);
                  break;
               case 1:
                  chars[pos] = (char) (c ^ 0x10);
                  break;
               case 2:
                  chars[pos] = (char) (c ^ 0x47);
                  break;
               case 3:
                  chars[pos] = (char) (c ^ 0x12);
                  break;
               default:
                  chars[pos] = (char) (c ^ 0x62);
                  break;
            }
            ++pos;
         }

         strings[n] = new String(chars).intern();
      }
      encodedStrings = strings;
   }

}
