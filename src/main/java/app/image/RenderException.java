/*
 * Wraps a failure of one render slice in a checked exception whose message carries the slice
 * number; the three constructors differ in message and in which throwable becomes the cause.
 */
package app.image;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;

final class RenderException extends Exception
{
  @SuppressWarnings("all")
  private static final String[] messages = {
      decrypt("\003/)!\000,d\0172\0274xARA[]LP]\006u\006\034_j\030\013.v"),
      decrypt("l\0250\025\026r"),
      decrypt(",-l6rg-\017{%c\030*r<dw}?\000\0223c\0173*tZzw*")
  };

  // Decodes the obfuscated string constants.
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
        cc = 78;
        break;
      case 1:
        cc = 100;
        break;
      case 2:
        cc = 49;
        break;
      case 3:
        cc = 73;
        break;
      case 4:
        cc = 126;
        break;
      case 5:
        cc = 4;
        break;
      default:
        cc = 124;
        break;
      }

      int extra = 21;

      // XOR with the same key undoes itself, so each character is restored with a key chosen by
      // its position modulo 7 and combined with 21.
      c[j] = (char)(c[j] ^ (cc ^ extra));
    }

    return new String(c).intern();
  }

  public RenderException(int slice, TimeoutException e)
  {
    super(CollectionUtils.format(messages[1], new Object[] { slice }), e);
  }

  public RenderException(int slice, ExecutionException e)
  {
    // The ExecutionException wrapper is dropped so the task's own exception becomes the cause,
    // whereas a TimeoutException stays the cause itself.
    super(CollectionUtils.format(messages[0], new Object[] { slice }), e.getCause());
  }

  public RenderException(int slice, Exception e)
  {
    super(CollectionUtils.format(messages[2], new Object[] { slice }), e.getCause());
  }
}
