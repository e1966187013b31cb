package com.privirix.qcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's app language. Platform codes ("ja", "zh_TW", "en_AU" ...) are what the game and
 * changeAppLanguage use; url codes ("ja-jp", "zh-tw", "en-au" ...) go to the server
 * (Accept-Language) and select the language tables.
 */
public class AppLanguageUtils {
    public static final String DEFAULT_LANGUAGE = "en";

    /** platform code → url code */
    public static Map<String, String> mAllUrlLanguages = new HashMap<>();
    static {
        mAllUrlLanguages.put("zh_TW", "zh-tw");
        mAllUrlLanguages.put("zh_CN", "zh-cn");
        mAllUrlLanguages.put("ja", "ja-jp");
        mAllUrlLanguages.put("th", "th-th");
        mAllUrlLanguages.put("id", "id-id");
        mAllUrlLanguages.put("vi", "vi-vn");
        mAllUrlLanguages.put("en", "en-us");
        mAllUrlLanguages.put("en_AU", "en-au");
        mAllUrlLanguages.put("de", "de-de");
        mAllUrlLanguages.put("es", "es-es");
        mAllUrlLanguages.put("fr", "fr-fr");
        mAllUrlLanguages.put("it", "it-it");
        mAllUrlLanguages.put("pt", "pt-pt");
        mAllUrlLanguages.put("ko", "ko-kr");
    }

    private static final String PREFS = "com.privirix.qcabroadsdk.LanguageCache";
    private static final String KEY = "app_language";

    private static String curLanguage;

    /** Url code of the current app language; never null. */
    public static String getCurAppLanguage() {
        String lang = curLanguage;
        if (lang == null) {
            Context context = ActivityUtil.getAppContext();
            lang = context != null ? getAppLanguage(context) : DEFAULT_LANGUAGE;
        }
        String url = mAllUrlLanguages.get(lang);
        return url != null ? url : mAllUrlLanguages.get(DEFAULT_LANGUAGE);
    }

    /** Platform code of the app language: the one set last, else the device's if supported. */
    public static String getAppLanguage(Context context) {
        if (curLanguage != null) {
            return curLanguage;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (!TextUtils.isEmpty(saved)) {
            curLanguage = saved;
            return saved;
        }
        Locale locale = Locale.getDefault();
        String withCountry = locale.getLanguage() + "_" + locale.getCountry();
        if (mAllUrlLanguages.containsKey(withCountry)) {
            return withCountry;
        }
        if ("zh".equals(locale.getLanguage())) {
            return "zh_TW";
        }
        if (mAllUrlLanguages.containsKey(locale.getLanguage())) {
            return locale.getLanguage();
        }
        return DEFAULT_LANGUAGE;
    }

    /** Sets the app language (platform code) and applies its locale to the context's resources. */
    public static void changeAppLanguage(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        curLanguage = language;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY, language).apply();

        Locale locale = toLocale(language);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** A context whose resources use the app language. */
    public static Context attachBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(getAppLanguage(context)));
        return context.createConfigurationContext(config);
    }

    public static Locale toLocale(String language) {
        int sep = language.indexOf('_');
        if (sep > 0) {
            return new Locale(language.substring(0, sep), language.substring(sep + 1));
        }
        return new Locale(language);
    }
}
