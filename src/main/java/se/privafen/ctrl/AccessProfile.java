package se.privafen.ctrl;

/**
 * A purchase the app offers. A profile grants its rights only when the store reports it bought;
 * the purchase checks of InteractionDraw read them.
 */
public abstract class AccessProfile {

	/**
	 * Drawings allowed in the working folder when no profile is bought.
	 */
	public static final int FREE_FILE_COUNT_LIMIT = 5;

	public abstract String getProductId();

	public boolean isShareAvailable() {
		return true;
	}

	public int getFileCountLimit() {
		return Integer.MAX_VALUE;
	}

	public boolean isBought(Container container) {
		return container.isProductBought(getProductId());
	}

	public static class PrivafenCadV1 extends AccessProfile {
		@Override
		public String getProductId() {
			return "privafen_cad_v1";
		}
	}

	public static class PrivafenCadV2 extends AccessProfile {
		@Override
		public String getProductId() {
			return "privafen_cad_v2";
		}
	}
}
