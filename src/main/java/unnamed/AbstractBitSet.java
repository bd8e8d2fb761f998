package unnamed;

public abstract class AbstractBitSet {
    /**
     * A bit mask representing the first bit (bit 0).
     * This is equivalent to a binary value of 0001.
     */
    static final int FLAG_ONE = 1;
    
    /**
     * A bit mask representing the second bit (bit 1).
     * This is equivalent to a binary value of 0010.
     */
    static final int FLAG_TWO = 2;
    
    /**
     * A bit mask representing the third bit (bit 2).
     * This is equivalent to a binary value of 0100.
     */
    static final int FLAG_FOUR = 4;

    /**
     * A bit mask representing the fourth bit (bit 3).
     * This is equivalent to a binary value of 1000.
     */
    static final int FLAG_EIGHT = 8;

    protected AbstractBitSet() {
    }
   
    /**
     * Abstract method to be implemented by subclasses to indicate whether 
     * the given context is accepted.
     * 
     * @param b8 the context to check
     * @return true if it is accepted, false otherwise.
     */
    protected abstract boolean accepts(BitSetContext b8);

    /**
     * Abstract method to be implemented by subclasses for processing 
     * two arrays of long integers with an extra long value.
     * 
     * @param param the first integer argument.
     * @param bit the second integer argument.
     * @param l1 The first array of long integers.
     * @param l2 The second array of long integers.
     * @param value the long argument.
     * @return true if the processing was successful, false otherwise.
     */
    protected abstract boolean apply(int param, int bit, long[] l1, long[] l2, long value);
    /**
     * Abstract method to be implemented by subclasses for processing 
     * two arrays of long integers.
     * 
     * @param param the first integer argument.
     * @param bit the second integer argument.
     * @param value the third integer argument.
     * @param l1 The first array of long integers.
     * @param l2 The second array of long integers.
     * @return true if the processing was successful, false otherwise.
     */
    protected abstract boolean process(int param, int bit, int value, long[] l1, long[] l2);

    /**
     * Abstract method to be implemented by subclasses to determine the size 
     * of the bit set.
     * 
     * @return The size of the bit set, represented as an integer.
     */
    protected abstract int getSize();

    /**
     * Determines whether the specified array of long integers contains only zeros.
     *
     * @param l The array of long integers to be checked.
     * @return true if all elements in the specified array are zero, false otherwise.
     */
    protected final boolean isZero(long[] l) {
        String[] state = getStrings();
        int index = 0;
        // with stored strings the first element is read before any bounds check
        if (state != null) {
            if (l[index] != 0) {
                return false;
            }
            index++;
        }
        for (; index < l.length; index++) {
            if (l[index] != 0) {
                return false;
            }
        }
        return true;
    }
 
    /**
     * Hook for subclasses; does nothing by default.
     * 
     * @param first the first index
     * @param second the second index
     */
    protected void onChange(int first, int second) {
    }

    private static String[] strings;

    static {
        if (getStrings() != null) {
            setStrings(new String[2]);
        }
    }

    public static void setStrings(String[] strings) {
        AbstractBitSet.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
