// Stand-in for the photo picker library (not served), under the names the app calls: the base
// activity that owns the picker and receives its results through takeSuccess / takeFail /
// takeCancel.
package org.devio.takephoto.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends FragmentActivity {
    private TakePhotoImpl takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((TakePhotoImpl) getTakePhoto()).onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
        Log.w("TakePhotoActivity", msg);
    }

    public void takeCancel() {
    }
}
