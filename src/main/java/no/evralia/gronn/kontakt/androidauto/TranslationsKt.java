package no.evralia.gronn.kontakt.androidauto;

import H8.F_2;

import I8.I_2;

import U8.s_2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

import u9.M0_2;
import u9.a0_2;

import v9.n_2;

public final class TranslationsKt {
    /**
     * Returns the whole asset as one string with line breaks dropped, so lines are joined
     * directly. Returns null on any IOException.
     */
    public static final String readJsonFile(Context context, String filename) {
        s_2.e(context, "context");
        s_2.e(filename, "filename");
        AssetManager assetManager = context.getAssets();
        try {
            InputStream open = assetManager.open(filename);
            s_2.d(open, "open(...)");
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
            s_2.d(sb, "toString(...)");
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
        s_2.e(str, "<this>");
        // The parser is rebuilt and the file re-read on every call.
        v9.c_2 json = n_2.b(null, TranslationsKt::configureJson, 1, null);
        String locale = DataHelper.INSTANCE.readCurrentAppLocaleFromSharedPrefs();
        String lowerCase = locale != null ? locale.toLowerCase(Locale.ROOT) : null;
        if (lowerCase == null) {
            lowerCase = "en";
        }
        // Norwegian Bokmål translations are stored under "no"
        if (s_2.a(lowerCase, "nb")) {
            lowerCase = "no";
        }
        String string = lowerCase + ".json";
        Map map = I_2.e();
        Context context = DataHelper.INSTANCE.getApplicationContext();
        if (context != null) {
            String json2 = readJsonFile(context, string);
            if (json2 == null) {
                return null;
            }
            json.a();
            // The file must be a flat JSON object whose values are read back as strings.
            map = (Map) json.c(new a0_2(M0_2.a, M0_2.a), json2);
        }
        String string2 = (String) map.get(str);
        return string2;
    }

    private static final F_2 configureJson(v9.e_2 builder) {
        s_2.e(builder, "$this$Json");
        builder.e(true);
        builder.g(true);
        builder.f(true);
        return F_2.a;
    }
}
