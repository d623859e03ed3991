/*
 * Supplies the CAD main menu resource and a fixed analytics key name to the base application
 * class.
 */
package se.privafen.lib.ctrl;

import se.privafen.lib.R;

public abstract class PrivafenApplicationCad extends PrivafenApplication {

    @Override
    public int getMenuId() {
        return R.menu.main_cad;
    }

    @Override
    public String getFlurryKey() {
        return "FLURRY_API_KEY_CAD";
    }

}
