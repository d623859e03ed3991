/*
 * Supplies the CAD variant of the application. It sets its own startup image and builds each new
 * container as an anonymous platform-CAD container that reports a fixed title and package id and
 * offers two access profiles.
 */
package se.privafen.pui;

import android.widget.ImageView;

import java.util.List;

import se.privafen.R;
import se.privafen.ctrl.AccessProfile;
import se.privafen.ctrl.Container;
import se.privafen.lib.ctrl.ContainerPlatformCad;
import se.privafen.lib.ctrl.PrivafenApplicationCad;

public class PrivafenApplicationCadBasic extends PrivafenApplicationCad {

    @Override
    public void setStartupImage(ImageView startupImageView) {
        startupImageView.setImageResource(R.drawable.startup_privafen_cad);
    }

 	@Override
	public Container createNewContainer() {
		// A new anonymous subclass instance is created on every call, so each container is
		// separate. Its overrides only fix constant values and the profile list.
		return new ContainerPlatformCad(this) {
			@Override
			public String getAppTitle() 			{ return "Privafen CAD"; }

            @Override
            public String getPackageId() {
                return "se.privafen";
            }

			@Override
			protected void addAvailableAccessProfiles(List<AccessProfile> aList) {
				aList.add(new AccessProfile.PrivafenCadV1());
                aList.add(new AccessProfile.PrivafenCadV2());
			}
		};
	}

}
