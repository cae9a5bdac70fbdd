package no.evralia.gronn.kontakt.androidauto;

import C9.q_2;

import U8.s_2;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.TabContents;
import androidx.car.app.model.TabTemplate;
import androidx.car.app.model.Template;

/**
 * A root screen with a single tab whose content is the chargers list.
 */
public final class TabsScreen extends Screen implements TabTemplate.TabCallback {
    public TabsScreen(CarContext carContext) {
        super(carContext);
        s_2.e(carContext, "carContext");
    }

    @Override
    public Template onGetTemplate() {
        q_2.a("onGetTemplate from TabsScreen");
        TabTemplate.Builder builder = new TabTemplate.Builder(this);
        CarContext carContext = getCarContext();
        s_2.d(carContext, "getCarContext(...)");
        // A new ChargersListScreen is built on every template request. Only its template is used;
        // the screen itself is not pushed.
        builder.setTabContents(new TabContents.Builder(new ChargersListScreen(carContext).onGetTemplate()).build());
        TabTemplate build = builder.build();
        s_2.d(build, "build(...)");
        return build;
    }

    @Override
    public void onTabSelected(String tabContentId) {
        s_2.e(tabContentId, "tabContentId");
        // Tab selection is only logged and does not change the content.
        q_2.a("tabContentId " + tabContentId);
    }
}
