// Stand-in for the photo picker library (not served): how picked images are compressed.
package org.devio.takephoto.compress;

public class CompressConfig {
    /**
     * The largest side, in pixels, of a compressed image.
     */
    public int maxSize;
    public boolean showWithTakePhoto;

    /**
     * Builder: a(int) the largest side, a(boolean) showWithTakePhoto, a() the config.
     */
    public static class a_2 {
        private final CompressConfig config = new CompressConfig();

        public a_2 a(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public a_2 a(boolean showWithTakePhoto) {
            config.showWithTakePhoto = showWithTakePhoto;
            return this;
        }

        public CompressConfig a() {
            return config;
        }
    }
}
