/*
 * Holds a keyed settings store backed by a PropertyBag and converts it to and from
 * newline-separated "key, separator, value" text and XML property elements. parse, load and
 * loadXml fill the store, and join, toXml and print render it. The separators and tag names come
 * from the decoded table S that the static block builds when the class loads. When its SaveContext
 * carries both an Environment and an ItemKey, join adds two more entries built by collectLines
 * from statements visited in that Environment.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;
import unnamed.Environment.Resolution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigBag
{
  public static final String ROOT_TAG_NAME;
  // region statics

  public static final String PAIR_SEPARATOR;
  /**
   * Decoded string table shared by every method here; the indexes used below are fixed by the
   * order in which the static block fills it.
   */
  private static final String[] S;

  static
  {
    // decodes the class's string table: two encoded blocks, each a run of
    // length-prefixed chunks
    final String[] strings = new String[13];
    final int[] mask = {105, 30, 83, 5, 48, 56, 90};
    int count = 0;
    String data = "\027w/fN@3\027\\>dYG\001X\010\025`0yYF\"\034\0029|";
    int chunkLength = 13;
    int key = 12;
    boolean lastBlock = false;
    int pos = 0;

    while (true)
    {
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

      int j = 0;
      do
      {
        // Each char is XORed with the block key and a mask value that cycles every seven
        // positions, so chunk char j uses mask[j % 7].
        chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);

      strings[count++] = new String(chars).intern();
      pos += chunkLength;

      // After each chunk, the next char in the data gives the length of the following chunk, and
      // pos moves past it.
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
        // The first block is used up, so decoding switches to the second block with its own
        // starting length and key; the next exhaustion ends the loop.
        data = "5G\037\\\001j\002\015H\012\012U\016I|i\0146U6\010\"C\037Ian\005\"\013\012\011\030X|t\013?A\030`\001l\010!T\004Mmr\026(\013<C\037Ugd,0K\016N";
        chunkLength = 4;
        key = 56;
        pos = 0;
      }
    }

    S = strings;
    PAIR_SEPARATOR = S[10];
    ROOT_TAG_NAME = S[8];
  }

  // endregion
  protected PropertyBag store;

  public ConfigBag()
  {
    store = new PropertyBag();
  }

  /**
   * Copies the other bag's entries into a new PropertyBag, so later puts on either bag leave the
   * other unchanged.
   */
  public ConfigBag(final @Nullable ConfigBag d)
  {
    final boolean k = PropertyBag.primaryFlag();

    if (d == null)
    {
      store = null;

      if (k)
        return;
    }

    store = new PropertyBag(d.store);
  }

  public void put(final String key, final Object value)
  {
    store.put(key, value);
  }

  public void remove(final String key)
  {
    store.remove(key);
  }

  public void clear()
  {
    store.clear();
  }

  public void putAll(final ConfigBag d)
  {
    if (d != null)
      store.putAll(d.store);
  }

  // region get

  public @NotNull
  String get(final String key)
  {
    // Missing keys, null keys, a null store and null values all come back as the empty string.
    return getOrDefault(key, "");
  }

  public String getOrDefault(
    final String key,
    final String defaultValue)
  {

    if (key == null || store == null || !store.containsKey(key))
      return defaultValue;

    final Object object = store.get(key);

    return object != null ? object.toString() : defaultValue;
  }

  // endregion
  // region entries

  public Set<Map.Entry<Object, Object>>
  entries()
  {
    return store.entrySet();
  }

  // endregion

  public Object getObject(final String id)
  {
    // Unlike get, this returns the stored object itself, or null when the id is absent.
    return !store.containsKey(id) ? null : store.get(id);
  }

  public boolean isEmpty()
  {
    return store.size() <= 0;
  }

  // region XML Stuff

  public void loadXml(final Element e)
  {
    // Replaces the store first, so loading XML discards every previous entry, even if no property
    // element is found.
    store = new PropertyBag();

    final NodeList nl = e.getElementsByTagName(S[2]);

    // region load

    if (nl != null && nl.getLength() > 0)
    {
      for (int i = 0; i < nl.getLength(); i++)
      {
        final Element xeProperty = (Element) nl.item(i);

        if (xeProperty.getFirstChild() != null)
        {
          final String content =
            xeProperty.getFirstChild().getNodeValue();

          if (content.contains(S[10]))
          {
            // The limit of 2 splits only at the first separator, so for "a SEP b SEP c" the key is
            // "a" and the value is "b SEP c".
            final String[] items = content.split(
              S[10], 2);

            String value = "";

            if (items.length > 1 && items[1] != null)
              value = items[1].trim();

            put(items[0].trim(), value);
          }
        }
      }
    }

    // endregion
  }

  /**
   * Returns null rather than an empty element when the bag has no entries, so callers must check
   * before appending it.
   */
  public Element toXml(final Document d) {
    if (this.isEmpty())
      return null;

    // region process
    Element xeSettings = d.createElement(
      S[4]);

    for (int i = 0; i < this.store.size(); i++)
    {
      final String key = (String) store.keyAt(i);

      // Reading through get turns a null stored value into an empty string in the text node.
      final String value = get(key);

      final Element xeProperty = d.createElement(S[11]);

      xeProperty.appendChild(d.createTextNode(
        key + S[10] + value));

      xeSettings.appendChild(xeProperty);
    }

    return xeSettings;

    // endregion
  }

  // endregion
  // region print

  public void print(final PrintWriter pw)
  {
    if (this.isEmpty())
      return;
    
    // The bag's lines are framed by two fixed marker lines from the string table; an empty bag
    // prints nothing at all.
    pw.println(S[7]);
    pw.println(toString());
    pw.println(S[9]);
  }

  // endregion
  // region toString

  @Override
  public @NotNull String toString()
  {
    return toLines();
  }

  public @NotNull String toPropertyLine()
  {
    return join(new SaveContext().withSeparator(S[5]));
  }

  public @NotNull String toLines()
  {
    return join(new SaveContext().withSeparator("\n"));
  }

  /**
   * Builds one "key, separator, value" string per entry, then lets collectLines add entries from
   * the context, and joins everything with the context's separator.
   */
  public @NotNull
  String join(final @Nullable SaveContext c)
  {
    final boolean k = PropertyBag.primaryFlag();
    final List<String> out = new ArrayList<>();
    final Iterator<Map.Entry<Object, Object>> entries = this.store.entrySet().iterator();

    // without the flag the first entry is read before hasNext() is asked
    boolean skipCheck = !k;

    while (skipCheck || entries.hasNext())
    {
      skipCheck = false;

      final Map.Entry<Object, Object> next = entries.next();

      out.add(formatEntry(
        (String) next.getKey(),
        next.getValue() != null ? next.getValue().toString() : ""));
    }

    collectLines(c, out);

    return String.join(
      c.separator(), out);
  }

  private String formatEntry(@NotNull final String key,
    @Nullable String value) {
    if (value == null) {
      value = "";
    }

    // Newlines inside a value are replaced by S[6], so each entry stays on a single line in the
    // toLines output.
    return new StringBuilder(String.valueOf(key)).append(S[1]).append(
        value.replace("\n", S[6]))
        .toString();
  }

  /**
   * Returns true and adds exactly two entries, under keys S[12] and S[0], only when the context
   * has both an environment and an item key; otherwise out is left unchanged.
   */
  protected boolean collectLines(@NotNull final SaveContext c,
    @NotNull final List<String> out) {
    final Environment env = c.environment();
    final ItemKey key = c.itemKey();

    if (env != null && key != null) {

      final List<String> methodList = new ArrayList<>();
      final List<String> reportersList = new ArrayList<>();

      // Each visited statement can add to methodList, reportersList, both or neither, depending on
      // which resolutions succeed in collect.
      env.visit(meta -> collect(key, methodList, reportersList,
        (MetaStatement) meta), key);

      out.add(formatEntry(S[12], String.join(S[3], methodList)));
      out.add(formatEntry(S[0], String.join(S[3], reportersList)));

      return true;
    }

    return false;
  }

  private void collect(final ItemKey key, final List<String> methodList,
    final List<String> reportersList, final MetaStatement meta) {

    // The plain resolution feeds the first list and the SECONDARY-mode resolution feeds the
    // second; a null result from either is skipped.
    final Resolution resolved = Environment.resolve(meta, key);

    if (resolved != null)
      methodList.add(resolved.text());

    final Resolution resolvedWithMode =
      Environment.resolveWithMode(meta, key, ResolveMode.SECONDARY);

    if (resolvedWithMode != null)
      reportersList.add(resolvedWithMode.text());
  }

  // endregion
  // region replace

  public void replaceWith(final String dataStr)
  {
    // Unlike parse alone, this empties the bag before reading, so keys missing from dataStr do not
    // survive.
    this.store = new PropertyBag();
    parse(dataStr);
  }

  // endregion
  // region parse

  public void parse(final String dataStr) {
    final boolean k = PropertyBag.primaryFlag();

    // Empty input leaves the bag untouched, and the store is created only when there is something
    // to parse.
    if (CollectionUtils.isEmpty(dataStr))
      return;

    if (this.store == null)
      this.store = new PropertyBag();

    final String[] lines = dataStr.split("\n");

    int i = 0;

    // without the flag the first line is read before the bound is checked
    boolean skipCheck = !k;

    while (skipCheck || i < lines.length) {
      skipCheck = false;

      final String trimmedLine = lines[i].trim();

      if (trimmedLine.contains(PAIR_SEPARATOR))
      {
        // Splits at the first separator, so later separators stay in the value.
        final int pairSeparatorPos = trimmedLine.indexOf(PAIR_SEPARATOR);

        String key = trimmedLine.substring(0, pairSeparatorPos);
        // A line that ends right after the separator, such as "k SEP", has length key+separator,
        // so its value becomes the empty string.
        String value = trimmedLine.length()
          <=
          (key.length() + PAIR_SEPARATOR.length())
            ? ""
            : trimmedLine.substring(pairSeparatorPos + PAIR_SEPARATOR.length());

        // Occurrences of S[3] in the value are turned back into real newlines before storing.
        this.store.put(key, value.trim().replace(S[3], "\n"));
      }

      i++;
    }
  }

  //endregion
  // region load

  public void load(final Reader r) throws IOException
  {
    final BufferedReader reader = new BufferedReader(r);

    String textLine;

    // The split limit of -1 keeps trailing empty pieces, and the pieces after the first are
    // rejoined with the separator, so "k SEP a SEP" stores key "k" with value "a SEP" trimmed.
    while ((textLine = reader.readLine()) != null) {
      final String[] pieces = textLine.split(
        PAIR_SEPARATOR, -1);
      if (pieces.length >= 2) {
        put(pieces[0].trim(),
          String.join(
              PAIR_SEPARATOR,
              Arrays.copyOfRange(pieces, 1, pieces.length))
            .trim()
            .replace(S[3], "\n"));
      }
    }
  }

  // endregion

  public void merge(final ConfigBag _config)
  {
    // The combining rule for keys present in both bags is PropertyBag.merge's.
    store.merge(_config.store);
  }

  public Object[] toArray()
  {
    return store.toArray();
  }
}
