/*
 * Runs one of several OpenCL timing tests through a single shared ClPlatform and prints a table of
 * the results. A static initializer fills STRINGS before main runs. main picks the test by
 * comparing one table entry against others, then calls the chosen method once per test name and
 * repetition. Each test method builds a program only when platform.getProgram() returns null,
 * creates kernels and buffers, enqueues work and returns the elapsed milliseconds, or a value of
 * zero or below on failure. main then prints the raw times, the mean per name and each mean as a
 * percentage of the first.
 */
package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageUtils;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
    /**
     * Shared by every benchmark method and assigned in main before any test runs; tests call
     * shutdown, close and free on it, so one call can change the state the next call finds.
     */
    private static ClPlatform platform;
    /**
     * Lookup table of 79 entries that holds every message, name and format string the class uses,
     * read by fixed index.
     */
    private static final String[] STRINGS;

    static {
        // The first call returns how many slots it filled, and the second call starts writing at
        // that index, so the two blocks fill consecutive slots; a combined total above 79 would
        // throw during class initialization.
        String[] table = new String[79];
        int count = decodeStrings(" 2\177\\4\032\012nv\017rw1K4\013:sq:A4W\006l Cs1A>\015Ems4Jq\015\015e2-J?\035\000r2=Z7\037\000rae\017\005f{-\\%\010g`6K\022\026\025y$Tz:\017#\034\001uq+F>\027Ep`0H#\030\010 v0J\"Y\013of\177M$\020\011d!Cs1A>\015Esw+\017%\021\000 `:A5\034\027 s-H$\024\000nf,\025q\036Cs1A>\015Ems4Jq\015\015e28]8\035Ebg9I4\013\026:2\011 2\177N%\026\010iq\007g`6K\002\014\010\014rw1K4\0136i|8C4\014rw1K4\013!og=C4\016-q3\002<\030\001-w1N3\025\000\004g`6K&Cs1A>\015Ef{3Cq\015\015e2-J?\035\000r2<@?\037\014gg-N%\020\012n(\177\020Ob:A\0225Ebw1L9\024\004ry%Ob:A\0225Ecs1A>\015Ebw\177Z\"\034\001 }1\017%\021\014s22N2\021\014nw\003sg2\007g`6K\177\032\011\013rw;Z2\034#i|>C\016W]\015d\016>7OG\017p\002,(\003 \177,\013rw1K4\013:ps,\\\006rw1K4\013\011 2\177K>\014\007lw\012bw1L9\024\004ry\000\022Bw1L9\024\004ry\177I8\027\014sz:K\003%v\177\004g`6K\015rw1K4\013:ob,\0012\025\016rw1K4\013:ms6A\177\032\011#Cs1A>\015Ems4Jq\015\015e2-J5\014\006t{0Aq\033\020ft:]\"CE\011rw;Z2\0346u\177$Cs1A>\015Esw+\017%\021\000 `:K$\032\021i}1\0170\013\002u\177:A%\012_ \011Sg2\017%\026\012k2\011 2\177\017q\032\012pk6Tz:\0176\013\014d2,F+\034Eia\177A>\015Ea22Z=\015\014p~:\017>\037Etz:\017&\026\027k28]>\014\025 a6U4\036Cs1A>\015Erg1\017%\021\000 `:A5\034\027 y:]?\034\011:2\003sg2\005%+q\0367\011rw;Z2\015\014o|", '\t', 3, table, 0);
        decodeStrings("`P\022b\035.fPT\010,\0062#\003B\011aR;4DD\021i\034.5\003\013qt2H7\010\031wt/X\003\003\\\017\017QT\022h\027(\031WH\014i\001t%O\"`P\022b\035.fQD\022,\0062#\003C\031h\00792J^\022,\031?4MT\020\177Hz\011\003\021\\,Rz5V\\\011\003\021\\\177\0334!OT\011QT\030y\021./L_\012dC\025hR.)LZ\\\011\003\034Q!_wk\016\034\011QT\030y\021./L_\036wY\031,\001/+\003A\016c\025('N\021\030c\027)fM^\010,\020//OU\013)e\023x\0236|\003\024\030\006\011dc5H-\016\003pe\014QT\030y\021./L_Ro\036\014QT\022h\027(\002LD\036`\027\016dT\022i\000;2J^\022,W>L\035`P\022b\035.fNP\027iR..F\021\017y\037z$VW\032i\000)|\003\004EX\020`\011\003\021\\,\02434PE;wY\031,\000?\"VR\010e\0354fPX\006iR35\003_\023xR;fND\020x\033**F\021\023jR..F\021\013c\0001fDC\023y\002z5JK\031\012QT\030y\021?\025WT\014\006PD\021\"\0216\037wY\025\177R8#MR\024a\023(-\003X\017,\03452\003B\011|\00254WT\030\010DC\023y\002\0113N\007\006\011R<\024\177c\034`P\022b\035.fQD\022,\0062#\003B\011aR1#Q_\031`\001`f\003PD\021\006PT\037c\034>\034`P\022b\035.fQD\022,\0062#\003V\016e\026z-FC\022i\036`f\016QT\022h\027(\031LA\017>\\9*\012DC\025h3.)NX\037\003\006\010\030\011\003\021\\~\027>3@T\023AT\022o\0327'QZ#e\034*3W\037\014b\025\016qt8Y1\016\017l\177#X7\011\022\014qT\022h\027(fW^\023gR\016\016R\020!\037;\"\016T\022m\0206#", '\u001d', 32, table, count);
        STRINGS = table;
    }

    // Each encoded block holds consecutive chunks; every chunk after the first is preceded by its length.
    private static int decodeStrings(String data, int firstLength, int key, String[] table, int count) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            // The chunk runs from pos for length chars; a length that reaches past the end of data
            // makes substring throw.
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // i restarts at 0 for each chunk, so the mask follows the position inside the
                // chunk; with key 3 at position 8, 8 % 7 = 1 selects 17, and the char is XORed
                // with 3 ^ 17 = 18.
                chars[i] ^= key ^ maskFor(i);
                i++;
            } while (i < chars.length);
            // intern makes equal decoded strings share one instance; the equals checks in main
            // still compare contents.
            table[count++] = new String(chars).intern();
            pos += length;
            // The loop ends only when pos lands at or past the end of data right after a chunk, so
            // a block always ends on chunk data and never on a length char.
            if (pos >= data.length()) {
                return count;
            }
            // The next length is the raw char value, so a chunk can hold up to 65535 chars.
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Gives a mask that repeats with period seven, so positions 0, 7 and 14 all get the same
     * value.
     */
    private static int maskFor(int position) {
        switch (position % 7) {
        case 0:
            return 3;
        case 1:
            return 17;
        case 2:
            return 92;
        case 3:
            return 44;
        case 4:
            return 82;
        case 5:
            return 122;
        default:
            return 102;
        }
    }
    
    public static void main(String[] args) {
        Log.infoln(STRINGS[15]);
        // If isReady is false, main logs and returns before any test runs and without calling
        // shutdown.
        platform = ClPlatform.create();
        if (!platform.isReady()) {
            Log.logger.error(STRINGS[16]);
            return;
        }
        
        // These defaults stay in place when the name matches no branch: the arrays are empty, so
        // no test runs and only blank lines are printed.
        String[] testInfos = {};
        String[] testNames = {};
        int repetitions = 1;
        Function<String, Long> test = OpenClBenchmark::unsupportedBenchmark;
        
        // The selector and the names it is compared with come from the same fixed table, so every
        // run takes the same branch.
        String testName = STRINGS[17];
        if (testName.equals(STRINGS[13])) {
            repetitions = 10;
            // testInfos runs parallel to testNames, one header cell per test name.
            testInfos = new String[]{
                    STRINGS[35],
                    STRINGS[46],
                    STRINGS[8]};
            testNames = new String[]{STRINGS[4], STRINGS[9], STRINGS[72]};
            test = OpenClBenchmark::benchmarkGrid;
        } else if (testName.equals(STRINGS[68])) {
            repetitions = 1;
            testInfos = new String[]{
                    STRINGS[60],
                    STRINGS[0]};
            testNames = new String[]{STRINGS[3], STRINGS[69]};
            test = OpenClBenchmark::benchmarkSum;
        } else if (testName.equals(STRINGS[48])) {
            repetitions = 5;
            testInfos = new String[]{STRINGS[74]};
            testNames = new String[]{STRINGS[40]};
            test = OpenClBenchmark::benchmarkReduction;
        } else if (testName.equals(STRINGS[23])) {
            repetitions = 1;
            testInfos = new String[]{
                STRINGS[47],
                STRINGS[24]
            };
            testNames = new String[]{STRINGS[10], STRINGS[11]};
            test = OpenClBenchmark::renderImageKernel;
        }
        
        // One row per test name and one column per repetition; Java zero-fills the array, so a
        // skipped repetition stays 0.
        long[][] times = new long[testNames.length][repetitions];
        float[] means = new float[testNames.length];
        
        // Names run from last to first, and because the methods share the platform and its
        // program, results can depend on this order.
        for (int i = testNames.length-1; i >= 0; i--) {
            for (int j = 0; j < repetitions; j++) {
                    times[i][j] = test.apply(testNames[i]);
                    // Negative error codes and the 0 from unsupportedBenchmark end the repetitions
                    // for that name; the zeros left behind still count in its mean.
                    if (times[i][j] <= 0) break;
            }
        }
        
        System.out.println("");
        for (int i = 0; i < testNames.length; i++) {
            System.out.print(testInfos[i]);
        }
        System.out.println("");
        
        // Transposes times so that each printed row is one repetition and each column is one test
        // name.
        for (int i = 0; i < repetitions; i++) {
            for (int j = 0; j < testNames.length; j++) {
                System.out.printf(STRINGS[73], times[j][i]);
            }
            System.out.println("");
        }
        
        for (int i = 0; i < testNames.length; i++) {
            System.out.print(STRINGS[50]);
        }
        
        System.out.println("");
        for (int i = 0; i < testNames.length; i++) {
            // mean takes every column, including any zeros left by an early break.
            means[i] = mean(times[i]);
            System.out.printf(STRINGS[39], means[i]);
        }
        
        System.out.println("");
        for (int i = 0; i < testNames.length; i++) {
            // Expresses each mean relative to the first name, e.g. means 200 and 150 print as 100
            // and 75; if means[0] is 0, float division yields Infinity or NaN instead of throwing.
            System.out.printf(STRINGS[66], 100 * means[i] / means[0]);
        }
        
        System.out.println("");
        platform.shutdown();
        System.out.println(STRINGS[26]);
    }

    /**
     * Sums as float, so very large long values lose precision; an empty array gives 0f / 0 = NaN.
     */
    public static float mean(long[] m) {
        float sum = 0;
        for (int i = 0; i < m.length; i++) {
            sum += m[i];
        }
        return sum / m.length;
    }
    
    /**
     * Returning 0 counts as failure in main and stops the repetitions for that name.
     */
    public static long unsupportedBenchmark(String name) {
        Log.logger.error(STRINGS[64]);
        return 0;
    }
    
    /**
     * Fills 14,000,000 ints with 1, binds them with two sizes to the kernel named by testName, and
     * times 20 launches. It returns -2 if the program fails, -3 if the kernel fails, -1 on a
     * buffer or argument exception, and -4 when the size does not divide by the work group size.
     */
    public static long benchmarkGrid(String testName) {
        int size_per_work_item = 7000;
        int work_item_repetition = 2000;
        
        CLProgram program = platform.getProgram();
        // The size is computed from 32 and 7000 * 2000 = 14,000,000 and is used as the array
        // length, so it must be at least 14,000,000 or the fill loop below goes out of bounds.
        int size = platform.computeWorkSize(32, size_per_work_item*work_item_repetition);
        
        if (program == null) {
            platform.addSource(STRINGS[18]);
            platform.addDefine(STRINGS[54], "");
            program = platform.createProgram(STRINGS[28]);
            if (program == null) {
                platform.shutdown();
                return -2;
            }
        }
        
        AccessNames kernel = platform.createKernel(testName);
        if (kernel == null) {
            platform.shutdown();
            return -3;
        }
        
        int[] input = new int[size];
        
        // Index i*7000+j covers 0 to 13,999,999 contiguously; any slots beyond that stay 0.
        for (int i = 0; i < work_item_repetition; i++) {
            for (int j = 0; j < size_per_work_item; j++) {
                input[i*size_per_work_item+j] = 1;
            }
        }
        // Starting at null lets the catch block pass whichever buffers were created to free.
        CLTypedBuffer inputBuffer = null;
        CLTypedBuffer outputBuffer = null;
        
        try {
            inputBuffer = platform.createBuffer(size, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            outputBuffer = platform.createBuffer(size, ClDataType.CL_INT, 1, Mem.WRITE_ONLY);
        
            inputBuffer.writeInts(input);
            
            // Clearing the argument list first makes the chained add calls fill positions 0 to 3
            // in order: two ints and then the input and output buffers.
            kernel.reset();
            kernel.addIntArg(size_per_work_item).addIntArg(work_item_repetition)
                .addBufferArg(inputBuffer).addBufferArg(outputBuffer);
        } catch (Exception e) {
            Log.logger.error(STRINGS[7] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.free(inputBuffer);
            platform.free(outputBuffer);
            return -1;
        }
        
        platform.setBlocking(inputBuffer, true);
        // For example, size 14,000,000 with a work group of 256 leaves a remainder of 128, so the
        // method returns -4.
        if (size % platform.getWorkGroupSize() != 0) {
            Log.logger.error(STRINGS[36]);
            platform.shutdown();
            return -4;
        }
        
        // The clock spans only the 20 enqueues and finishQueue; the buffer upload happens before
        // it and the readback after it.
        long start = System.currentTimeMillis();
        try {
            for (int i = 0; i < 20; i++) {
                // Each launch reuses the same arguments and passes 0 as the local size.
                kernel.enqueue(0, size, 0);
            }
        } catch (Exception e) {
            Log.logger.error(STRINGS[70] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        platform.finishQueue();
        
        long totalTime = System.currentTimeMillis() - start;
        
        // The blocking read comes after the clock is read, so the transfer is not part of the
        // returned time.
        platform.readBuffer(outputBuffer, true);
        
        System.out.println(STRINGS[49] + totalTime + STRINGS[21]);
        
        int[] output = new int[size_per_work_item*work_item_repetition];
        
        platform.close();
        
        return totalTime;
    }
    
    /**
     * Loads an image, packs its pixels, a two-record operator config and a 4x4 parameter matrix
     * into device buffers, and times one launch of the kernel named by testName. It then colors
     * each float result by sign or special value and saves the picture as a PNG.
     */
    public static long renderImageKernel(String testName) {
        CLProgram program = platform.getProgram();
        
        if (program == null) {
            platform.addDefine(STRINGS[42], "");
            platform.addSource(STRINGS[44]);
            platform.addSource(STRINGS[1]);
            platform.addSource(STRINGS[71]);
            platform.addSource(STRINGS[29]);
            platform.addSource(STRINGS[30]);
            program = platform.createProgram(STRINGS[23]);
            if (program == null) {
                platform.shutdown();
                return -2;
            }
        }
        
        AccessNames kernel = platform.createKernel(testName);
        if (kernel == null) {
            platform.shutdown();
            return -3;
        }
        
        BufferedImage input = ImageUtils.toIntImage(ImageUtils.load(STRINGS[75]));
        int width = input.getWidth();
        int height = input.getHeight();
        // globalSize may be larger than width * height; the buffers use globalSize, while the
        // coloring loop reads only width * height entries.
        int globalSize = platform.computeGlobalSize(kernel, width * height);
        int operator = 2;
        // 6 * 2 + 1 = 13 four-byte elements: one int for the operator count, then six values for
        // each of the two operators, which matches the puts below.
        int config_size = (6*operator+1);
        int operator_size = 28;

        // Setting indices 0, 5, 10 and 15 gives the 4x4 identity in row-major order.
        float[] parameters = new float[16];
        parameters[0] = 1;
        parameters[5] = 1;
        parameters[10] = 1;
        parameters[15] = 1;
        
        CLTypedBuffer outputBuffer;
        CLTypedBuffer inputBuffer;
        CLTypedBuffer configBuffer;
        CLTypedBuffer parameterBuffer;
        CLTypedBuffer scratchBuffer;
        
        try {
            outputBuffer = platform.allocateBuffer(globalSize, ClDataType.CL_FLOAT, 1, Mem.WRITE_ONLY);
            inputBuffer = platform.createBuffer(globalSize, ClDataType.CL_UCHAR, 4, Mem.READ_ONLY);
            configBuffer = platform.createBufferWithFlag(config_size, ClDataType.CL_UCHAR, 4, Mem.READ_ONLY);
            parameterBuffer = platform.allocateBuffer(parameters.length, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
            scratchBuffer = platform.createSizedBuffer(globalSize, operator_size, Mem.READ_WRITE);
            // toIntImage supplies an int-backed raster, which makes the DataBufferInt cast valid;
            // each packed pixel fills one 4-uchar element.
            inputBuffer.writeInts(((DataBufferInt)input.getRaster().getDataBuffer()).getData());
        } catch (Exception e) {
            Log.logger.error(STRINGS[2] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.close();
            return -4;
        }
        
        try {
            // Rewinding first makes the writes start at offset 0, and rewinding afterwards leaves
            // the buffer positioned at its start again.
            ByteBuffer buffer = (ByteBuffer)configBuffer.getBuffer();
            buffer.rewind();
            buffer.putInt(operator);
            
            // Each operator record is two ints followed by four floats, six values in all.
            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(2);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(1.5f);
            
            buffer.putInt(3408);
            buffer.putInt(4);
            buffer.putFloat(0);
            buffer.putFloat(0);
            buffer.putFloat(0.5f);
            buffer.putFloat(0.4999f);
            
            buffer.rewind();
        } catch (Exception e) {
            Log.logger.error(STRINGS[14] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        try {
            parameterBuffer.writeFloats(parameters);
            kernel.reset();
            
            // Argument order is output, input, config, scratch, parameters, width, height, and it
            // must match the kernel's parameter list.
            kernel.addBufferArg(outputBuffer).addBufferArg(inputBuffer).addBufferArg(configBuffer)
                .addBufferArg(scratchBuffer).addBufferArg(parameterBuffer)
                .addIntArg(width).addIntArg(height);
        } catch (Exception e) {
            Log.logger.error(STRINGS[6] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        
        platform.setBlocking(inputBuffer, false);
        platform.setBlocking(parameterBuffer, false);
        platform.setBlocking(configBuffer, false);
        
        // passes is 2 only when testName equals entry 56, and it is used only in the output file
        // name.
        int passes = (testName.equals(STRINGS[56]) ? 2 : 1);
        
        long start = System.currentTimeMillis();
        
        try {
            // A single launch is timed, with a local size of 0.
            kernel.enqueue(0, globalSize, 0);
        } catch (Exception e) {
            Log.logger.error(STRINGS[37] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1;
        }
        platform.finishQueue();
        
        long totalTime = System.currentTimeMillis() - start;
        
        System.out.println(STRINGS[77] + totalTime + STRINGS[21]);
        
        platform.readBuffer(outputBuffer, true);
        
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer buffer = (FloatBuffer)outputBuffer.getBuffer();
        
        // Row-major order: with width 640, i = 1300 gives y = 2 and x = 20.
        for (int i = 0; i < width * height; i++) {
            float pixel = buffer.get(i);
            int y = i/width;
            int x = i%width;
            // Zero is tested first and matches both +0 and -0; the infinities come before the sign
            // tests, or +Infinity would be colored green; NaN fails every comparison and so
            // reaches the isNaN branch.
            if (pixel == 0) {
                image.setRGB(x, y, Color.BLACK.getRGB());
            } else if (pixel == Float.POSITIVE_INFINITY) {
                image.setRGB(x, y, Color.CYAN.getRGB());
            } else if (pixel == Float.NEGATIVE_INFINITY) {
                image.setRGB(x, y, Color.RED.getRGB());
            } else if (pixel > 0) {
                image.setRGB(x, y, Color.GREEN.getRGB());
            } else if (pixel < 0) {
                image.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(pixel)) {
                image.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                image.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        
        platform.free(outputBuffer);
        platform.free(inputBuffer);
        platform.free(configBuffer);
        platform.free(parameterBuffer);
        platform.free(scratchBuffer);
        
        // The name joins two table entries, the pass count and the PNG extension.
        String path = STRINGS[25] + STRINGS[22] + passes + ImageFormat.PNG.getExtension();
        
        ImageUtils.save(image, path, ImageFormat.PNG);
        
        return totalTime;
    }
    
    /**
     * Clears a 16M-int buffer and runs sum, reduce and then sum again on a scratch buffer, reading
     * the input back each time, for four rounds. It returns the total time or a negative code.
     */
    public static long benchmarkReduction(String testName) {
        // 1024 * 1024 * 16 = 16,777,216 elements.
        int size = 1024*1024*16;
        
        AccessNames sumKernel = platform.createKernel(STRINGS[32]);
        AccessNames reduceKernel = platform.createKernel(STRINGS[62]);
        platform.createKernel(STRINGS[19]);
        int globalSize = platform.computeGlobalSize(sumKernel, size);
        
        CLProgram program = platform.getProgram();
        
        if (program == null) {
            platform.reset();
            platform.addFlags(STRINGS[12]);
            platform.addSource(STRINGS[55]);
            platform.addDefine(STRINGS[76], "");
            program = platform.createProgram(STRINGS[51]);
            
            if (program == null) {
                Log.logger.error(STRINGS[5]);
                return -1;
            }
        }
        
        // The clock starts before buffer allocation and stops after free and close, so unlike the
        // other tests the time includes allocation, host clearing, readbacks and cleanup.
        long start = System.currentTimeMillis();
        
        CLTypedBuffer inputBuffer;
        CLTypedBuffer scratchBuffer;
        
        try {
            inputBuffer = platform.createBuffer(globalSize, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            scratchBuffer = platform.createBuffer(globalSize, ClDataType.CL_INT, 1, Mem.READ_WRITE);
        } catch (Exception e) {
            Log.logger.error(STRINGS[31] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.close();
            return -4;
        }
        
        for (int gen = 0; gen < 4; gen++) {
            System.out.printf(STRINGS[57], gen);
            
            IntBuffer buffer = (IntBuffer)inputBuffer.getBuffer();
            buffer.rewind();
            
            // Absolute put does not move the buffer position, and every element up to globalSize
            // is set to 0 in each round.
            for (int pos = 0; pos < globalSize; pos++) {
                buffer.put(pos, 0);
            }
            
            try {
                sumKernel.reset();
                // Arguments are set by index: position 0 gets an int, 1 for sum and 2 for reduce,
                // and position 1 gets the buffer.
                sumKernel.setIntArg(0, 1);
                sumKernel.setBufferArg(1, inputBuffer);
                reduceKernel.reset();
                reduceKernel.setIntArg(0, 2);
                reduceKernel.setBufferArg(1, inputBuffer);
            } catch (Exception e) {
                Log.logger.error(STRINGS[33] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
            
            platform.setBlocking(inputBuffer, false);
            
            if (globalSize % platform.getWorkGroupSize() != 0) {
                Log.logger.error(STRINGS[61]);
                platform.shutdown();
                return -4;
            }
            
            try {
                sumKernel.enqueue(0, globalSize, 0);
                reduceKernel.enqueue(0, globalSize, 0);
                // OpenCL captures kernel arguments when a launch is enqueued, so rebinding to
                // scratchBuffer here affects only the third launch.
                sumKernel.reset();
                sumKernel.setIntArg(0, 1);
                sumKernel.setBufferArg(1, scratchBuffer);
                sumKernel.enqueue(0, globalSize, 0);
                
                // The blocking read each round makes that round's queued work finish before the
                // next round clears the buffer.
                platform.readBuffer(inputBuffer, true);
            } catch (Exception e) {
                Log.logger.error(STRINGS[45] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3;
            }
        }
        
        platform.free(scratchBuffer);
        platform.free(inputBuffer);
        platform.close();
        
        long totalTime = System.currentTimeMillis() - start;
        
        return totalTime;
    }
    
    /**
     * Runs a reduce kernel and then a sum kernel over 2048 ints, using local memory. It prints
     * each work group's partial sum and their total, and returns the elapsed time or a negative
     * code.
     */
    public static long benchmarkSum(String testName) {
        int size = 1024*2;
        
        AccessNames reduceKernel = platform.createKernel(STRINGS[59]);
        AccessNames sumKernel = platform.createKernel(STRINGS[65]);
        
        int pixels = platform.computeGlobalSize(reduceKernel, size);
        
        // With a work group size of 256 this gives 64; 2048 pixels / 64 = 32 partial sums, one per
        // group.
        int local_size = platform.getWorkGroupSize() / 4;
        
        int sums = pixels/local_size;
        
        CLCommandQueue queue = platform.getQueue();
        
        CLProgram program = platform.getProgram();
        
        if (program == null) {
            platform.reset();
            platform.addFlags(STRINGS[78]);
            platform.addSource(STRINGS[63]);
            platform.addDefine(STRINGS[20], "");
            program = platform.createProgram(STRINGS[38]);
            
            if (program == null) {
                Log.logger.error(STRINGS[52]);
                return -2;
            }
        }
        
        CLTypedBuffer inputBuffer;
        CLTypedBuffer scratchBuffer;
        
        try {
            inputBuffer = platform.createBuffer(pixels, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            scratchBuffer = platform.createBuffer(sums, ClDataType.CL_INT, 1, Mem.WRITE_ONLY);
        } catch (Exception e) {
            Log.logger.error(STRINGS[58] + e.getMessage() + "\n" + Log.stackTrace(e));
            platform.close();
            return -4;
        }
        
        try {
            reduceKernel.reset();
            // Reduce gets the int 1 and the input; sum gets the input, the scratch buffer for
            // partial results and a local memory argument of local_size.
            reduceKernel.addIntArg(1).addBufferArg(inputBuffer);
            sumKernel.reset();
            sumKernel.addBufferArg(inputBuffer).addBufferArg(scratchBuffer)
                .addLocalArg(local_size);
        } catch (Exception e) {
            Log.logger.error(STRINGS[41] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3;
        }
        
        long start = System.currentTimeMillis();
        try {
            platform.setBlocking(inputBuffer, true);
            // Both launches pass local_size explicitly, and in OpenCL 1.x the global size must
            // then be a multiple of it.
            reduceKernel.enqueue(0, pixels, local_size);
            sumKernel.enqueue(0, pixels, local_size);
        } catch (Exception e) {
            Log.logger.error(STRINGS[67] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4;
        }
        
        // CLCommandQueue.finish blocks until every queued command has completed, so the time
        // covers both kernels.
        queue.finish();
        
        long totalTime = System.currentTimeMillis() - start;
        
        platform.readBuffer(scratchBuffer, true);
        
        IntBuffer buffer = (IntBuffer)scratchBuffer.getBuffer();
        buffer.rewind();
        
        // int addition wraps silently if the partial sums overflow.
        int total = 0;
        for (int i = 0; i < sums; i++) {
            int sum = buffer.get(i);
            System.out.printf(STRINGS[27], sum);
            total += sum;
        }
        
        System.out.printf(STRINGS[53], total);
        
        platform.close();
        
        System.out.println(STRINGS[34] + totalTime + STRINGS[43]);
        
        return totalTime;
    }
    
    /**
     * Returns the IEEE-754 bits big-endian, e.g. 1.0f has bits 0x3F800000 and gives {0x3F, 0x80,
     * 0x00, 0x00}; floatToIntBits maps every NaN to the same bit pattern.
     */
    public static byte[] floatToBytes(float value) {
        int bits = Float.floatToIntBits(value);
        byte[] result = new byte[4];
        result[0] = (byte) (bits >> 24);
        result[1] = (byte) (bits >> 16);
        result[2] = (byte) (bits >> 8);
        result[3] = (byte) bits;
        return result;
    }
}
