// Stand-in for the photo picker library (not served): the picker itself. It does the real work:
// the system's image picker, then for each picked image a centred crop to the options' aspect,
// its larger side scaled down to the compress size, and a JPEG in the app's cache folder.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    /**
     * The crop options the app configured last.
     */
    public static CropOptions lastCropOptions;
    private static final int PICK_REQUEST = 0x3001;
    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;

    TakePhotoImpl(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        compressConfig = config;
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, PICK_REQUEST);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_REQUEST) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            activity.takeCancel();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else {
            uris.add(data.getData());
        }
        ArrayList<TImage> images = new ArrayList<>();
        for (Uri uri : uris) {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                Bitmap picked = BitmapFactory.decodeStream(in);
                if (picked == null) {
                    activity.takeFail(new TResult(images), "not an image: " + uri);
                    return;
                }
                File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + images.size() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    cropAndCompress(picked).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                images.add(new TImage(file.getPath()));
            } catch (Exception ex) {
                activity.takeFail(new TResult(images), ex.toString());
                return;
            }
        }
        activity.takeSuccess(new TResult(images));
    }

    /**
     * The largest centred rect of the crop aspect, scaled so that its larger side is at most the
     * compress size.
     */
    private Bitmap cropAndCompress(Bitmap picked) {
        int w = picked.getWidth();
        int h = picked.getHeight();
        if (cropOptions != null && cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            h = Math.min(h, (int) ((long) w * cropOptions.aspectY / cropOptions.aspectX));
            w = Math.min(w, (int) ((long) h * cropOptions.aspectX / cropOptions.aspectY));
        }
        float scale = 1f;
        if (compressConfig != null && Math.max(w, h) > compressConfig.maxSize) {
            scale = compressConfig.maxSize / (float) Math.max(w, h);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(picked, (picked.getWidth() - w) / 2, (picked.getHeight() - h) / 2, w, h, matrix, true);
    }
}
