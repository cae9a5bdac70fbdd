/*
 * Names upper bounds of 22 and 50, plus AT150, whose asInt is null, so getAsInt can return null.
 * getEntries returns EnumEntries built once from values() in declaration order.
 */
package no.evralia.gronn.kontakt.androidauto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MaxValue {
    AT22(22),
    AT50(50),
    AT150(null);

    public static EnumEntries<MaxValue> getEntries() {
        return ENTRIES;
    }

    private final Integer asInt;

    MaxValue(Integer asInt) {
        this.asInt = asInt;
    }

    public final Integer getAsInt() {
        return asInt;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}
