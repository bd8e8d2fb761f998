/*
 * Translates class descriptors, method names and field names into the names stored for them in a
 * hash-keyed table, and returns the input unchanged when no entry matches or anything fails. Each
 * lookup builds a key string from the owner's internal name, separator, the member name and the
 * argument class names, then hashes it with the shared digest. The hash, as a BigInteger, selects
 * an encrypted name in hashToName, which is then decrypted with a second digest of key plus salt.
 * Member lookups that miss on the owner retry on each supertype, and both results and supertype
 * lists are cached. The public methods rely on digest, separator, salt, charsetName and the maps
 * being set; while digest is null they pass every name through untouched.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ClassNameResolver {
   private static int counter;
   private static final boolean debug = false;
   /**
    * Joins the parts of every lookup key: a class key is the internal name followed by it, and a
    * member key has it between owner and name and after each argument.
    */
   private static String separator;
   /**
    * Appended to a matched key only for the decryption digest, never for the lookup digest, so
    * knowing the lookup hash alone does not give the decryption stream.
    */
   private static String salt;
   /**
    * Charset used to turn keys into bytes for both digests; both sides must use the same one or no
    * hash matches.
    */
   private static String charsetName;
   /**
    * One instance shared by lookup and decryption, so each use starts with reset() to drop the
    * bytes of the previous one.
    */
   private static MessageDigest digest;
   /**
    * Maps the signed BigInteger value of a key's digest to the name still in encrypted form;
    * filled by parseEntries.
    */
   private static ConcurrentHashMap hashToName;
   /**
    * Class to the name written for it in method argument keys; classes absent here use their
    * internal name.
    */
   private static ConcurrentHashMap classNameOverrides;
   /**
    * Keyed by the plain lookup key, holding the decrypted name or the "" literal for a known miss,
    * so each key is hashed at most once on the usual path.
    */
   private static ConcurrentHashMap resolvedCache;
   /**
    * Class name to the ordered list built by collectSupertypes.
    */
   private static ConcurrentHashMap supertypeCache;
   private static final String[] encodedStrings;
   /**
    * Same length as encodedStrings; a slot stays null until decodeString fills it, and is then
    * reused.
    */
   private static final String[] decodedStrings;

   // the two packed entry tables read by loadEntries (decodeString indexes 0 and 1), decoded lazily
   static {
      encodedStrings = new String[]{"", ""};
      decodedStrings = new String[encodedStrings.length];
   }

   /**
    * Adds to the given map without clearing it, so an entry whose hash is already present replaces
    * the earlier name.
    */
   private static void loadEntries(ConcurrentHashMap hashMap) {
      parseEntries(hashMap, decodeString(20136, -16698));
      parseEntries(hashMap, decodeString(20137, 31955));
   }

   private static void loadSecondBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadThirdBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadFourthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadFifthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadSixthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadSeventhBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadEighthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadNinthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadTenthBatch(ConcurrentHashMap hashMap) {
   }

   private static void loadEleventhBatch(ConcurrentHashMap hashMap) {
   }

   // Entries are pairs of length-prefixed strings: the encrypted name, then its hash in base 36.
   private static void parseEntries(ConcurrentHashMap hashMap, String data) {
      // At least one entry is needed, since the first length char is read before any end check; a
      // length running past the end makes substring throw.
      int length = data.length();
      int pos = 0;

      while(true) {
         char nameLength = data.charAt(pos++);
         String name = data.substring(pos, pos + nameLength);
         pos += name.length();
         char hashLength = data.charAt(pos++);
         String hash = data.substring(pos, pos + hashLength);
         pos += hash.length();
         // BigInteger(String, 36) accepts a leading '-', which lets the table hold the negative
         // values that resolveHashed builds from digests whose first byte has its top bit set.
         hashMap.put(new BigInteger(hash, 36), name);
         if(pos >= length) {
            return;
         }
      }
   }

   /**
    * Accepts internal or dotted names, with or without array brackets and the L...; wrapper, and
    * rebuilds the same shape around the mapped name. Example: "[Lcom.x.A;" gives depth 1, core
    * "com/x/A", looked up as "com/x/A" plus separator; a stored "a/b" comes back as "[La.b;".
    */
   public static String mapDescriptor(String descriptor) {
      if(digest == null) {
         return descriptor;
      }

      try {
         // lastIndexOf gives -1 when there is no bracket, so depth is 0 for plain names and 2 for
         // "[[I".
         int arrayDepth = descriptor.lastIndexOf("[") + 1;
         String element = descriptor.substring(arrayDepth);
         // Primitive arrays such as "[I" have a one-char element and are returned as is; a bare
         // "I" passes here, misses the lookup and is also returned unchanged.
         if(arrayDepth > 0 && element.length() == 1) {
            return descriptor;
         }

         boolean isObject = false;
         // Only the L...; form is unwrapped; an empty element makes charAt(0) throw, which the
         // catch turns into the original descriptor.
         if(element.charAt(0) == 'L' && element.charAt(element.length() - 1) == ';') {
            isObject = true;
            element = element.substring(1, element.length() - 1);
         }

         // The table is keyed by slash-separated names, so dots are converted for the lookup and
         // restored on the result to keep the caller's form.
         boolean dotted = element.indexOf('.') > -1;
         if(dotted) {
            element = element.replace('.', '/');
         }

         // The separator directly after the class name keeps class keys apart from member keys,
         // which have a member name after it.
         String mapped = resolveHashed(element + separator);
         if(mapped == null) {
            return descriptor;
         }

         if(dotted) {
            mapped = mapped.replace('/', '.');
         }

         // Brackets and the L...; wrapper are rebuilt from the saved depth and flag, since only
         // the core name was looked up.
         StringBuilder builder = new StringBuilder();
         for(int i = 0; i < arrayDepth; ++i) {
            builder.append('[');
         }

         if(isObject) {
            builder.append('L');
         }

         builder.append(mapped);
         if(isObject) {
            builder.append(';');
         }

         return builder.toString();
      } catch (Throwable e) {
         return descriptor;
      }
   }

   /**
    * The key is separator, name, separator, then each argument's name followed by separator; with
    * no arguments it ends right after the name. Example: run(String) on com.x.A is looked up as
    * "com/x/A" + sep + "run" + sep + "java/lang/String" + sep.
    */
   public static String resolveMethodName(String methodName, Class ownerClass, Class[] argClasses) {
      if(digest != null && ownerClass != null) {
         try {
            String internalOwner = ownerClass.getName().replace('.', '/');
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(separator).append(methodName).append(separator);
            // A null or empty array both give the no-argument key.
            if(argClasses != null && argClasses.length > 0) {
               for(int i = 0; i < argClasses.length; ++i) {
                  // ConcurrentHashMap rejects null keys, so a null element throws here and the
                  // catch returns the original name.
                  keyBuilder.append(resolveClassName(argClasses[i])).append(separator);
               }
            }

            String key = keyBuilder.toString();
            // The owner is tried first, so an entry for the declaring class wins over one
            // inherited from a supertype.
            String result = resolveHashed(internalOwner + key);
            if(result != null) {
               return result;
            }

            // The same key suffix is tried on each supertype in collection order; the first hit
            // wins.
            result = resolveInherited(ownerClass, key);
            return result != null?result:methodName;
         } catch (Throwable e) {
            return methodName;
         }
      } else {
         return methodName;
      }
   }

   /**
    * The key holds only separator and field name, so a field's type plays no part in the match.
    */
   public static String resolveFieldName(Class ownerClass, String fieldName) {
      if(digest != null && ownerClass != null) {
         try {
            String internalOwner = ownerClass.getName().replace('.', '/');
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(separator).append(fieldName);
            String key = keyBuilder.toString();
            String result = resolveHashed(internalOwner + key);
            if(result != null) {
               return result;
            }

            // Fields declared in a superclass or interface are found through the owner's supertype
            // list when the owner has no entry.
            result = resolveInherited(ownerClass, key);
            return result != null?result:fieldName;
         } catch (Throwable e) {
            return fieldName;
         }
      } else {
         return fieldName;
      }
   }

   // Looks up the name by the digest of the key; a miss is cached as "".
   private static String resolveHashed(String key) {
      // A cached "" is not null, so it skips hashing and is turned into null at the return.
      String result = (String)resolvedCache.get(key);
      if(result == null) {
         if(result == "") {
            return null;
         }

         // Required because decryptWithDigest leaves its own bytes behind in the same shared
         // digest.
         digest.reset();

         try {
            digest.update(key.getBytes(charsetName));
         } catch (UnsupportedEncodingException e) {
            ;
         }

         byte[] hash = digest.digest();
         // Reads the digest as signed two's complement, so the table must store the same signed
         // value, with a '-' where the first byte is 0x80 or above.
         BigInteger hashValue = new BigInteger(hash);
         result = (String)hashToName.get(hashValue);
         if(result == null) {
            // The "" literal is stored so the identity test at the return recognises the miss.
            resolvedCache.put(key, "");
         } else {
            // The decrypted name, not the encrypted one, is cached, so later hits skip decryption.
            result = decryptWithDigest(key, result);
            resolvedCache.put(key, result);
         }
      }

      // Compares references: only the cached literal counts as a miss, while a decrypted name that
      // is empty is a new String and is returned as "".
      return result == ""?null:result;
   }

   /**
    * XORs each char of the stored name with the digest bytes of key plus salt in turn. The key
    * passed in is the exact string that matched, so an inherited hit decrypts with the supertype's
    * key, not the owner's.
    */
   private static String decryptWithDigest(String key, String encrypted) {
      digest.reset();
      byte[] input = null;

      try {
         // The salt goes after the key; the same key without salt is what the lookup hashed.
         input = (key + salt).getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
         ;
      }

      digest.update(input);
      byte[] hash = digest.digest();
      char[] chars = encrypted.toCharArray();
      StringBuilder builder = new StringBuilder(chars.length);

      for(int i = 0; i < chars.length; ++i) {
         char ch = chars[i];
         byte keyByte;
         // Both branches pick the same byte while i is below the digest length; after that the
         // bytes repeat, so with a 20-byte digest char 22 uses byte 2.
         if(i < hash.length - 1) {
            keyByte = hash[i];
         } else {
            keyByte = hash[i % hash.length];
         }

         // The byte is sign-extended by the char cast: -3 becomes 0xFFFD, so a negative byte also
         // flips the high byte of the char, and the table must be encoded the same way.
         builder.append((char)(ch ^ (char)keyByte));
      }

      return builder.toString();
   }

   /**
    * Returns null when no supertype key resolves, letting the caller fall back to the original
    * name.
    */
   private static String resolveInherited(Class ownerClass, String key) {
      ArrayList supertypes = getSupertypeNames(ownerClass);
      int i = 0;

      // The list is the cached instance from getSupertypeNames and is only read here.
      for(int count = supertypes.size(); i < count; ++i) {
         String resolved = resolveHashed((String)supertypes.get(i) + key);
         if(resolved != null) {
            return resolved;
         }
      }

      return null;
   }

   /**
    * Names use slashes, so an array class gives "[Ljava/lang/String;" and a primitive gives "int",
    * matching getName with dots swapped.
    */
   private static String resolveClassName(Class cls) {
      return classNameOverrides.containsKey(cls) ? (String)classNameOverrides.get(cls) : cls.getName().replace('.', '/');
   }

   /**
    * Cached by class name, so two classes of the same name from different loaders share one list.
    */
   private static ArrayList getSupertypeNames(Class cls) {
      String clsName = cls.getName();
      // Two threads may both build the list on a first call; the later put replaces the earlier
      // equal list.
      ArrayList supertypeNames = (ArrayList)supertypeCache.get(clsName);
      if(supertypeNames != null) {
         return supertypeNames;
      } else {
         supertypeNames = new ArrayList();
         // A fresh visited set per build lets each supertype appear once, at the first position a
         // depth-first walk reaches it.
         collectSupertypes(cls, supertypeNames, new ConcurrentHashMap());
         supertypeCache.put(clsName, supertypeNames);
         return supertypeNames;
      }
   }

   /**
    * Walks the superclass chain first, each superclass followed by its own interfaces, then the
    * class's own interfaces. Example: C extends B implements I, with B implementing J, gives B,
    * java/lang/Object, J, I; the starting class itself is never added.
    */
   private static void collectSupertypes(Class cls, ArrayList names, ConcurrentHashMap alreadyHandled) {
      Class superclass = cls.getSuperclass();
      // Interfaces, primitives and Object have a null superclass, so interfaces climb only through
      // getInterfaces below.
      if(superclass != null && !alreadyHandled.containsKey(superclass)) {
         names.add(internalName(superclass));
         alreadyHandled.put(superclass, superclass);
         collectSupertypes(superclass, names, alreadyHandled);
      }

      // getInterfaces lists only directly declared interfaces; their superinterfaces are reached
      // by the recursion.
      Class[] interfaces = cls.getInterfaces();
      int i = 0;

      for(int count = interfaces.length; i < count; ++i) {
         Class iface = interfaces[i];
         // The map is used as a set with each class as its own value; an interface reached by a
         // second path is skipped.
         if(!alreadyHandled.containsKey(iface)) {
            names.add(internalName(iface));
            alreadyHandled.put(iface, iface);
            collectSupertypes(iface, names, alreadyHandled);
         }
      }

   }

   /**
    * Gives the same slash form used for owners in the lookup keys.
    */
   private static String internalName(Class cls) {
      return cls.getName().replace('.', '/');
   }

   // Decodes and caches an entry of the string table; the seed supplies the two XOR keys.
   private static String decodeString(int index, int seed) {
      // XOR with the base and a 16-bit mask turns the caller's number into a slot: 20136 gives 0
      // and 20137 gives 1.
      index = (index ^ 20136) & '\uffff';
      // The decoded form is stored per slot, so each slot is decoded once and later calls return
      // the cached string.
      if(decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int tableValue;
         // Only the low 8 bits of the first raw char select the offset, which is read before that
         // char is itself decoded; the value 255 reaches the default branch.
         switch(chars[0] & 255) {
         case 0:
            tableValue = 106;
            break;
         case 1:
            tableValue = 84;
            break;
         case 2:
            tableValue = 211;
            break;
         case 3:
            tableValue = 72;
            break;
         case 4:
            tableValue = 65;
            break;
         case 5:
            tableValue = 29;
            break;
         case 6:
            tableValue = 86;
            break;
         case 7:
            tableValue = 25;
            break;
         case 8:
            tableValue = 209;
            break;
         case 9:
            tableValue = 134;
            break;
         case 10:
            tableValue = 89;
            break;
         case 11:
            tableValue = 8;
            break;
         case 12:
            tableValue = 167;
            break;
         case 13:
            tableValue = 113;
            break;
         case 14:
            tableValue = 36;
            break;
         case 15:
            tableValue = 120;
            break;
         case 16:
            tableValue = 248;
            break;
         case 17:
            tableValue = 172;
            break;
         case 18:
            tableValue = 252;
            break;
         case 19:
            tableValue = 216;
            break;
         case 20:
            tableValue = 37;
            break;
         case 21:
            tableValue = 165;
            break;
         case 22:
            tableValue = 124;
            break;
         case 23:
            tableValue = 91;
            break;
         case 24:
            tableValue = 142;
            break;
         case 25:
            tableValue = 127;
            break;
         case 26:
            tableValue = 245;
            break;
         case 27:
            tableValue = 138;
            break;
         case 28:
            tableValue = 222;
            break;
         case 29:
            tableValue = 34;
            break;
         case 30:
            tableValue = 241;
            break;
         case 31:
            tableValue = 200;
            break;
         case 32:
            tableValue = 144;
            break;
         case 33:
            tableValue = 232;
            break;
         case 34:
            tableValue = 132;
            break;
         case 35:
            tableValue = 96;
            break;
         case 36:
            tableValue = 119;
            break;
         case 37:
            tableValue = 246;
            break;
         case 38:
            tableValue = 39;
            break;
         case 39:
            tableValue = 123;
            break;
         case 40:
            tableValue = 133;
            break;
         case 41:
            tableValue = 44;
            break;
         case 42:
            tableValue = 164;
            break;
         case 43:
            tableValue = 194;
            break;
         case 44:
            tableValue = 213;
            break;
         case 45:
            tableValue = 143;
            break;
         case 46:
            tableValue = 35;
            break;
         case 47:
            tableValue = 221;
            break;
         case 48:
            tableValue = 155;
            break;
         case 49:
            tableValue = 255;
            break;
         case 50:
            tableValue = 73;
            break;
         case 51:
            tableValue = 247;
            break;
         case 52:
            tableValue = 63;
            break;
         case 53:
            tableValue = 189;
            break;
         case 54:
            tableValue = 243;
            break;
         case 55:
            tableValue = 188;
            break;
         case 56:
            tableValue = 201;
            break;
         case 57:
            tableValue = 137;
            break;
         case 58:
            tableValue = 205;
            break;
         case 59:
            tableValue = 147;
            break;
         case 60:
            tableValue = 102;
            break;
         case 61:
            tableValue = 156;
            break;
         case 62:
            tableValue = 28;
            break;
         case 63:
            tableValue = 74;
            break;
         case 64:
            tableValue = 173;
            break;
         case 65:
            tableValue = 219;
            break;
         case 66:
            tableValue = 122;
            break;
         case 67:
            tableValue = 80;
            break;
         case 68:
            tableValue = 56;
            break;
         case 69:
            tableValue = 228;
            break;
         case 70:
            tableValue = 193;
            break;
         case 71:
            tableValue = 67;
            break;
         case 72:
            tableValue = 4;
            break;
         case 73:
            tableValue = 55;
            break;
         case 74:
            tableValue = 218;
            break;
         case 75:
            tableValue = 94;
            break;
         case 76:
            tableValue = 160;
            break;
         case 77:
            tableValue = 117;
            break;
         case 78:
            tableValue = 190;
            break;
         case 79:
            tableValue = 79;
            break;
         case 80:
            tableValue = 204;
            break;
         case 81:
            tableValue = 81;
            break;
         case 82:
            tableValue = 38;
            break;
         case 83:
            tableValue = 186;
            break;
         case 84:
            tableValue = 233;
            break;
         case 85:
            tableValue = 99;
            break;
         case 86:
            tableValue = 187;
            break;
         case 87:
            tableValue = 163;
            break;
         case 88:
            tableValue = 6;
            break;
         case 89:
            tableValue = 59;
            break;
         case 90:
            tableValue = 48;
            break;
         case 91:
            tableValue = 237;
            break;
         case 92:
            tableValue = 52;
            break;
         case 93:
            tableValue = 66;
            break;
         case 94:
            tableValue = 168;
            break;
         case 95:
            tableValue = 3;
            break;
         case 96:
            tableValue = 183;
            break;
         case 97:
            tableValue = 166;
            break;
         case 98:
            tableValue = 149;
            break;
         case 99:
            tableValue = 17;
            break;
         case 100:
            tableValue = 101;
            break;
         case 101:
            tableValue = 15;
            break;
         case 102:
            tableValue = 196;
            break;
         case 103:
            tableValue = 87;
            break;
         case 104:
            tableValue = 229;
            break;
         case 105:
            tableValue = 199;
            break;
         case 106:
            tableValue = 95;
            break;
         case 107:
            tableValue = 103;
            break;
         case 108:
            tableValue = 170;
            break;
         case 109:
            tableValue = 71;
            break;
         case 110:
            tableValue = 1;
            break;
         case 111:
            tableValue = 58;
            break;
         case 112:
            tableValue = 46;
            break;
         case 113:
            tableValue = 92;
            break;
         case 114:
            tableValue = 60;
            break;
         case 115:
            tableValue = 145;
            break;
         case 116:
            tableValue = 253;
            break;
         case 117:
            tableValue = 214;
            break;
         case 118:
            tableValue = 53;
            break;
         case 119:
            tableValue = 21;
            break;
         case 120:
            tableValue = 41;
            break;
         case 121:
            tableValue = 98;
            break;
         case 122:
            tableValue = 88;
            break;
         case 123:
            tableValue = 14;
            break;
         case 124:
            tableValue = 7;
            break;
         case 125:
            tableValue = 130;
            break;
         case 126:
            tableValue = 82;
            break;
         case 127:
            tableValue = 85;
            break;
         case 128:
            tableValue = 115;
            break;
         case 129:
            tableValue = 20;
            break;
         case 130:
            tableValue = 16;
            break;
         case 131:
            tableValue = 195;
            break;
         case 132:
            tableValue = 250;
            break;
         case 133:
            tableValue = 83;
            break;
         case 134:
            tableValue = 225;
            break;
         case 135:
            tableValue = 104;
            break;
         case 136:
            tableValue = 62;
            break;
         case 137:
            tableValue = 223;
            break;
         case 138:
            tableValue = 180;
            break;
         case 139:
            tableValue = 226;
            break;
         case 140:
            tableValue = 0;
            break;
         case 141:
            tableValue = 220;
            break;
         case 142:
            tableValue = 224;
            break;
         case 143:
            tableValue = 162;
            break;
         case 144:
            tableValue = 2;
            break;
         case 145:
            tableValue = 93;
            break;
         case 146:
            tableValue = 238;
            break;
         case 147:
            tableValue = 227;
            break;
         case 148:
            tableValue = 19;
            break;
         case 149:
            tableValue = 174;
            break;
         case 150:
            tableValue = 154;
            break;
         case 151:
            tableValue = 254;
            break;
         case 152:
            tableValue = 69;
            break;
         case 153:
            tableValue = 90;
            break;
         case 154:
            tableValue = 153;
            break;
         case 155:
            tableValue = 148;
            break;
         case 156:
            tableValue = 136;
            break;
         case 157:
            tableValue = 116;
            break;
         case 158:
            tableValue = 70;
            break;
         case 159:
            tableValue = 40;
            break;
         case 160:
            tableValue = 50;
            break;
         case 161:
            tableValue = 131;
            break;
         case 162:
            tableValue = 33;
            break;
         case 163:
            tableValue = 139;
            break;
         case 164:
            tableValue = 32;
            break;
         case 165:
            tableValue = 49;
            break;
         case 166:
            tableValue = 5;
            break;
         case 167:
            tableValue = 212;
            break;
         case 168:
            tableValue = 146;
            break;
         case 169:
            tableValue = 24;
            break;
         case 170:
            tableValue = 240;
            break;
         case 171:
            tableValue = 121;
            break;
         case 172:
            tableValue = 109;
            break;
         case 173:
            tableValue = 76;
            break;
         case 174:
            tableValue = 158;
            break;
         case 175:
            tableValue = 215;
            break;
         case 176:
            tableValue = 107;
            break;
         case 177:
            tableValue = 152;
            break;
         case 178:
            tableValue = 13;
            break;
         case 179:
            tableValue = 206;
            break;
         case 180:
            tableValue = 12;
            break;
         case 181:
            tableValue = 185;
            break;
         case 182:
            tableValue = 112;
            break;
         case 183:
            tableValue = 191;
            break;
         case 184:
            tableValue = 184;
            break;
         case 185:
            tableValue = 27;
            break;
         case 186:
            tableValue = 203;
            break;
         case 187:
            tableValue = 111;
            break;
         case 188:
            tableValue = 18;
            break;
         case 189:
            tableValue = 114;
            break;
         case 190:
            tableValue = 78;
            break;
         case 191:
            tableValue = 77;
            break;
         case 192:
            tableValue = 236;
            break;
         case 193:
            tableValue = 140;
            break;
         case 194:
            tableValue = 11;
            break;
         case 195:
            tableValue = 175;
            break;
         case 196:
            tableValue = 126;
            break;
         case 197:
            tableValue = 244;
            break;
         case 198:
            tableValue = 135;
            break;
         case 199:
            tableValue = 42;
            break;
         case 200:
            tableValue = 179;
            break;
         case 201:
            tableValue = 230;
            break;
         case 202:
            tableValue = 57;
            break;
         case 203:
            tableValue = 45;
            break;
         case 204:
            tableValue = 171;
            break;
         case 205:
            tableValue = 157;
            break;
         case 206:
            tableValue = 210;
            break;
         case 207:
            tableValue = 128;
            break;
         case 208:
            tableValue = 61;
            break;
         case 209:
            tableValue = 234;
            break;
         case 210:
            tableValue = 23;
            break;
         case 211:
            tableValue = 161;
            break;
         case 212:
            tableValue = 202;
            break;
         case 213:
            tableValue = 51;
            break;
         case 214:
            tableValue = 249;
            break;
         case 215:
            tableValue = 207;
            break;
         case 216:
            tableValue = 30;
            break;
         case 217:
            tableValue = 100;
            break;
         case 218:
            tableValue = 129;
            break;
         case 219:
            tableValue = 10;
            break;
         case 220:
            tableValue = 22;
            break;
         case 221:
            tableValue = 178;
            break;
         case 222:
            tableValue = 118;
            break;
         case 223:
            tableValue = 105;
            break;
         case 224:
            tableValue = 110;
            break;
         case 225:
            tableValue = 54;
            break;
         case 226:
            tableValue = 68;
            break;
         case 227:
            tableValue = 182;
            break;
         case 228:
            tableValue = 75;
            break;
         case 229:
            tableValue = 151;
            break;
         case 230:
            tableValue = 159;
            break;
         case 231:
            tableValue = 251;
            break;
         case 232:
            tableValue = 97;
            break;
         case 233:
            tableValue = 235;
            break;
         case 234:
            tableValue = 31;
            break;
         case 235:
            tableValue = 242;
            break;
         case 236:
            tableValue = 108;
            break;
         case 237:
            tableValue = 169;
            break;
         case 238:
            tableValue = 176;
            break;
         case 239:
            tableValue = 141;
            break;
         case 240:
            tableValue = 26;
            break;
         case 241:
            tableValue = 177;
            break;
         case 242:
            tableValue = 197;
            break;
         case 243:
            tableValue = 208;
            break;
         case 244:
            tableValue = 181;
            break;
         case 245:
            tableValue = 9;
            break;
         case 246:
            tableValue = 47;
            break;
         case 247:
            tableValue = 64;
            break;
         case 248:
            tableValue = 217;
            break;
         case 249:
            tableValue = 198;
            break;
         case 250:
            tableValue = 231;
            break;
         case 251:
            tableValue = 192;
            break;
         case 252:
            tableValue = 43;
            break;
         case 253:
            tableValue = 125;
            break;
         case 254:
            tableValue = 150;
            break;
         default:
            tableValue = 239;
         }

         // The offset is subtracted from both seed bytes to give the starting keys, wrapping below
         // zero into 0 to 255.
         int offset = tableValue;
         // Low seed byte minus offset, plus 256 when negative. Example: low byte 10 and offset 20
         // give -10, stored as 246.
         int evenKey = (seed & 255) - offset;
         if(evenKey < 0) {
            evenKey += 256;
         }

         // The mask and shift take bits 8 to 15 of the seed, so a negative seed contributes its
         // 16-bit two's complement form.
         int oddKey = ((seed & '\uffff') >>> 8) - offset;
         if(oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions each keep their own key, so the two sequences evolve
         // independently.
         for(int pos = 0; pos < chars.length; ++pos) {
            if(pos % 2 == 0) {
               chars[pos] = (char)(chars[pos] ^ evenKey);
               // The key is rotated right by 3 within 8 bits and mixed with the char just decoded,
               // so every later char depends on all earlier ones in its sequence. Example: key 1
               // rotates to 32, and XOR with decoded 'a' (97) gives 65. Keys stay below 256, so a
               // char's high byte is never changed.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
            } else {
               chars[pos] = (char)(chars[pos] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
            }
         }

         // Interning lets the decoded text share one instance with equal strings elsewhere in the
         // JVM.
         decodedStrings[index] = (new String(chars)).intern();
      }

      return decodedStrings[index];
   }

}
