package se.privafen.ctrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;
import se.privafen.how.Mode;
import se.privafen.how.ModeCad;
import se.privafen.how.ModeFloorPlanEfficient;
import se.privafen.how.ModeFloorPlanIntuitive;
import se.privafen.io.StorageFile;
import se.privafen.io.StorageProperties;

/**
 * Creates and holds the objects of one app instance: storage, settings, layers, the interaction
 * with its board, the action modes and the access profiles. The platform subclass supplies the
 * device parts.
 */
public abstract class Container {

	/**
	 * Performed actions before the user is asked once to rate the app.
	 */
	public static final int HEAVY_USER_ACTION_COUNT = 100;
	public static final String KEY_PERFORMED_ACTIONS = "performed_action_count";
	public static final String KEY_VOTE_QUESTION_ASKED = "vote_question_asked";

	private final BrushSchema brushSchema = new BrushSchema();
	private final List<AccessProfile> accessProfiles = new ArrayList<AccessProfile>();
	private List<Mode> actionModes;
	private StorageProperties usageProperties;
	private StorageFile storage;
	private InteractionSettings interactionSettings;
	private InteractionLayers interactionLayers;
	private InteractionDraw interactionDraw;
	private UserEventLogger userEventLogger;
	private boolean userEventLoggerSet = false;
	private boolean setupIsDone = false;

	public abstract String getAppTitle();

	public abstract String getPackageId();

	public abstract String getVersion();

	protected abstract void addAvailableAccessProfiles(List<AccessProfile> aList);

	/**
	 * The folder of the app's own storage that drawings, icons and properties live in.
	 */
	protected abstract File getStorageBaseFolder();

	protected abstract Platform createPlatform();

	/**
	 * The view and window of this platform; negative sizes mean off-screen.
	 */
	protected abstract ViewAndWindow createViewAndWindow(float viewWidth, float viewHeight);

	public abstract boolean isProductBought(String productId);

	/**
	 * Creates everything; sizes of -1 make an off-screen container that starts with an empty
	 * board instead of the last drawing.
	 */
	public void initiate(float viewWidth, float viewHeight) {
		usageProperties = new StorageProperties(new File(getStorageBaseFolder(), "usage.properties"));
		storage = new StorageFile(this, getStorageBaseFolder());
		if (!userEventLoggerSet) {
			userEventLogger = new UserEventLogger(this, storage.getUserEventFileUpload());
		}
		interactionSettings = new InteractionSettings(this);
		addAvailableAccessProfiles(accessProfiles);
		actionModes = new ArrayList<Mode>();
		actionModes.add(new ModeCad(this));
		actionModes.add(new ModeFloorPlanEfficient(this));
		actionModes.add(new ModeFloorPlanIntuitive(this));
		interactionDraw = new InteractionDraw(this, createPlatform(), createViewAndWindow(viewWidth, viewHeight),
				viewWidth > 0 && viewHeight > 0);
		interactionLayers = new InteractionLayers(this);
		setupIsDone = true;
		interactionDraw.getTouchDrawController().resetActiveActions();
	}

	public boolean isSetupIsDone() {
		return setupIsDone;
	}

	public InteractionDraw getInteractionDraw() {
		return interactionDraw;
	}

	public InteractionSettings getInteractionSettings() {
		return interactionSettings;
	}

	public InteractionLayers getInteractionLayers() {
		return interactionLayers;
	}

	public StorageFile getStorage() {
		return storage;
	}

	public StorageProperties getUsageProperties() {
		return usageProperties;
	}

	public BrushSchema getBrushSchema() {
		return brushSchema;
	}

	public List<Mode> getActionModes() {
		return actionModes;
	}

	public int getDefaultActionMode() {
		return ModeCad.ID;
	}

	/**
	 * The mode with the id, or the default mode when no mode has it.
	 */
	public Mode getActionMode(int id) {
		for (Mode mode : actionModes) {
			if (mode.getId() == id) {
				return mode;
			}
		}
		if (id != getDefaultActionMode()) {
			return getActionMode(getDefaultActionMode());
		}
		throw new PrivafenException("No action mode " + id);
	}

	public boolean isShareAvailable() {
		for (AccessProfile profile : accessProfiles) {
			if (profile.isShareAvailable() && profile.isBought(this)) {
				return true;
			}
		}
		return false;
	}

	public int getFileCountLimit() {
		int limit = AccessProfile.FREE_FILE_COUNT_LIMIT;
		for (AccessProfile profile : accessProfiles) {
			if (profile.isBought(this)) {
				limit = Math.max(limit, profile.getFileCountLimit());
			}
		}
		return limit;
	}

	public UserEventLogger getUserEventLogger() {
		return userEventLogger;
	}

	/**
	 * A logger set here, null included, is kept by initiate.
	 */
	public void setUserEventLogger(UserEventLogger userEventLogger) {
		this.userEventLogger = userEventLogger;
		this.userEventLoggerSet = true;
	}

	public void logEvent(String path) {
		if (userEventLogger != null) {
			userEventLogger.logEvent(path);
		}
	}

	/**
	 * Counts one performed action towards the heavy user threshold.
	 */
	public void countUse() {
		usageProperties.setInt(KEY_PERFORMED_ACTIONS, usageProperties.getInt(KEY_PERFORMED_ACTIONS, 0) + 1);
	}

	/**
	 * Asks once, after HEAVY_USER_ACTION_COUNT performed actions, whether the user will rate the
	 * app.
	 */
	public void showVoteQuestionIfUserIsAHeavyUser() {
		if (usageProperties.getInt(KEY_PERFORMED_ACTIONS, 0) >= HEAVY_USER_ACTION_COUNT
				&& !usageProperties.getBoolean(KEY_VOTE_QUESTION_ASKED, false)) {
			usageProperties.setBoolean(KEY_VOTE_QUESTION_ASKED, true);
			interactionDraw.getPlatform().showVoteQuestion();
		}
	}

	public boolean useFastTouchPick() {
		return false;
	}

	public long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	public void log(String msg) {
		System.out.println("Privafen: " + msg);
	}

	public void log(Throwable e) {
		System.out.println("Privafen: " + e);
		e.printStackTrace(System.out);
	}
}
