/*
 * A public BufferedInputStream subclass with no behaviour of its own; both constructors pass the
 * stream, and the buffer size if given, straight to the superclass.
 */
package ixnenia.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BufferedInput extends BufferedInputStream
{
   public BufferedInput(InputStream in, int size)
   {
      super(in, size);
   }

   public BufferedInput(InputStream in)
   {
      super(in);
   }
}
