// Stand-in for the push service SDK, which needs the vendor's servers: nothing is pushed here.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void init(Context context) {
        Log.i("JPushInterface", "init: push stand-in, no push service");
    }

    public static void setDebugMode(boolean debug) {
    }
}
