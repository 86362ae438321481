/*
 * Keeps a SymbolPanel in step with its combo box by watching property changes. A change to the
 * property named by the first table string hands the new ComboBoxEditor to configureEditor, and a
 * change to the one named by the second replaces the panel's model field. The static initializer
 * builds the property names once, when the class loads, so they exist before any listener is
 * created.
 */
package ixnenia.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;

class ComboPropertyListener implements PropertyChangeListener
{
   ComboPropertyListener(SymbolPanel panel)
   {
      owner = panel;
   }

   public void propertyChange(PropertyChangeEvent e)
   {
      // Both names are checked for every event, and the casts expect the new values to be of the
      // matching Swing types; a value of any other type throws ClassCastException.
      if (e.getPropertyName().equals(encodedStrings[0]))
         owner.configureEditor((ComboBoxEditor) e.getNewValue());

      if (e.getPropertyName().equals(encodedStrings[1]))
         owner.model = (ComboBoxModel) e.getNewValue();
   }

   final SymbolPanel owner;
   private static final String[] encodedStrings;

   static
   {
      String[] sources = new String[] { "", "" };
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
                  chars[pos] = (char) (c ^ 0x1F);
                  break;
               case 1:
                  chars[pos] = (char) (c ^ 0x2A);
                  break;
               case 2:
                  chars[pos] = (char) (c ^ 0x3E);
                  break;
               case 3:
                  chars[pos] = (char) (c ^ 0x32);
                  break;
               default:
                  chars[pos] = (char) (c ^ 0x34);
                  break;
            }
            ++pos;
         }

         // intern() makes each resulting name the canonical String instance.
         strings[n] = new String(chars).intern();
      }
      encodedStrings = strings;
   }
}
