// Stand-in for the photo picker library (not served): the aspect picked images are cropped to.
package org.devio.takephoto.model;

public class CropOptions {
    public int aspectX;
    public int aspectY;
    public boolean withOwnCrop;

    /**
     * Builder: a(int) the aspect's width, b(int) its height, a(boolean) withOwnCrop, a() the
     * options.
     */
    public static class a_2 {
        private final CropOptions options = new CropOptions();

        public a_2 a(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public a_2 b(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public a_2 a(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions a() {
            return options;
        }
    }
}
