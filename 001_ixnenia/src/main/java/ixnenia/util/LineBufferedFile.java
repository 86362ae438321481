/*
 * A RandomAccessFile that reads through its own 65536-byte buffer so that text lines can be read
 * quickly. The superclass file pointer stays at the start of the buffered window, and bufferPos
 * marks the logical position inside it. getFilePointer therefore adds the two, and seek either
 * moves within the window or reloads it. read serves single bytes from the window and refills it
 * on demand, and readBufferedLine builds lines from those bytes.
 */
package ixnenia.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LineBufferedFile extends RandomAccessFile
{
   public LineBufferedFile(File f, String mode) throws FileNotFoundException
   {
      super(f, mode);
      buffer = new byte[bufferSize];
      bufferLimit = 0;
      bufferPos = 0;
      lineBuilder = new StringBuilder("0");
   }

   public int getBufferPos()
   {
      return bufferPos;
   }

   public int read() throws IOException
   {
      // When the window is used up, fillBuffer slides it to the current logical position. At end
      // of file its -1 is stored in bufferLimit, and read returns -1.
      if (bufferPos < bufferLimit || (bufferLimit = fillBuffer()) != -1)
      {
         bufferPos++;
         return buffer[bufferPos - 1] & 0xFF;
      }

      return -1;
   }

   public String readBufferedLine() throws IOException
   {
      int c = -1;
      boolean done = false;

      lineBuilder.delete(0, lineBuilder.length());
      while (!done)
      {
         c = read();

         switch (c)
         {
            case '\n':
            case -1:
               done = true;
               break;

            case '\r':
               done = true;

               // consume the '\n' of a "\r\n" pair, otherwise step back
               long file_ptr = getFilePointer();
               if (read() != '\n') seek(file_ptr);
               break;

            default:
               // Each byte becomes one char in the range 0 to 255, so multi-byte encodings are not
               // combined into single characters.
               lineBuilder.append((char) c);
               break;
         }
      }

      // An empty line still comes back as "" when a terminator was read. Null comes only at end of
      // file with no characters collected: a file ending in "ab" gives "ab", then null.
      if ((lineBuilder.length() != 0) || (c != -1))
         return lineBuilder.toString();
      return null;
   }

   public long getFilePointer() throws IOException
   {
      return super.getFilePointer() + bufferPos;
   }

   public void seek(long pos) throws IOException
   {
      // bufferLimit is -1 after a read hits end of file; the window then holds nothing usable, and
      // the code goes straight to the reload below.
      if (bufferLimit != -1)
      {
         long end = super.getFilePointer() + bufferLimit;

         // target lies inside the current buffer: just move the buffer position
         if (pos < end && pos > super.getFilePointer())
         {
            Long offset = pos - super.getFilePointer();
            if (offset < Integer.MAX_VALUE)
            {
               bufferPos = offset.intValue();
               return;
            }
            throw new IOException();
         }
      }

      // Outside the window, bufferPos is reset first, so fillBuffer starts the new window exactly
      // at pos.
      bufferPos = 0;
      super.seek(pos);
      bufferLimit = fillBuffer();
   }

   private int fillBuffer() throws IOException
   {
      long fptr = super.getFilePointer() + bufferPos;
      int count;

      super.seek(fptr);
      count = super.read(buffer);
      super.seek(fptr);
      bufferPos = 0;
      return count;
   }

   private byte buffer[];
   private int bufferSize = 65536;
   private int bufferLimit;
   private int bufferPos;
   private StringBuilder lineBuilder;
}
