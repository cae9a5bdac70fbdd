/*
 * Shows a message asking the driver to grant location access on the phone, and requests fine and
 * coarse location through the car context each time the template is built. When the callback
 * reports fine location as granted, it records that in DataHelper and closes the screen with
 * finish(). Any other outcome leaves the message in place. The Ok action only invalidates the
 * screen, which rebuilds the template and so issues the permission request again.
 */
package no.evralia.gronn.kontakt.androidauto;

import logging.Logger;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.Template;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.MessageTemplate;

import java.util.Arrays;
import java.util.List;

public final class PermissionRequestScreen extends Screen {
    public PermissionRequestScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public Template onGetTemplate() {
        CarContext carContext = this.getCarContext();
        List<String> permstrings = Arrays.asList(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        );

        // The callback checks only ACCESS_FINE_LOCATION; a grant of coarse location alone, or a
        // rejection, is only logged and the screen stays open.
        carContext.requestPermissions(permstrings, (grantedPermissions, rejectedPermissions) -> {
            Logger.log("grantedPermissions callback");
            if (grantedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                Logger.log("Location Permission was granted: " + grantedPermissions);
                DataHelper.INSTANCE.setLocationPermissionGranted(true);
                finish();
            }
        });

        String okTitle = TranslationsKt.tr("carplay_ok");
        // Invalidating re-runs onGetTemplate, which repeats the permission request after the user
        // has acted on the phone.
        Action action = new Action.Builder().setTitle(okTitle == null ? "Ok" : okTitle).setOnClickListener(() -> PermissionRequestScreen.this.invalidate()).build();
        String grantText = TranslationsKt.tr("carplay_grant_location_permission_on_phone");
        CarText carText = new CarText.Builder(grantText == null ? "Grant location permission for this app on your phone." : grantText).build();
        MessageTemplate.Builder messageBuilder = new MessageTemplate.Builder(carText).setIcon(CarIcon.ALERT);
        String gpsTitle = TranslationsKt.tr("carplay_app_requires_gps_data");
        messageBuilder.setTitle(gpsTitle == null ? "This app requires access to GPS-data." : gpsTitle).setActionStrip(new ActionStrip.Builder().addAction(action).build());
        Logger.log("return messageTemplate");
        return messageBuilder.build();
    }
}
