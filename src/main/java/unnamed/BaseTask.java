/*
 * Keeps the app's chosen locale in the single BaseTask instance and applies it to contexts and
 * resources. A subclass supplies the language string through getLanguage. applyLocale parses that
 * string, updates the JVM default and the application resources, and records the result in the
 * instance. wrapContext then uses the recorded locale to give each activity a context whose
 * configuration carries it. Reads of the instance in applyLocale and wrap happen under the
 * BaseTask class lock, and when no instance exists, contexts are left unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public abstract class BaseTask {
    /**
     * Read only while holding the BaseTask class lock in the shown code.
     */
    private static BaseTask instance;
    /**
     * Locale last recorded by applyLocale; it is null when getLanguage is empty, in which case
     * wrap falls back to the system locale.
     */
    private Locale locale;

    protected abstract String getLanguage();

    public static Locale getSystemLocale() {
        return getLocale(Resources.getSystem().getConfiguration());
    }

    private static Locale getContextLocale(final Context context) {
        return getLocale(context.getResources().getConfiguration());
    }

    /**
     * Builds "lang_country" or just "lang": English with country US gives "en_US", and a locale
     * without a country gives "en".
     */
    private static String localeTag(final Locale locale) {
        String lang = locale.getLanguage();
        final String country = locale.getCountry();

        if (TextUtils.isEmpty(country)) {
            return lang;
        }
        return lang + "_" + country;
    }

    /**
     * On API 24 and later it takes the first entry of the locale list; if that is null, or on
     * older versions, it falls back to the legacy locale field.
     */
    public static Locale getLocale(final Configuration cfg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // >= 24
            final Locale ret = cfg.getLocales().get(0);

            if (ret != null) {
                return ret;
            }
        }
        return cfg.locale;
    }


    /**
     * @param context Android Context.
     */
    public static void applyLocale(final Context context) {
        synchronized (BaseTask.class) {
            if (instance == null) {
                return;
            }
            // An empty value leaves every locale setting unchanged.
            String lang_country = instance.getLanguage();

            if (!TextUtils.isEmpty(lang_country)) {
                final BaseTask inst = instance;

                // A bare "zh" is treated as Chinese with country TW.
                if (lang_country.equals("zh")) {
                    lang_country = "zh_TW";
                }

                final Locale curLocale = getContextLocale(context);
                String lang;
                String country;

                if (TextUtils.isEmpty(lang_country)) {
                    final Locale newLocale = getSystemLocale();
                    lang = newLocale.getLanguage();
                    country = newLocale.getCountry();
                } else {
                    // Parses by length: "zh_TW" (5 characters) gives language "zh" and country
                    // "TW", and "en" (2) gives the language alone. Lengths 1, 3 or 4 return
                    // without changing anything. Only the first two characters form the language,
                    // and the country is everything from index 3 on.
                    final int sep = lang_country.length();

                    if (sep >= 5) {
                        lang = lang_country.substring(0, 2);
                        country = lang_country.substring(3);
                    } else if (sep == 2) {
                        lang = lang_country;
                        country = "";
                    } else {
                        return;
                    }
                    // Also stops when the context's current locale has no language.
                    if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(curLocale.getLanguage())) {
                        return;
                    }
                }

                // When the context already uses the requested locale, only the stored locale is
                // refreshed and no configuration is written.
                if (curLocale.getLanguage().equals(lang) && curLocale.getCountry().equals(country)) {
                    inst.updateLocale(curLocale);
                } else {
                    final Locale newLocale;

                    if (TextUtils.isEmpty(country)) {
                        newLocale = new Locale(lang);
                    } else {
                        newLocale = new Locale(lang, country);
                    }
                    // Copies the context's configuration, so the new locale is written into a
                    // fresh object rather than the live one.
                    final Configuration cfg = new Configuration(context.getResources()
                            .getConfiguration());

                    // A failure to change the JVM default is ignored, and the resource update
                    // below still proceeds.
                    try {
                        Locale.setDefault(newLocale);
                    } catch (final Throwable ignored) {
                    }
                    // withLocale mutates cfg in place; its return value is the same object.
                    withLocale(cfg, newLocale);
                    inst.updateLocale(newLocale);
                    final Context app = context.getApplicationContext();

                    // The new configuration is pushed into the application context's resources,
                    // not into those of the passed context.
                    if (app != null) {
                        final Resources res = app.getResources();

                        if (res != null) {
                            res.updateConfiguration(cfg, res.getDisplayMetrics());
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares localeTag strings, so both language and country must match exactly. The one
     * exception treats "zh" and "zh_TW" as equal: zh against zh_TW gives true, but zh_CN against
     * zh_TW gives false.
     */
    public static boolean sameLanguage(final Locale locale, final Locale other) {
        final String thisLang = localeTag(locale);
        final String otherLang = localeTag(other);

        if (thisLang.equals(otherLang)) {
            return true;
        }
        return (thisLang.equals("zh") || otherLang.equals("zh"))
                && (thisLang.equals("zh_TW") || otherLang.equals("zh_TW"));
    }

    /**
     * Returns the wrapper when LocaleContext.wrap builds one, otherwise the original context.
     */
    public static Context wrapContext(final Context context) {
        final LocaleContext localeContext;

        localeContext = LocaleContext.wrap(context);
        return (localeContext != null) ? localeContext : context;
    }

    /**
     * Writes the locale through the newest API the device offers; on API 24 and later it also
     * replaces the process-wide default LocaleList.
     */
    private static Configuration withLocale(final Configuration cfg, final Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // >= 24
            final LocaleList locales = new LocaleList(locale);

            LocaleList.setDefault(locales);
            cfg.setLocales(locales);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // >= 17
            cfg.setLocale(locale);
        } else {
            cfg.locale = locale;
        }

        return cfg;
    }

    /**
     * @return locale.
     */
    public static Locale getDefaultLocale() {
        // Prefers the application context's configured locale and falls back to the JVM default
        // when no app context exists.
        final AppContext appContext = AppContext.get();
        Locale ret = null;

        if (appContext != null) {
            ret = getContextLocale(appContext);
        }
        if (ret == null) {
            ret = Locale.getDefault();
        }
        return ret;
    }

    private void updateLocale(final Locale locale) {
        // Stores null whenever no language is configured, so later wrapping follows the system
        // locale.
        if (TextUtils.isEmpty(getLanguage())) {
            this.locale = null;
            return;
        }
        this.locale = locale;
    }

    static final class LocaleContext extends ContextWrapper {
        private LocaleContext(final Context base) {
            super(base);
        }

        /**
         * Returns a wrapper only on API 25 and later; on API 24 and below it may update the given
         * resources in place and returns null. It uses the stored locale, or the system locale
         * when none is stored, and skips wrapping when sameLanguage finds the configuration
         * already matches.
         */
        public static LocaleContext wrap(final Context context) {
            synchronized (BaseTask.class) {
                final BaseTask inst = instance;

                if (inst == null) {
                    return null;
                }
                final Resources res = context.getResources();

                if (res == null) {
                    return null;
                }
                final Configuration cfg = res.getConfiguration();
                Locale locale = inst.locale;

                // The test is strictly greater than N, so API 24 itself takes the in-place path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) { // 24 (7.0)
                    if (locale == null) {
                        locale = getSystemLocale();

                        if (sameLanguage(getLocale(cfg), locale)) {
                            return null;
                        }
                    }
                    // cfg here is the resources' own Configuration, which withLocale modifies
                    // directly before the new context is created from it.
                    final Configuration newCfg = withLocale(cfg, locale);

                    return new LocaleContext(context.createConfigurationContext(newCfg));
                } else if (locale != null) {
                    final Configuration newCfg = withLocale(cfg, locale);

                    // On this path the locale reaches the activity by updating its resources in
                    // place rather than through a wrapper.
                    res.updateConfiguration(newCfg, res.getDisplayMetrics());
                }
                return null;
            }
        }
    }
}
