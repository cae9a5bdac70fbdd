/*
 * Car app screen that shows a tab template whose tab content is the template of a freshly built
 * ChargersListScreen; tab selections are only logged.
 */
package no.evralia.gronn.kontakt.androidauto;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.TabContents;
import androidx.car.app.model.TabTemplate;
import androidx.car.app.model.Template;

public final class TabsScreen extends Screen implements TabTemplate.TabCallback {
    public TabsScreen(CarContext carContext) {
        super(carContext);
        Intrinsics.checkNotNullParameter(carContext, "carContext");
    }

    @Override
    public Template onGetTemplate() {
        Logger.log("onGetTemplate from TabsScreen");
        TabTemplate.Builder builder = new TabTemplate.Builder(this);
        CarContext carContext = getCarContext();
        // A new ChargersListScreen is created on each template request, and only its template is
        // used here.
        builder.setTabContents(new TabContents.Builder(new ChargersListScreen(carContext).onGetTemplate()).build());
        return builder.build();
    }

    @Override
    public void onTabSelected(String tabContentId) {
        Intrinsics.checkNotNullParameter(tabContentId, "tabContentId");
        // Selecting a tab has no effect beyond logging the selected id.
        Logger.log("tabContentId " + tabContentId);
    }
}
