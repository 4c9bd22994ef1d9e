/*
 * blur copies the bitmap's pixels into one int array, runs blurLine over every row and then every
 * column of that array, and writes the array back. blurLine reads each channel through channel,
 * which clamps positions to the line, and reuses one scratch array sized for the longer side.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * Stack blur: each colour channel is blurred along the rows, then along the columns, with a
 * triangular ("stack") kernel of the given radius, kept as running sums so the cost does not grow
 * with the radius. Alpha is kept.
 */
public class StackBlur {

    /**
     * Blurs into the given bitmap when canReuseInBitmap is set and it is mutable, else into a
     * copy, and returns the blurred bitmap. A radius below 1 leaves the pixels as they are.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Long enough for either a row or a column, so both passes share it.
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pix, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pix, x, w, h, radius, line);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Weight of a neighbour at distance d is r + 1 - |d|; edge pixels stand in for those past the
     * ends. sum moves one pixel on by dropping the left half (sumOut) and adding the right
     * (sumIn).
     */
    private static void blurLine(int[] pix, int start, int step, int n, int r, int[] out) {
        // Sum of all the weights: r=1 gives 1+2+1=4, which is (1+1)^2.
        int div = (r + 1) * (r + 1);
        for (int i = 0; i < n; i++) {
            // Each output starts with the source alpha; the channel loop then ORs blue, green and
            // red into it.
            out[i] = pix[start + i * step] & 0xff000000;
        }
        // shift 0, 8 and 16 pick the blue, green and red bytes of the ARGB int.
        for (int shift = 0; shift <= 16; shift += 8) {
            long sum = 0;
            long sumOut = 0;
            long sumIn = 0;
            for (int d = -r; d <= r; d++) {
                sum += (r + 1 - Math.abs(d)) * channel(pix, start, step, n, d, shift);
            }
            for (int d = -r; d <= 0; d++) {
                sumOut += channel(pix, start, step, n, d, shift);
            }
            for (int d = 1; d <= r + 1; d++) {
                sumIn += channel(pix, start, step, n, d, shift);
            }
            // For r=1 on values 0,100,200: sum starts at 0+0+100=100, giving 25; then sumIn 300
            // minus sumOut 0 moves it to 400, giving 100 at i=1.
            for (int i = 0; i < n; i++) {
                out[i] |= (int) (sum / div) << shift;
                sum += sumIn - sumOut;
                sumOut += channel(pix, start, step, n, i + 1, shift) - channel(pix, start, step, n, i - r, shift);
                sumIn += channel(pix, start, step, n, i + r + 2, shift) - channel(pix, start, step, n, i + 1, shift);
            }
        }
        // Written back only after all three channels are done, because every channel must still
        // read the unblurred pixels.
        for (int i = 0; i < n; i++) {
            pix[start + i * step] = out[i];
        }
    }

    private static int channel(int[] pix, int start, int step, int n, int i, int shift) {
        int index = Math.max(0, Math.min(n - 1, i));
        return (pix[start + index * step] >> shift) & 0xff;
    }
}
