/*
 * Looks up user-facing strings in per-language JSON files shipped as app assets. tr takes the
 * language from the locale saved in shared preferences and reads the matching file through
 * readJsonFile. It decodes the file as a flat string-to-string map and returns the entry for the
 * receiver string, or null when the file or key is missing. configureJson supplies relaxed decoder
 * settings.
 */
package no.evralia.gronn.kontakt.androidauto;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public final class TranslationsKt {
    /**
     * Reads the whole asset into one string. readLine drops line terminators, so the lines are
     * joined with no separator. Returns null if opening or reading fails.
     */
    public static final String readJsonFile(Context context, String filename) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filename, "filename");
        AssetManager assetManager = context.getAssets();
        try {
            InputStream open = assetManager.open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(open));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            reader.close();
            open.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final String tr(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // A new Json instance is built, and the file is read and parsed again, on every call;
        // nothing is cached.
        Json json = JsonKt.Json(Json.Default, TranslationsKt::configureJson);
        String locale = DataHelper.INSTANCE.readCurrentAppLocaleFromSharedPrefs();
        String language = locale != null ? locale.toLowerCase(Locale.ROOT) : null;
        // With no saved locale the lookup falls back to English, which reads en.json.
        if (language == null) {
            language = "en";
        }
        // Norwegian Bokmål translations are stored under "no"
        if (Intrinsics.areEqual(language, "nb")) {
            language = "no";
        }
        String fileName = language + ".json";
        Map map = MapsKt.emptyMap();
        Context context = DataHelper.INSTANCE.getApplicationContext();
        // Without an application context the map stays empty, so the lookup returns null.
        if (context != null) {
            String jsonText = readJsonFile(context, fileName);
            if (jsonText == null) {
                return null;
            }
            map = (Map) json.decodeFromString(new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE), jsonText);
        }
        return (String) map.get(str);
    }

    private static final Unit configureJson(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setIgnoreUnknownKeys(true);
        // Lenient mode accepts non-strict JSON input, such as unquoted strings.
        builder.setLenient(true);
        builder.setCoerceInputValues(true);
        return Unit.INSTANCE;
    }
}
