// Stand-in for the support library's MultiDexApplication: one dex file needs no loading, so it is
// a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
