package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class XmlNumericField {

	private boolean hasHalfStep;
	String nodeName;
	private Number value;
	private int mode = 0;
	private String typeName;
	double scale = 1;
	long offset = 0;
	long length = 0;
	private double factor = 0;

	public XmlNumericField(final Element numericField) {
		this.hasHalfStep = false;
		this.nodeName = numericField.getNodeName();
		this.value = 0;
    	if (!numericField.hasAttribute(strings[2])) {
    		return;
    	}
    	this.typeName = numericField.getAttribute(strings[10]);
    	final String textContent = numericField.getTextContent();
    	if (numericField.hasAttribute(strings[3])) {
    		this.factor = Double.valueOf(numericField.getAttribute(strings[18]));
    	}
    	if (typeName.equals(strings[7])) {
    		if (numericField.hasAttribute(strings[22]) 
    				&& numericField.hasAttribute(strings[4])) {
    			this.offset = Long.parseLong(numericField.getAttribute(strings[5]));
    			this.length = Long.parseLong(numericField.getAttribute(strings[14]));
    			this.mode = ProjectFile.bitLength(offset, length);
    			if (Long.parseLong(numericField.getAttribute(strings[5])) < 0) {
        			this.hasHalfStep = true;
        		}    			
    		}
    		if (textContent != null 
    				&& textContent.length() > 0) {
    			this.value = Long.parseLong(textContent);
    		}
    	} else if (typeName.equals(strings[13])) {
    		if (numericField.hasAttribute(strings[5]) 
    				&& numericField.hasAttribute(strings[14]) 
    				&& numericField.hasAttribute(strings[11])) {
    			this.offset = Long.parseLong(numericField.getAttribute(strings[5]));
    			this.length = Long.parseLong(numericField.getAttribute(strings[14]));
    			if (offset < 0) {
    				this.hasHalfStep = true;
    			}
    			this.scale = Double.parseDouble(numericField.getAttribute(strings[6]));
    			this.mode = ProjectFile.bitLength(offset, length);
    			if (textContent != null 
    					&& textContent.length() > 0) {
    				this.value = Long.parseLong(textContent) * scale + factor;
    			}
    		} else {
    			Log.logger.warn(strings[17] + numericField.toString());
    		}
    	} else if (typeName.equals(strings[23])) {
    		if (numericField.hasAttribute(strings[0])) {
    			final String numberType = numericField.getAttribute(strings[1]);
    			if (numberType.equals(strings[8])) {
    				this.mode = 32;
    			} else if (numberType.equals(strings[20])) {
    				this.mode = 64;
    			} else {
    				this.mode = 64;
    				Log.logger.warn(strings[9] + numberType);
    			}
    		} else {
    			this.mode = 64;
    		}
    		this.value = ProjectFile.parseFloat(textContent, nodeName + strings[23], false);
    		this.hasHalfStep = true;
    	} else {
    		Log.logger.warn(strings[15] + typeName);
    	}
	}
	
	/**
	 * Wraps the raw bytes of this field in a reader matching its type and bit size.
	 * @return the reader, or null for an unknown type
	 */
	public LazyValues createReader(final ByteBuffer field, final LazyValues values) throws IOException {
		if (typeName.equals(strings[19])) {
			if (mode == 32) {
				final FloatBuffer floatBuffer = field.asFloatBuffer();
				return new LazyValues(()-> scale(floatBuffer.get()), floatBuffer.capacity());					
			} else if (mode == 64) {
				final DoubleBuffer doubleBuffer = field.asDoubleBuffer();
				return new LazyValues(()-> scale(doubleBuffer.get()), doubleBuffer.capacity());
			} else if (!assertionsDisabled) {
				throw new AssertionError(strings[21]);
			}
			return null;
		}
		if (typeName.equals(strings[16]) || typeName.equals(strings[12])) {
			final Supplier<Number> parser;
			final int count;
			switch (mode) {
			case 8: {
				parser = ()-> field.get() & 0xFF;
				count = field.limit();
				break;
			}
			case 16: {
				final ShortBuffer shortBuffer = field.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				parser = ()-> shortBuffer.get();
				count = shortBuffer.limit();
				break;
			}
			case 32: {
				final IntBuffer intBuffer = field.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
				parser = ()-> Integer.toUnsignedLong(intBuffer.get());
				count = intBuffer.limit();
				break;
			}
			case 64: {
				final LongBuffer longBuffer = field.asLongBuffer();
				parser = ()-> longBuffer.get();
				count = longBuffer.limit();
				break;
			}
			default: {
				// other bit sizes are read through a word-wise reader
				final Supplier<Number> unsignedParser;
				int unsignedSize;
				if (mode < 8) {
					unsignedParser = ()-> field.get() & 0xFF;
					unsignedSize = 8;
				} else if (mode < 16) {
					final ShortBuffer shorts = field.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
					unsignedParser = ()-> shorts.get() & 0xFFFF;
					unsignedSize = 16;
				} else if (mode < 32) {
					final IntBuffer ints = field.asIntBuffer();
					unsignedParser = ()-> ints.get() & 0xFFFF_FFFF;
					unsignedSize = 32;
				} else {
					final LongBuffer longs = field.asLongBuffer();
					unsignedParser = ()-> new BigInteger(Long.toUnsignedString(longs.get()));
					unsignedSize = 64;
				}			
				DerivedValues started = null;
				final int capacity;
				if (values instanceof DerivedValues) {
					started = (DerivedValues)values;
					capacity = (field.limit() * Byte.SIZE + started.bitOffset) / mode + (hasHalfStep ? 1 : 0);
				} else {
					capacity = field.limit() * Byte.SIZE / mode + (hasHalfStep ? 1 : 0);
				}
				final DerivedValues derived = new DerivedValues(mode, unsignedParser,
						capacity,
						unsignedSize, started, factor, scale);
				return derived;
			}
			}
			if (strings[13].equals(typeName)) {
				return new LazyValues(()-> shift(scale(parser.get())), count);
			}
			return new LazyValues(()-> scale(parser.get()), count);
		}
		return null;
	}
	
	public Number scale(final Number value) {
		return (offset + value.doubleValue() ) * scale;
	}
	
	public Number shift(final Number value) {
		return value.doubleValue() + factor;
	}
	
	public Number getValue() {
		return value;
	}

	static final boolean assertionsDisabled;

	private static final String[] strings;
	
	// Decodes the string table at class load.
	static {
		final String[] decoded = new String[24];
		int count = 0;
		String encoded = "JX\027nGYtUD\011JX\027nGYtUD\004NS\002h\006UL\024~K^\007WK\012dC_p\007WC\034dC_p\005II\023aK\007sD\006hIOo\006IC\034jBO\023oD\031cA]s\032Z\000hMCnSE\0347\016\004NS\002h\005II\023aK\015iI\023aKNTT^\027jKX\015iI\023aKNTT^\027jKX\007WK\012dC_p\016oD\031cA]s\032^\013}K\020=";
		char partLength = '\t';
		int key = 72;
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			final char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0: mask = 114; break;
				case 1: mask = 98; break;
				case 2: mask = 58; break;
				case 3: mask = 69; break;
				case 4: mask = 102; break;
				case 5: mask = 98; break;
				default: mask = 85; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encoded.length()) {
				// the next part's length precedes it
				partLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				encoded = "\0016t\032;=\035\036\033;a\0239<&&,e\0309*O?1t\0273-\033h:o\0122<\034rx\006'>f\0149,\005\0164o\036(\006,7u\0350=\026\0164o\036(x\000.x3M|7\035hn4_>1\033;\007%1n\0261-\002\005\0164o\036(";
				partLength = '\u0007';
				key = 58;
				position = -1;
				lastPart = true;
			}
		}
		strings = decoded;
		assertionsDisabled = !ProjectFile.class.desiredAssertionStatus();
	}
}
