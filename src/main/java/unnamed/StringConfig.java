/*
 * Keeps string settings in a HashMap and converts them to and from newline-separated "key,
 * separator, value" text and XML property elements, using the same layout as the table-driven bag
 * classes. The static block decodes the class's string table S, which supplies the separator, tag
 * names and the newline escape. parse and load fill the map, and join, toString and toXml render
 * it, in HashMap iteration order rather than insertion order.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StringConfig
{

  // region statics

  public static final String EMPTY_VALUE = "";
  /**
   * Set from the decoded table, so it is available only after the static block has run.
   */
  public static final String PAIR_SEPARATOR;
  private static final String[] S;

  static
  {
    // decodes the class's string table: two encoded blocks, each a run of
    // length-prefixed chunks
    final String[] strings = new String[9];
    final int[] mask = {2, 103, 99, 79, 111, 23, 84};
    int count = 0;
    String data = "D)0\0305\002}*\001\034\010Q6/\034)F\003X\001\032\001\034\002}*\010Q6/\034)F\003X";
    int chunkLength = 5;
    int key = 35;
    boolean lastBlock = false;
    int pos = 0;

    while (true)
    {
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

      int j = 0;
      do
      {
        // Each char is XORed with the current block key and the mask value at its position modulo
        // 7.
        chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);

      strings[count++] = new String(chars).intern();
      pos += chunkLength;

      if (pos < data.length())
      {
        chunkLength = data.charAt(pos);
        pos++;
      }
      else if (lastBlock)
        break;
      else
      {
        lastBlock = true;
        // When the first block runs out, decoding continues with this second block, which has its
        // own key; the next exhaustion stops the loop.
        data = "-M\\e";
        chunkLength = 4;
        key = 75;
        pos = 0;
      }
    }

    S = strings;
    PAIR_SEPARATOR = S[5];
  }

  // endregion
  // region fields

  @NotNull
  protected Map<String, String> entries = new HashMap<>();

  // endregion
  // region constructors

  public StringConfig()
  {
  }

  public StringConfig(StringConfig dye)
  {
    // Copies the mapping into a new HashMap, so puts on the copy do not reach dye.
    this.entries = new HashMap<>(dye.entries);
  }

  // endregion
  // region put

  public void put(String key, String value)
  {
    entries.put(key, value);
  }

  // endregion
  // region remove

  public String remove(String key)
  {
    return entries.remove(key);
  }

  // endregion
  // region clear

  public void clear()
  {
    this.entries.clear();
  }

  // endregion
  // region putAll

  public void putAll(@Nullable StringConfig dye)
  {
    if (dye != null)
      entries.putAll(dye.entries);
  }

  // endregion
  // region get

  public @NotNull
    String get(@Nullable String key)
  {
    // A null key and an absent key both give EMPTY_VALUE; a key that is stored with a null value
    // gives null.
    return key == null ? EMPTY_VALUE : entries.getOrDefault(key, EMPTY_VALUE);
  }

  // endregion
  // region entrySet

  public Set<Map.Entry<String, String>> entrySet()
  {
    return entries.entrySet();
  }

  // endregion
  // region XML Stuff

  public void loadXml(Element element)
  {
    // Clears first, so the result holds only pairs read from S[7] elements.
    entries.clear();

    final NodeList propertyElements =
      element.getElementsByTagName(S[7]);

    // region load

    if (propertyElements != null && propertyElements.getLength() > 0) {
      Element property;

      for (int i = 0; i < propertyElements.getLength(); i++) {
        property = (Element) propertyElements.item(i);

        if (property.getFirstChild() != null) {
          String content = property.getFirstChild().getNodeValue();

          if (content.contains(PAIR_SEPARATOR)) {
            // The limit of 2 keeps any later separators inside the value.
            String[] parts = content.split(PAIR_SEPARATOR, 2);

            String value = EMPTY_VALUE;
            if (parts.length > 1 && parts[1] != null) {
              value = parts[1].trim();
            }

            put(parts[0].trim(), value);
          }
        }
      }
    }

    // endregion
  }

  // endregion
  // region toXml

  public Element toXml(Document doc)
  {
    // An empty config yields null, not an empty settings element.
    if (this.isEmpty())
      return null;

    // region process

    Element settings = doc.createElement(S[8]);

    for (Map.Entry<String, String> entry : entrySet())
    {
      String key = entry.getKey();

      String value = entry.getValue();

      Element property = doc.createElement(S[3]);

      property.appendChild(doc.createTextNode(key + PAIR_SEPARATOR + value));

      settings.appendChild(property);
    }

    return settings;

    // endregion
  }

  // endregion
  // region isEmpty

  public boolean isEmpty()
  {
    return entries.isEmpty();
  }

  // endregion
  // region size

  public int size()
  {
    return entries.size();
  }

  // endregion
  // region toString

  @Override
  public String toString()
  {
    return join("\n");
  }

  public String toLineString()
  {
    return join(S[4]);
  }

  public String join(String separator)
  {
    // An empty config renders as S[0], not as an empty string.
    if (isEmpty())
      return S[0];

    StringBuilder sb = new StringBuilder();

    for (Map.Entry<String, String> entry : entrySet())
    {
      String key = entry.getKey();
      String value = entry.getValue();

      if (value == null) {
        value = EMPTY_VALUE;
      }

      // The separator goes only between entries, never before the first one or after the last.
      if (sb.length() != 0) {
        sb.append(separator);
      }

      // Embedded newlines become S[6], which load turns back into newlines.
      sb.append(key + PAIR_SEPARATOR + value.replace("\n", S[6]));
    }

    return sb.toString();
  }

  // endregion
  // region replaceWith

  public boolean replaceWith(String dataStr)
  {
    // Returns parse's result, so empty input leaves the config cleared and reports false.
    entries.clear();
    return parse(dataStr);
  }

  // endregion
  // region parse

  public boolean parse(String dataStr)
  {
    final boolean k = PropertyBag.primaryFlag();

    // false signals that nothing was parsed; any non-empty input gives true.
    if (CollectionUtils.isEmpty(dataStr)) {
      return false;
    }

    final String[] lines = dataStr.split("\n");

    int i = 0;

    // without the flag the first line is read before the bound is checked
    boolean skipCheck = !k;

    while (skipCheck || i < lines.length) {
      skipCheck = false;

      String line = lines[i].trim();

      // A line is taken only if it contains S[2]; the key and the value are then split at the
      // first PAIR_SEPARATOR.
      if (line.contains(S[2])) {
        int pos = line.indexOf(PAIR_SEPARATOR);

        String key = line.substring(0, pos);

        // When nothing follows the separator, as in "k SEP", the value is EMPTY_VALUE.
        String value = line.length() <= (key.length() + PAIR_SEPARATOR
          .length()) ? EMPTY_VALUE
            : line.substring(pos + PAIR_SEPARATOR.length());

        // S[1] in the value is restored to a newline.
        entries.put(key, value.trim().replace(S[1], "\n"));
      }

      i++;
    }

    return true;
  }

  // endregion
  // region load

  public void load(Reader reader) throws IOException
  {

    final BufferedReader input = new BufferedReader(reader);

    String line;

    String[] splitLine;

    while ((line = input.readLine()) != null)
    {
      // With limit 2 the result has at most two parts, so the join below just yields the text
      // after the first separator.
      splitLine = line.split(PAIR_SEPARATOR, 2);

      if (splitLine.length >= 2)
      {
        put(splitLine[0].trim(), String.join(EMPTY_VALUE, Arrays.copyOfRange(
          splitLine, 1, splitLine.length)).trim().replace(S[6], "\n"));
      }
    }
  }

  // endregion

  public void addAll(StringConfig config)
  {
    // Entries from config overwrite any existing values under the same keys.
    entries.putAll(config.entries);
  }

  public Set<String> keys()
  {
    // This is the map's live key view, so removing a key from it also removes the entry.
    return entries.keySet();
  }
}
