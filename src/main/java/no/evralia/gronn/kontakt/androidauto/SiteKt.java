/*
 * Orders charging sites and connectors. sortByClosest returns the sites sorted by straight-line
 * distance to a given location, using the comparator built by compareByLocation. Two further
 * factories build comparators that rank connectors by maximum or minimum wattage. Every comparator
 * sorts ascending and returns zero for ties.
 */
package no.evralia.gronn.kontakt.androidauto;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.location.Location;

import java.util.Comparator;
import java.util.List;

public final class SiteKt {
    /**
     * Returns a new sorted list and leaves the input as it was; Kotlin's sortedWith is stable, so
     * sites at equal distance keep their original relative order.
     */
    public static final List<Site> sortByClosest(List<Site> list, Location location) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(location, "location");
        return CollectionsKt.sortedWith(list, compareByLocation(location));
    }

    public static final Comparator<Site> compareByLocation(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        return (site, site2) -> {
            int i;
            // Location.distanceTo gives metres, so sites 300 m and 1200 m away compare as -1 and
            // the nearer one comes first.
            if (site.getLocation().distanceTo(location) < site2.getLocation().distanceTo(location)) {
                i = -1;
            } else if (site.getLocation().distanceTo(location) > site2.getLocation().distanceTo(location)) {
                i = 1;
            } else {
                i = 0;
            }
            return i;
        };
    }

    public static final Comparator<Connector> compareMaxWattage() {
        return (connector, connector2) -> {
            int i;
            // Normalises the wattage type's compareTo result to -1, 0 or 1, so the connector with
            // the lower maximum wattage sorts first.
            if (connector.getMaxWattage().compareTo(connector2.getMaxWattage()) < 0) {
                i = -1;
            } else if (connector.getMaxWattage().compareTo(connector2.getMaxWattage()) > 0) {
                i = 1;
            } else {
                i = 0;
            }
            return i;
        };
    }

    public static final Comparator<Connector> compareMinWattage() {
        return (connector, connector2) -> {
            int i;
            // Same ascending scheme applied to minimum wattage.
            if (connector.getMinWattage().compareTo(connector2.getMinWattage()) < 0) {
                i = -1;
            } else if (connector.getMinWattage().compareTo(connector2.getMinWattage()) > 0) {
                i = 1;
            } else {
                i = 0;
            }
            return i;
        };
    }
}
