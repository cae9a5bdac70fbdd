/*
 * Builds an ICU SimpleDateFormat from a pattern string in one static call.
 */
package no.evralia.gronn.kontakt.androidauto;

import android.icu.text.SimpleDateFormat;

public abstract class DateFormatFactory {
    public static SimpleDateFormat create(String arg) {
        return new SimpleDateFormat(arg);
    }
}
