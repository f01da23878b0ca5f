// Stand-in for ShareSDK's PlatformDb (own code, written from the app's callers).
package cn.sharesdk.framework;

/** The signed-in account of a {@link Platform}; both values are null before sign-in. */
public class PlatformDb {
	private String userId;
	private String token;

	void setAccount(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
