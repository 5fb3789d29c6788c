// Plain stand-in for Bmob: the app keeps no data there, so there is nothing to start.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
	public static void initialize(Context context, String appId) {
	}
}
