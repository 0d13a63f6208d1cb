// Stand-in for the photo picker library (not served): the picker the activity gets from
// getTakePhoto().
package org.devio.takephoto.app;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;

public interface TakePhoto {

    /**
     * Turns compression on for the next pick.
     */
    void onEnableCompress(CompressConfig config, boolean showProgress);

    /**
     * Opens the system's image picker for up to limit images, each cropped to the options' aspect.
     */
    void onPickMultipleWithCrop(int limit, CropOptions options);
}
