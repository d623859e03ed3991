package se.privafen.store;

/**
 * STAND-IN FOR THE APP STORE. The store and its purchases are not rebuilt: this plain class
 * answers that nothing is bought, so the purchase checks stay in force. No code of the app and no
 * setting changes that; only tests switch it to paid, by reflection on the field.
 */
public final class AppStore {

	private static boolean bought = false;

	public static boolean isBought(String packageId, String productId) {
		return bought;
	}
}
