/*
 * Checks the JSON form of the SDK models with Json.Default. Each sample decodes and encodes back
 * to the same string, and the sealed ConnectSessionType chooses its subtype from the "type"
 * element, which holds the full serial name. Inputs that lack required elements or carry unknown
 * ones are refused. decode and encode cast the wildcard serializer so that Java can call Json's
 * generic methods.
 */
package com.weldator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.weldator.sdk.connectSession.ConnectSessionType;
import com.weldator.sdk.model.Address;
import com.weldator.sdk.model.ChargeState;
import com.weldator.sdk.model.ConnectSessionDescriptor;
import com.weldator.sdk.model.VehicleChargeState;
import com.weldator.sdk.model.VehicleConnectSession;

import java.util.Date;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class ModelsTest {
    /**
     * Subtype serial names are this prefix plus the nested class name, such as TYPE + ".Charger".
     */
    private static final String TYPE = "com.weldator.sdk.connectSession.ConnectSessionType";

    @SuppressWarnings("unchecked")
    private static <T> T decode(KSerializer<?> serializer, String json) {
        // The cast is unchecked, so a serializer that does not fit T fails only where the result
        // is used.
        return Json.Default.decodeFromString((KSerializer<T>) serializer, json);
    }

    @SuppressWarnings("unchecked")
    private static <T> String encode(KSerializer<?> serializer, T value) {
        return Json.Default.encodeToString((KSerializer<T>) serializer, value);
    }

    @Test
    public void eachModelRoundTripsThroughJson() {
        String session = "{\"id\":\"s-1\",\"vehicleId\":\"v-9\",\"isFinished\":true,\"startUrl\":\"https://example.org/start\",\"redirectInfo\":{}}";
        VehicleConnectSession decoded = decode(VehicleConnectSession.Companion.serializer(), session);
        // Comparing strings also checks element order, so each sample lists its elements in the
        // order the model encodes them.
        assertEquals(session, encode(VehicleConnectSession.Companion.serializer(), decoded));
        assertTrue(decoded.isFinished());
        // Passes for any decoded RedirectInfo, since all instances are equal.
        assertEquals(new ConnectSessionDescriptor.RedirectInfo(), decoded.getRedirectInfo());

        String state = "{\"batteryLevel\":80,\"range\":310,\"chargeState\":\"CHARGING\",\"updatedAt\":\"2024-05-01T12:30:00.000Z\"}";
        VehicleChargeState chargeState = decode(VehicleChargeState.Companion.serializer(), state);
        assertEquals(state, encode(VehicleChargeState.Companion.serializer(), chargeState));
        assertSame(ChargeState.CHARGING, chargeState.chargeState);
        // These epoch milliseconds match the updatedAt text read as UTC, so the date must be
        // parsed in UTC and not in the test machine's zone.
        assertEquals(new Date(1714566600000L), chargeState.updatedAt);

        String address = "{\"street\":\"Storgata\",\"houseNumber\":\"1\",\"city\":\"Oslo\",\"country\":\"NO\"}";
        Address place = decode(Address.Companion.serializer(), address);
        assertEquals(address, encode(Address.Companion.serializer(), place));
        assertEquals("Oslo", place.city);
    }

    @Test
    public void theSealedSessionTypePicksItsSubtypeBySerialName() {
        KSerializer<?> serializer = ConnectSessionType.Companion.serializer();
        String charger = "{\"type\":\"" + TYPE + ".Charger\",\"chargingLocationId\":\"loc-1\"}";
        ConnectSessionType value = decode(serializer, charger);
        assertEquals("Charger(chargingLocationId=loc-1)", value.toString());
        assertEquals(charger, encode(serializer, value));

        String selected = "{\"type\":\"" + TYPE + ".SelectedVehicle\",\"vehicleId\":\"v-1\"}";
        value = decode(serializer, selected);
        assertEquals(new ConnectSessionType.SelectedVehicle("v-1"), value);
        assertEquals(selected, encode(serializer, value));

        // An object subtype needs only the type element and decodes to its single INSTANCE.
        assertSame(ConnectSessionType.Vehicle.INSTANCE, decode(serializer, "{\"type\":\"" + TYPE + ".Vehicle\"}"));
    }

    @Test
    public void missingRequiredAndUnknownFieldsAreRefused() {
        MissingFieldException missing = assertThrows(MissingFieldException.class,
                () -> decode(VehicleConnectSession.Companion.serializer(), "{\"id\":\"s-1\"}"));
        // Only isFinished is reported, although vehicleId, startUrl and redirectInfo are absent
        // too, so those elements are not required.
        assertEquals(List.of("isFinished"), missing.getMissingFields());
        assertThrows(MissingFieldException.class,
                () -> decode(VehicleChargeState.Companion.serializer(), "{\"batteryLevel\":1,\"range\":2,\"chargeState\":\"CHARGING\"}"));
        assertThrows(MissingFieldException.class,
                () -> decode(ConnectSessionType.Companion.serializer(), "{\"type\":\"" + TYPE + ".Charger\"}"));
        assertThrows(SerializationException.class,
                () -> decode(Address.Companion.serializer(), "{\"city\":\"Oslo\",\"planet\":\"Earth\"}"));
    }
}
