/*
 * Unit tests of Site's derived figures, built from hand-made connectors rather than the backend.
 * They cover the power span, per-type availability and the normal and fast prices. They also check
 * how a power that does not parse shows on the details and connector screens. Every connector
 * field but type, power, status and tariff gets a fixed value, and each charger has the id "c".
 */
package no.evralia.gronn.kontakt.androidauto

import androidx.car.app.testing.TestCarContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SiteTest {

    private fun connector(type: ConnectorType, maxWattage: String, status: ConnectorStatus = ConnectorStatus.UNKNOWN, tariff: String = "") =
        Connector("id", "s", type, "0", maxWattage, false, null, tariff, "", "PUBLIC", status)

    private fun site(vararg chargers: List<Connector>) =
        Site("1", "Site", 1, Center(59.9, 10.7), Address("NO", "Oslo", "0150", "Gata 1"), chargers.map { Charger("c", connectors = it) })

    @Test
    fun wattageSpan() {
        // The span runs from the lowest to the highest power over all chargers' connectors: 150,
        // 22 and 50 give "22 - 150 kW".
        assertEquals("22 - 150 kW", site(listOf(connector(ConnectorType.Type2, "150"), connector(ConnectorType.CCS, "22")), listOf(connector(ConnectorType.CCS, "50"))).getWattageInformation())
        // 50 and 50.2 both print as 50, so only one figure is shown.
        assertEquals("50 kW", site(listOf(connector(ConnectorType.CCS, "50"), connector(ConnectorType.CCS, "50.2"))).getWattageInformation())
        // a lowest end that is zero or does not parse adds nothing
        assertEquals("150 kW", site(listOf(connector(ConnectorType.CCS, "0"), connector(ConnectorType.CCS, "150"))).getWattageInformation())
        assertEquals("150 kW", site(listOf(connector(ConnectorType.CCS, "n/a"), connector(ConnectorType.CCS, "150"))).getWattageInformation())
        // A site with no connectors gives an empty string, not "0 kW".
        assertEquals("", site(emptyList()).getWattageInformation())
    }

    @Test
    fun aWattageThatDoesNotParseCountsAsZeroOnTheStationScreens() {
        val carContext = TestCarContext.createCarContext(RuntimeEnvironment.getApplication())
        val site = site(listOf(connector(ConnectorType.CCS, "n/a"), connector(ConnectorType.Type2, "")), listOf(connector(ConnectorType.Type2, "22")))
        assertEquals("Type 2 - 22 kW", row(ChargerDetailsScreen(carContext, site).onGetTemplate(), "Charging Power").texts[0].toString())
        // The CCS connector came first in the input but is listed last, and both unparsable powers
        // show as 0 kW; this order is what the assertion pins.
        assertEquals(listOf("Unknown - Type 2 - 0 kW", "Unknown - Type 2 - 22 kW", "Unknown - CCS - 0 kW"),
            rows(SelectedChargerScreen(carContext, site).onGetTemplate()).map { it.texts[0].toString() })
    }

    @Test
    fun availabilityIsFreeOverTotalForTheType() {
        val site = site(
            listOf(connector(ConnectorType.Type2, "22", ConnectorStatus.AVAILABLE), connector(ConnectorType.Type2, "22")),
            listOf(connector(ConnectorType.Type2, "22", ConnectorStatus.AVAILABLE), connector(ConnectorType.CCS, "50", ConnectorStatus.AVAILABLE)))
        // Two of the three Type 2 connectors are available, giving "2/3"; a type with no
        // connectors gives "0/0"; availableConnectors counts every type: 2 Type 2 and 1 CCS make
        // 3.
        assertEquals("2/3", site.getAvailabilityString(ConnectorType.Type2))
        assertEquals("0/0", site.getAvailabilityString(ConnectorType.CHAdeMO))
        assertEquals(3, site.availableConnectors)
    }

    @Test
    fun normalAndFastPriceComeFromEachChargersFirstConnector() {
        val site = site(
            listOf(connector(ConnectorType.Type2, "22", tariff = "")),
            listOf(connector(ConnectorType.Type2, "22", tariff = "3 kr"), connector(ConnectorType.CCS, "50", tariff = "9 kr")),
            listOf(connector(ConnectorType.CHAdeMO, "50", tariff = "5 kr")),
            listOf(connector(ConnectorType.CCS, "150", tariff = "6 kr")))
        // Only each charger's first connector counts: the CCS "9 kr" is never a first connector,
        // and the first charger's empty tariff does not win. CHAdeMO "5 kr" comes before CCS "6
        // kr" as the fast price.
        assertEquals("3 kr", site.normalPrice)
        assertEquals("5 kr", site.superFastPrice)
        // With no charger whose first connector is of a normal type, the normal price is null; the
        // fast price is null in the same way below.
        assertNull(site(listOf(connector(ConnectorType.CCS, "50", tariff = "9 kr"))).normalPrice)
        assertNull(site(listOf(connector(ConnectorType.Type2, "22", tariff = "3 kr"))).superFastPrice)
    }
}
