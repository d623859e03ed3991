/*
 * Holds ten fixed button colours, one for each action group, built once when the schema is created
 * and handed out by plain getters. Container keeps a single schema, so every caller gets the same
 * colour objects for a group. InteractionDraw passes the import colour to the import-layers action
 * it creates.
 */
package se.privafen.ctrl;

import se.privafen.ui.RgbColor;

/**
 * The button colours of the action groups. Each action takes its colour from the group it is
 * registered with.
 */
public class BrushSchema {

	/**
	 * Each colour is created once and is final, so a getter never builds a new object and the
	 * schema cannot change after construction.
	 */
	private final RgbColor actionNew = RgbColor.newBrush255(40, 110, 200);
	private final RgbColor actionMove = RgbColor.newBrush255(40, 150, 80);
	private final RgbColor actionAlter = RgbColor.newBrush255(200, 120, 30);
	private final RgbColor actionUndoRedo = RgbColor.newBrush255(90, 90, 90);
	private final RgbColor actionDistance = RgbColor.newBrush255(130, 60, 170);
	private final RgbColor actionBlock = RgbColor.newBrush255(30, 140, 150);
	private final RgbColor actionCancel = RgbColor.newBrush255(190, 40, 40);
	private final RgbColor actionImport = RgbColor.newBrush255(150, 120, 60);
	private final RgbColor actionMenu = RgbColor.newBrush255(60, 60, 120);
	private final RgbColor actionDelete = RgbColor.newBrush255(160, 30, 30);

	public RgbColor getActionNew() {
		return actionNew;
	}

	public RgbColor getActionMove() {
		return actionMove;
	}

	public RgbColor getActionAlter() {
		return actionAlter;
	}

	public RgbColor getActionUndoRedo() {
		return actionUndoRedo;
	}

	public RgbColor getActionDistance() {
		return actionDistance;
	}

	public RgbColor getActionBlock() {
		return actionBlock;
	}

	public RgbColor getActionCancel() {
		return actionCancel;
	}

	public RgbColor getActionImport() {
		return actionImport;
	}

	public RgbColor getActionMenu() {
		return actionMenu;
	}

	public RgbColor getActionDelete() {
		return actionDelete;
	}
}
