// Stand-in for the photo picker library (not served): the result of a pick, a() its images.
package org.devio.takephoto.model;

import java.util.ArrayList;

public class e {
    private final ArrayList<TImage> images;

    public e(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> a() {
        return images;
    }
}
