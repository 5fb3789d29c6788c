// Plain stand-in for Bmob's BmobUser: the app only builds a third-party auth record and drops it.
package cn.bmob.v3;

public class BmobUser {
	public static class BmobThirdUserAuth {
		public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
		}
	}
}
