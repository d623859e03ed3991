package se.privafen.store;

/**
 * STAND-IN FOR THE APP STORE. The store and its purchases are not rebuilt: this plain class
 * answers that nothing is bought, so the purchase checks stay in force. Only a test may switch it
 * to paid; no code of the app and no setting does.
 */
public final class AppStore {

	private static boolean paidForTests = false;

	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	public static boolean isBought(String packageId, String productId) {
		return paidForTests;
	}
}
