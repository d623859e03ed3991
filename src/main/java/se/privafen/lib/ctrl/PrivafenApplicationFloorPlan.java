/*
 * Supplies the floor plan main menu resource and a fixed analytics key name to the base
 * application class.
 */
package se.privafen.lib.ctrl;

import se.privafen.lib.R;

public abstract class PrivafenApplicationFloorPlan extends PrivafenApplication {

    @Override
    public int getMenuId() {
        return R.menu.main_floor_plan;
    }

    @Override
    public String getFlurryKey() {
        return "FLURRY_API_KEY_FLOOR_PLAN";
    }

}
