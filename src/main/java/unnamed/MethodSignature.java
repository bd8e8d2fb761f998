/*
 * Describes a method by class name, method name, a prefix flag and the simple names of its
 * parameter types, and builds one signature string from them in the constructor. toString,
 * hashCode, sameAs and matches all work on that single string, so two instances with equal
 * signatures compare and hash alike. acquire and release set the pooled flag and record the
 * instance in the shared ExpressionUtil lists, each of which stops growing at 100 entries.
 */
package unnamed;

class MethodSignature
{
  // *** Статики ***

  private static final String[] S;

  static
  {
    // decodes the class's string table: a run of length-prefixed chunks
    final String[] strings = new String[2];
    final int[] mask = {35, 28, 69, 127, 42, 27, 27};
    int count = 0;
    final String data = "\037,\007@x4\033Sh+";
    int chunkLength = 2;
    int pos = 0;

    while (true)
    {
      final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

      int j = 0;
      do
      {
        // Every char is XORed with 16 and a mask value chosen by its position modulo 7; the char
        // after each chunk gives the next chunk's length.
        chars[j] = (char) (chars[j] ^ (16 ^ mask[j % 7]));
        j++;
      }
      while (j < chars.length);

      strings[count++] = new String(chars).intern();
      pos += chunkLength;

      if (pos >= data.length())
        break;

      chunkLength = data.charAt(pos);
      pos++;
    }

    S = strings;
  }

  // *** Члены ***
  final String className;

  final String methodName;

  final boolean hasPrefix;

  final String[] paramNames;

  // region fields

  private final String signature;

  // endregion
  boolean pooled = false;

  // region constructors

  MethodSignature(Class<?> cls, String _methodName, boolean bProvider,
    Class<?>[] argTypes)
  {
    // The canonical name is used, so a class without one passes null and the signature text will
    // contain "null".
    this(cls.getCanonicalName(), _methodName, bProvider, argTypes);
  }

  // endregion
  // region release

  public void release()
  {
    pooled = false;

    // Once the shared list holds 100 entries, further instances are not added, but pooled is still
    // cleared.
    if (ExpressionUtil.released.size() < 100)
      ExpressionUtil.released.add(this);
  }

  // endregion
  // region acquire

  public void acquire()
  {
    pooled = true;

    if (ExpressionUtil.acquired.size() < 100)
      ExpressionUtil.acquired.add(this);
  }

  // endregion

  MethodSignature(String _className, String _methodName,
    boolean _hasPrefix, Class<?>[] argTypes)
  {
    final boolean k = PropertyBag.secondaryFlag();

    className = _className;
    methodName = _methodName;
    hasPrefix = _hasPrefix;

    // region signature

    final StringBuilder signatureBuilder = new StringBuilder(200);

    // One slot per argument type; an empty argTypes array gives an empty parameter list in the
    // signature.
    paramNames = new String[argTypes.length];

    // with the flag set a message is printed; the loop checks the bound before it reads a type
    boolean skipCheck = false;

    if (k)
    {
      Logger2.print(
        "");
      skipCheck = true;
    }

    int i = 0;

    while (i < argTypes.length)
    {
      skipCheck = false;

      final Class<?> argType = argTypes[i];
      // Simple names drop the package, so for example java.lang.String is recorded as "String" and
      // an int array as "int[]".
      paramNames[i] = argType.getSimpleName();
      i++;
    }

    // S[1] is put in front of the class name only when hasPrefix is true.
    signatureBuilder.append(
      new StringBuilder(String.valueOf(hasPrefix ? S[1] : ""))
        .append(className)
        .append("")
        .append(_methodName)
        .append("").toString());

    // The parameter names are joined with S[0] between them, with no separator before the first
    // one.
    signatureBuilder.append(String.join(S[0], paramNames));

    signatureBuilder.append("");

    signature = signatureBuilder.toString();

    // endregion
  }

  // region toString

  @Override
  public String toString()
  {
    return signature;
  }

  // endregion
  // region signature

  public String signature()
  {
    return signature;
  }

  // endregion
  // region hashCode

  @Override
  public int hashCode()
  {
    // Derived from the same string that sameAs and matches compare, so signatures they treat as
    // equal always hash alike.
    return signature.hashCode();
  }

  // endregion
  // region sameAs

  public boolean sameAs(MethodSignature x2)
  {
    return signature.equals(x2.signature);
  }

  // endregion
  // region matches

  public boolean matches(String otherSignature)
  {
    return signature.equals(otherSignature);
  }

  // endregion
}
