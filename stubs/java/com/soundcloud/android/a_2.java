// Stand-in for an obfuscated helper of an unknown SDK that the app's build carried. Nobody has its
// source, so it does nothing and guesses at no hidden behaviour; it only lets the code run.
package com.soundcloud.android;

import android.app.Activity;
import android.app.Application;
import android.view.View;

public class a_2 {

    public static void a(Application application) {
    }

    public static void a(Activity activity, int color, int alpha) {
    }

    public static void a(View view, Activity activity) {
    }
}
