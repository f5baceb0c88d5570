package Business.Helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources resolve in a chosen language ("en", "fr", "it", "de").
 */
public class LocaleHelper {

    public static Context onAttach(Context context, String language) {
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
