// Stand-in for AndEngine (stubs/andengine): error logging.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	public static void e(Throwable pThrowable) {
		Log.e("AndEngine", String.valueOf(pThrowable), pThrowable);
		pThrowable.printStackTrace();
	}
}
