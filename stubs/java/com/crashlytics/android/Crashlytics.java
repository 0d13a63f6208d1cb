// Stand-in for the crash reporting kit, which needs the vendor's servers: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
