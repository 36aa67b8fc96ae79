/*
 * Supplies integer math and small platform helpers for the game: table-based sine, cosine and
 * angle lookup in whole degrees scaled by 1024, random-number wrappers, an integer distance,
 * saving and loading one masked record in a record store, and cropping, joining and colour-keying
 * images. The static initializer fills the sine table and then builds the cosine and tangent
 * tables from it in initTables, so sin, cos and atan2Degrees rely on that order. clears nulls the
 * tables and the generator until cinitclone runs again.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MathUtil
{
    public static Random random;
    private static short[] sineTable;
    private static short[] cosineTable;
    /**
     * Tangent of 0..90 degrees scaled by 1024; atan2Degrees searches it upward from 0.
     */
    private static int[] tangentTable;
    
    static {
        Static.regClass(47);
        cinitclone();
    }
    
    public static void cinitclone() {
        MathUtil.random = new Random();
        // sine of 0..90 degrees, scaled by 1024
        MathUtil.sineTable = new short[91];
        sineTable[1] = 18;
        sineTable[2] = 36;
        sineTable[3] = 54;
        sineTable[4] = 71;
        sineTable[5] = 89;
        sineTable[6] = 107;
        sineTable[7] = 125;
        sineTable[8] = 143;
        sineTable[9] = 160;
        sineTable[10] = 178;
        sineTable[11] = 195;
        sineTable[12] = 213;
        sineTable[13] = 230;
        sineTable[14] = 248;
        sineTable[15] = 265;
        sineTable[16] = 282;
        sineTable[17] = 299;
        sineTable[18] = 316;
        sineTable[19] = 333;
        sineTable[20] = 350;
        sineTable[21] = 367;
        sineTable[22] = 384;
        sineTable[23] = 400;
        sineTable[24] = 416;
        sineTable[25] = 433;
        sineTable[26] = 449;
        sineTable[27] = 465;
        sineTable[28] = 481;
        sineTable[29] = 496;
        sineTable[30] = 512;
        sineTable[31] = 527;
        sineTable[32] = 543;
        sineTable[33] = 558;
        sineTable[34] = 573;
        sineTable[35] = 587;
        sineTable[36] = 602;
        sineTable[37] = 616;
        sineTable[38] = 630;
        sineTable[39] = 644;
        sineTable[40] = 658;
        sineTable[41] = 672;
        sineTable[42] = 685;
        sineTable[43] = 698;
        sineTable[44] = 711;
        sineTable[45] = 724;
        sineTable[46] = 737;
        sineTable[47] = 749;
        sineTable[48] = 761;
        sineTable[49] = 773;
        sineTable[50] = 784;
        sineTable[51] = 796;
        sineTable[52] = 807;
        sineTable[53] = 818;
        sineTable[54] = 828;
        sineTable[55] = 839;
        sineTable[56] = 849;
        sineTable[57] = 859;
        sineTable[58] = 868;
        sineTable[59] = 878;
        sineTable[60] = 887;
        sineTable[61] = 896;
        sineTable[62] = 904;
        sineTable[63] = 912;
        sineTable[64] = 920;
        sineTable[65] = 928;
        sineTable[66] = 935;
        sineTable[67] = 943;
        sineTable[68] = 949;
        sineTable[69] = 956;
        sineTable[70] = 962;
        sineTable[71] = 968;
        sineTable[72] = 974;
        sineTable[73] = 979;
        sineTable[74] = 984;
        sineTable[75] = 989;
        sineTable[76] = 994;
        sineTable[77] = 998;
        sineTable[78] = 1002;
        sineTable[79] = 1005;
        sineTable[80] = 1008;
        sineTable[81] = 1011;
        sineTable[82] = 1014;
        sineTable[83] = 1016;
        sineTable[84] = 1018;
        sineTable[85] = 1020;
        sineTable[86] = 1022;
        sineTable[87] = 1023;
        sineTable[88] = 1023;
        sineTable[89] = 1024;
        sineTable[90] = 1024;
        initTables();
    }
    
    public static void initTables() {
        MathUtil.cosineTable = new short[91];
        MathUtil.tangentTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            // Cosine at i is sine at 90 - i, so index 90 reads sineTable[0], which keeps its
            // default of 0.
            MathUtil.cosineTable[i] = MathUtil.sineTable[90 - i];
            // That zero cosine at 90 degrees is stored as Integer.MAX_VALUE instead of being
            // divided, which also guarantees the atan2Degrees search stops by 90.
            if (MathUtil.cosineTable[i] == 0) {
                MathUtil.tangentTable[i] = Integer.MAX_VALUE;
            }
            else {
                // Shifting left by 10 before dividing keeps the 1024 scale; e.g. at 45, (724 <<
                // 10) / 724 = 1024.
                MathUtil.tangentTable[i] = (MathUtil.sineTable[i] << 10) / MathUtil.cosineTable[i];
            }
        }
    }
    
    public static final int sin(final int n) {
        // Each quadrant is mapped back onto the 0..90 table by symmetry; e.g. sin(200) reads index
        // 20 and returns -350, and sin(300) reads index 60 and returns -887.
        final int normalizeAngle = normalizeAngle(n);
        if (normalizeAngle >= 0 && normalizeAngle < 90) {
            return MathUtil.sineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return MathUtil.sineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.sineTable[normalizeAngle - 180];
        }
        return -MathUtil.sineTable[360 - normalizeAngle];
    }
    
    public static final int cos(final int n) {
        // e.g. cos(120) reads cosineTable[60], which is sineTable[30], and returns -512.
        final int normalizeAngle = normalizeAngle(n);
        if (normalizeAngle >= 0 && normalizeAngle < 90) {
            return MathUtil.cosineTable[normalizeAngle];
        }
        if (normalizeAngle >= 90 && normalizeAngle < 180) {
            return -MathUtil.cosineTable[180 - normalizeAngle];
        }
        if (normalizeAngle >= 180 && normalizeAngle < 270) {
            return -MathUtil.cosineTable[normalizeAngle - 180];
        }
        return MathUtil.cosineTable[360 - normalizeAngle];
    }
    
    /**
     * Finds the first angle whose scaled tangent reaches |dy / dx| and then places it in the
     * quadrant the signs give; e.g. dx 10, dy 10 gives 45, dx -10, dy 10 gives 135, and dx 10, dy
     * -10 gives 315. With dx 0 the result is 90 for positive dy and 270 otherwise, dy 0 included.
     */
    public static final int atan2Degrees(final int dx, final int dy) {
        int n4;
        int n3;
        if (dx != 0) {
            final int abs = Math.abs((dy << 10) / dx);
            n3 = 0;
            int i = 0;
            while (true) {
                n4 = n3;
                if (i > 90) {
                    break;
                }
                if (MathUtil.tangentTable[i] >= abs) {
                    n4 = i;
                    break;
                }
                ++i;
            }
            if (dy >= 0 && dx < 0) {
                n4 = 180 - n4;
            }
            if (dy < 0 && dx < 0) {
                n4 += 180;
            }
            if (dy >= 0 || dx < 0) {
                return n4;
            }
            n3 = 360 - n4;
        }
        else {
            n3 = ((dy > 0) ? 90 : 270);
        }
        return n4 = n3;
    }
    
    /**
     * Adds or subtracts a single full turn, so results fall in 0..359 only for inputs from -360 to
     * 719.
     */
    public static final int normalizeAngle(int n) {
        if (n >= 360) {
            n -= 360;
        }
        if (n < 0) {
            n += 360;
        }
        return n;
    }
    
    public static int randomMod(final int n) {
        // The remainder keeps the sign of nextInt(), so results range from -(n-1) to n-1.
        return MathUtil.random.nextInt() % n;
    }
    
    public static int randomInt(final int n) {
        // Uniform over 0..n-1; Random.nextInt throws IllegalArgumentException when n is not
        // positive.
        return MathUtil.random.nextInt(n);
    }
    
    public static int randomPick(final int n, final int n2) {
        if (MathUtil.random.nextInt(2) == 0) {
            return n;
        }
        return n2;
    }
    
    public static int absValue(final int n) {
        if (n >= 0) {
            return n;
        }
        return -n;
    }
    
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        final int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (squared <= 0) {
            return 0;
        }
        // integer square root by Newton's iteration
        int root = (squared + 1) / 2;
        int previous;
        do {
            previous = root;
            // Each step averages root with squared / root; e.g. 25 goes 13, 6, 5 and stops when
            // the change is at most 1, returning 5.
            root = root / 2 + squared / (root << 1);
        } while (Math.abs(previous - root) > 1);
        return root;
    }
    
    // inverts every byte; used to mask stored records
    private static byte[] xorBytes(final byte[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                array[i] ^= 255;
            }
            return array;
        }
        return array;
    }
    
    public static void saveRecord(final String name, byte[] data) throws Exception {
        // The caller's array is inverted in place, so after the call it holds the masked bytes.
        data = xorBytes(data);
        final RecordStore store = RecordStore.openRecordStore(name, true);
        // Each store holds a single record: record 1 is overwritten when it exists, and otherwise
        // the data is added.
        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
        }
        else {
            store.addRecord(data, 0, data.length);
        }
        store.closeRecordStore();
    }
    
    public static byte[] loadRecord(final String name) {
        try {
            final RecordStore store = RecordStore.openRecordStore(name, false);
            // The store is opened without creating it, so a missing store or record ends in the
            // catch and returns null; inverting a second time restores the saved bytes.
            final byte[] record = store.getRecord(1);
            store.closeRecordStore();
            return xorBytes(record);
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    public static Image cropImage(final int x, final int y, final int width, final int height, final Image image) {
        // Copies the region row by row into an ARGB array with scan length width, then builds a
        // new image with alpha processing on.
        final int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        return Image.createRGBImage(pixels, width, height, true);
    }
    
    public static Image createImage(final byte[] array) {
        return Image.createImage(array, 0, array.length);
    }
    
    public static Image concatImageData(final byte[] head, final byte[] tail) {
        // The arrays are joined in order and decoded as one image, so head and tail together must
        // form a complete encoded image.
        final byte[] data = new byte[head.length + tail.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(tail, 0, data, head.length, tail.length);
        return Image.createImage(data, 0, data.length);
    }
    
    // turns the key colour into transparent pixels
    public static Image whiteKeyImage(final Image image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] array = new int[width * height];
        image.getRGB(array, 0, width, 0, 0, width, height);
        // Only pixels exactly equal to the key ARGB value, alpha included, are replaced; all
        // others are copied unchanged.
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == -65315) {
                array[i] = 16777215;
            }
        }
        return Image.createRGBImage(array, width, height, true);
    }
    
    public static void clears() {
        MathUtil.random = null;
        MathUtil.sineTable = null;
        MathUtil.cosineTable = null;
        MathUtil.tangentTable = null;
    }
}
