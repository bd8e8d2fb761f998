package unnamed;

/** Holds the token of the current run. */
public class TokenHolder {

	private static String token = "";

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		TokenHolder.token = token;
	}
}
