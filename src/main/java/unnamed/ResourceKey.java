package unnamed;

/**
 * Strings of one bundle, looked up through BaseResources in the locale shared by all bundles.
 */
public class ResourceKey {
    private BaseResources resources;

    /**
     * Without a name, the bundle is named after the runtime class, so each subclass gets its own
     * bundle.
     */
    public ResourceKey() {
        this.resources = new BaseResources(getClass().getName());
    }

    public ResourceKey(String bundleName) {
        this.resources = new BaseResources(bundleName);
    }

    public final String getString(String key) {
        return resources.getMessage(key);
    }

    /**
     * Takes a name from BaseResources.localeNames, such as "en" or "zh_TW"; any other name leaves
     * the locale as it is.
     */
    public static final void setLanguage(String language) {
        // Index i pairs localeNames with supportedLocales, so the two arrays must stay in the same
        // order.
        for (int i = 0; i < BaseResources.localeNames.length; i++) {
            if (BaseResources.localeNames[i].equals(language)) {
                // the Locale constructor sets the locale of every bundle
                new BaseResources(BaseResources.supportedLocales[i]);
                return;
            }
        }
    }

    /**
     * Same as setLanguage; the argument is matched against localeNames.
     */
    public static final void setLocale(String locale) {
        setLanguage(locale);
    }
}
