/*
 * Supplies image data and file attributes from a DataSource, reading bytes through its URL and
 * taking attributes from its file filter.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.FileFilter2;
import unnamed.Log;

class UrlImageSource implements ImageSource
{
  final DataSource source;
  @SuppressWarnings("all")
  private static final String errorMessage = decrypt("KJJ\026U^HKHh\005DJG\024Q[\016:Sjr\005Eamml3\013^\025\004bhI\005\004]");

  // Decodes the obfuscated string constant.
  @SuppressWarnings("all")
  private static String decrypt(String input)
  {
    char[] c = input.toCharArray();
    char cc;
    for (int j = 0; j < c.length; ++j)
    {
      switch (j % 7)
      {
      case 0:
        cc = 80;
        break;
      case 1:
        cc = 2;
        break;
      case 2:
        cc = 112;
        break;
      case 3:
        cc = 22;
        break;
      case 4:
        cc = 30;
        break;
      case 5:
        cc = 119;
        break;
      default:
        cc = 89;
        break;
      }

      int extra = 63;

      c[j] = (char)(c[j] ^ (cc ^ extra));
    }

    return new String(c).intern();
  }

  UrlImageSource(DataSource source)
  {
    this.source = source;
  }

  @Override
  public InputStream openStream()
  {
    // On IOException a fixed message and the exception's description are logged, and an empty
    // stream is returned, so callers read zero bytes instead of handling the failure.
    try
    {
      return source.url.openStream();
    }
    catch (IOException e)
    {
      Log.logger.error(errorMessage);
      Log.logger.error(Log.describe(e));
      return new ByteArrayInputStream(new byte[0]);
    }
  }

  @Override
  public FileFilter2 getAttributes()
  {
    // Attributes are fetched from the data source on each call; nothing is cached here.
    return source.getFileFilter();
  }
}
