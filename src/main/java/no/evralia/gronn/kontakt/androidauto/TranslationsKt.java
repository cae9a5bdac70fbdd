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
     * Returns the whole asset as one string with line breaks dropped, so lines are joined
     * directly. Returns null on any IOException.
     */
    public static final String readJsonFile(Context context, String filename) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filename, "filename");
        AssetManager assetManager = context.getAssets();
        try {
            InputStream open = assetManager.open(filename);
            Intrinsics.checkNotNullExpressionValue(open, "open(...)");
            // No charset is given, so the platform default is used.
            BufferedReader reader = new BufferedReader(new InputStreamReader(open));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            String sb = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(sb, "toString(...)");
            reader.close();
            open.close();
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up str in the asset "<locale>.json" for the stored app locale, or "en" if none is
     * stored. For example, a stored "NB" becomes "nb", then "no", so "no.json" is read. Returns
     * null if the file can't be read or the key is absent.
     */
    public static final String tr(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // The parser is rebuilt and the file re-read on every call.
        Json json = JsonKt.Json(Json.Default, TranslationsKt::configureJson);
        String locale = DataHelper.INSTANCE.readCurrentAppLocaleFromSharedPrefs();
        String lowerCase = locale != null ? locale.toLowerCase(Locale.ROOT) : null;
        if (lowerCase == null) {
            lowerCase = "en";
        }
        // Norwegian Bokmål translations are stored under "no"
        if (Intrinsics.areEqual(lowerCase, "nb")) {
            lowerCase = "no";
        }
        String string = lowerCase + ".json";
        Map map = MapsKt.emptyMap();
        Context context = DataHelper.INSTANCE.getApplicationContext();
        if (context != null) {
            String json2 = readJsonFile(context, string);
            if (json2 == null) {
                return null;
            }
            json.getSerializersModule();
            // The file must be a flat JSON object whose values are read back as strings.
            map = (Map) json.decodeFromString(new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE), json2);
        }
        String string2 = (String) map.get(str);
        return string2;
    }

    private static final Unit configureJson(JsonBuilder builder) {
        Intrinsics.checkNotNullParameter(builder, "$this$Json");
        builder.setIgnoreUnknownKeys(true);
        builder.setLenient(true);
        builder.setCoerceInputValues(true);
        return Unit.INSTANCE;
    }
}
