// Stand-in for the crash reporting SDK's entry point, which needs the vendor's servers: it starts
// no kit.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "with: crash reporting stand-in, nothing is reported");
    }
}
