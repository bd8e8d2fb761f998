package unnamed;

import java.util.Iterator;

class ListTextProvider implements TextProvider {
   final ListPanel panel;
   private static final String[] strings;

   ListTextProvider(ListPanel panel) {
      this.panel = panel;
   }

   @Override
   public String toText() {
      int[] flags = Project3.getFlags();
      String[] parts = ListTextProvider.strings;
      String prefix = parts[2];
      String text = prefix + parts[1];
      Iterator iterator = this.panel.model.items.iterator();
      boolean checkNext = flags == null;

      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return text;
            }

            checkNext = false;
            continue;
         }

         ListEntry entry = (ListEntry) iterator.next();
         String line = text + entry.getText();
         text = line + ListTextProvider.strings[0];
         checkNext = true;
      }
   }

   // Decodes the string table from length-prefixed, xor-masked chunks.
   static {
      String[] decoded = new String[3];
      int count = 0;
      String source = "\011Qt\015\016\033\006\006\011QiIX\033\006\011[r@M\033";
      int sourceLength = "\011Qt\015\016\033\006\006\011QiIX\033\006\011[r@M\033".length();
      char chunkLength = '\u0007';
      int index = -1;

      while (true) {
         ++index;
         char[] chars = source.substring(index, index + chunkLength).toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
            case 0:
               mask = 67;
               break;
            case 1:
               mask = 69;
               break;
            case 2:
               mask = 112;
               break;
            case 3:
               mask = 91;
               break;
            case 4:
               mask = 87;
               break;
            case 5:
               mask = 83;
               break;
            default:
               mask = 122;
            }

            chars[pos] = (char)(chars[pos] ^ (118 ^ mask));
            ++pos;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) < sourceLength) {
            chunkLength = source.charAt(index);
            continue;
         }

         break;
      }

      strings = decoded;
   }
}
