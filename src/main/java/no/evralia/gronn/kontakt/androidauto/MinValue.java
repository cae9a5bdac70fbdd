/*
 * Names lower bounds: AT1 carries a null asInt, while AT22, AT50 and AT150 carry 22, 50 and 150.
 * getEntries returns EnumEntries built once from values() in declaration order.
 */
package no.evralia.gronn.kontakt.androidauto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MinValue {
    AT1(null),
    AT22(22),
    AT50(50),
    AT150(150);

    public static EnumEntries<MinValue> getEntries() {
        return ENTRIES;
    }

    private final Integer asInt;

    MinValue(Integer asInt) {
        this.asInt = asInt;
    }

    public final Integer getAsInt() {
        return asInt;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
