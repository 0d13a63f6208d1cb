package com.zendalia.magiclockscreenmaster.home;

import android.graphics.Bitmap;

/**
 * Plain Java blur over the pixels, so it runs on every device: a box of the given radius across
 * the rows, then down the columns. Edge pixels repeat beyond the border.
 */
public class BitmapBlur {

    /**
     * Returns a new ARGB_8888 bitmap of the same size; the source is left as it is.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs along rows and writes transposed, so the second pass blurs the columns
        // and turns the picture back.
        blurRows(pixels, transposed, width, height, radius);
        blurRows(transposed, pixels, height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sums = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sums, in[row + clamp(i, width)], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sums[0] / window) << 24 | (sums[1] / window) << 16
                        | (sums[2] / window) << 8 | sums[3] / window;
                add(sums, in[row + clamp(x + radius + 1, width)], 1);
                add(sums, in[row + clamp(x - radius, width)], -1);
            }
        }
    }

    private static void add(int[] sums, int pixel, int sign) {
        sums[0] += sign * (pixel >>> 24);
        sums[1] += sign * ((pixel >> 16) & 0xff);
        sums[2] += sign * ((pixel >> 8) & 0xff);
        sums[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
