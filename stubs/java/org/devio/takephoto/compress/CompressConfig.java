// Stand-in for the photo picker library (not served): how picked images are compressed.
package org.devio.takephoto.compress;

public class CompressConfig {
    /**
     * The largest side, in pixels, of a compressed image.
     */
    public int maxSize;
    public boolean showWithTakePhoto;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setShowWithTakePhoto(boolean showWithTakePhoto) {
            config.showWithTakePhoto = showWithTakePhoto;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
