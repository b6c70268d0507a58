/*
 * Base ListResourceBundle for message lookup. getMessage loads the bundle named after the runtime
 * class, or an explicit name, for a locale held statically for the whole class. It returns the
 * stored string, or the key itself when the lookup fails. Subclasses supply entries through
 * getContents and draw unique string keys from the synchronized nextKey counter. Four parallel
 * tables line up, by index, the locale codes, display keys, Locale objects and charsets of the
 * supported languages.
 */
package unnamed;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BaseResources extends ListResourceBundle
{
    /**
     * Debug tracing to standard output is on only when this system property equals true, ignoring
     * case, read once at class load.
     */
    private static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.res.Resource.debug"));
    public static final Locale US = Locale.US;
    public static final Locale TRADITIONAL_CHINESE = Locale.TRADITIONAL_CHINESE;
    public static final Locale SIMPLIFIED_CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale FRANCE = Locale.FRANCE;
    public static final Locale NETHERLANDS = new Locale("nl", "NL");
    public static final Locale DENMARK = new Locale("da", "DK");
    public static final Locale GERMANY = Locale.GERMAN;
    public static final Locale ITALY = Locale.ITALIAN;
    public static final Locale SPAIN = new Locale("es", "ES");
    public static final Locale ICELAND = new Locale("IS", "is");
    public static final Locale ROMANIA = new Locale("ro", "RO");
    public static final Locale SWEDEN = new Locale("sv", "SE");
    public static final Locale CZECH_REPUBLIC = new Locale("cs", "CZ");
    public static final Locale NORWAY = new Locale("no", "NO");
    public static final Locale JAPAN = new Locale("ja", "JP");
    public static final Locale KOREA = new Locale("ko", "KR");
    public static final Locale INDONESIA = new Locale("id", "ID");
    public static final Locale MALAYSIA = new Locale("ms", "MY");
    public static final Locale VIETNAM = new Locale("vi", "VI");
    public static final Locale THAILAND = new Locale("th", "");
    public static final Locale THAI_DIGITS = new Locale("th_th", "");
    public static final Locale SAUDI_ARABIA = new Locale("ar", "SA");
    public static final Locale HEBREW = new Locale("he", "IL");
    public static final Locale INDIA = new Locale("hi", "IN");
    public static final Locale GREECE = new Locale("el", "GR");
    public static final Locale RUSSIA = new Locale("ru", "RU");
    public static final Locale TURKEY = new Locale("tr", "TR");
    public static final Locale UKRAINE = new Locale("uk", "UA");
    public static final Locale SLOVENIA = new Locale("sl", "SI");
    public static final Locale FINLAND = new Locale("fi", "FI");
    public static final Locale LITHUANIA = new Locale("lt", "LT");
    public static final Locale PORTUGAL = new Locale("pt", "PT");
    public static final Locale BRAZIL = new Locale("pt", "BR");
    public static final Locale HUNGARY = new Locale("hu", "HU");
    public static final Locale POLAND = new Locale("pl", "PL");
    public static final Locale CATALAN = new Locale("ca", "");
    public static final Locale BASQUE = new Locale("eu", "");
    public static final Locale BULGARIA = new Locale("bg", "BG");
    /**
     * Each legacy encoding switches to utf-8 when EncodingSettings.useUtf8 is set at class
     * initialization.
     */
    public static final String BIG5_ENCODING = EncodingSettings.useUtf8 ? "utf-8" : "big5";
    public static final String GB2312_ENCODING = EncodingSettings.useUtf8 ? "utf-8" : "gb2312";
    public static final String TIS620_ENCODING = EncodingSettings.useUtf8 ? "utf-8" : "TIS620";
    public static final String KOREAN_ENCODING = EncodingSettings.useUtf8 ? "utf-8" : "iso-2022-kr";
    public static final String JAPANESE_ENCODING = EncodingSettings.useUtf8 ? "utf-8" : "iso-2022-jp";
    /**
     * Class-wide lookup locale, English until a Locale constructor replaces it.
     */
    private static Locale locale = Locale.ENGLISH;
    /**
     * Null means the runtime class name is used as the bundle base name.
     */
    private String bundleName;
    /**
     * Entries at the same index in localeNames, localeDisplayKeys, supportedLocales and charsets
     * describe one language, so all four must stay 28 long and in the same order; index 14, for
     * example, is ja, GLOBAL.General.Japanese, JAPAN and JAPANESE_ENCODING.
     */
    protected static final String localeNames[] = {
        "bg", "ca", "cs", "da", "de", "el", "en", "es", "eu", "fi", 
        "fr", "hu", "is", "it", "ja", "lt", "nl", "no", "pl", "pt_BR", 
        "pt_PT", "ru", "sl", "sv", "th_th", "tr", "zh_CN", "zh_TW"
    };
    protected static final String localeDisplayKeys[] = {
        "GLOBAL.General.Bulgarian", "GLOBAL.General.Catalan", "GLOBAL.General.Czech", "GLOBAL.General.Danish", "GLOBAL.General.German", "GLOBAL.General.GreekModern", "GLOBAL.General.English", "GLOBAL.General.Spanish", "GLOBAL.General.Euskara", "GLOBAL.General.Finnish", 
        "GLOBAL.General.French", "GLOBAL.General.Hungarian", "GLOBAL.General.Icelandic", "GLOBAL.General.Italian", "GLOBAL.General.Japanese", "GLOBAL.General.Lithuanian", "GLOBAL.General.Dutch", "GLOBAL.General.Norwegian", "GLOBAL.General.Polish", "GLOBAL.General.PortugueseBrazil", 
        "GLOBAL.General.PortuguesePortugal", "GLOBAL.General.Russian", "GLOBAL.General.Slovenian", "GLOBAL.General.Swedish", "GLOBAL.General.ThaiThaiDigits", "GLOBAL.General.Turkish", "GLOBAL.General.SimplifiedChinese", "GLOBAL.General.TraditionalChinese"
    };
    protected static final Locale supportedLocales[] = {
        BULGARIA, CATALAN, CZECH_REPUBLIC, DENMARK, GERMANY, GREECE, US, SPAIN, BASQUE, FINLAND, 
        FRANCE, HUNGARY, ICELAND, ITALY, JAPAN, LITHUANIA, NETHERLANDS, NORWAY, POLAND, BRAZIL, 
        PORTUGAL, RUSSIA, SLOVENIA, SWEDEN, THAI_DIGITS, TURKEY, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE
    };
    protected static final String charsets[] = {
        "iso-8859-5", "iso-8859-1", "iso-8859-2", "iso-8859-1", "iso-8859-1", "iso-8859-7", "iso-8859-1", "iso-8859-1", "iso-8859-15", "iso-8859-1", 
        "iso-8859-1", "iso-8859-2", "iso-8859-1", "iso-8859-1", JAPANESE_ENCODING, "iso-8859-4", "iso-8859-1", "iso-8859-1", "iso-8859-2", "iso-8859-1", 
        "iso-8859-1", "iso-8859-5", "iso-8859-2", "iso-8859-1", TIS620_ENCODING, "iso-8859-9", GB2312_ENCODING, BIG5_ENCODING
    };
    /**
     * Shared by all subclasses; nextKey hands out its value before incrementing, so the first key
     * is 0, then 1, and so on.
     */
    private static int keyCounter = 0;

    public BaseResources()
    {
        bundleName = null;
    }

    public BaseResources(Locale locale)
    {
        bundleName = null;
        // Changes the static locale, affecting lookups by every BaseResources instance, not just
        // this one.
        BaseResources.locale = locale;
    }

    public BaseResources(String s)
    {
        bundleName = s;
    }

    /**
     * The base bundle holds no entries; subclasses such as ExceptionResources override this with
     * their table.
     */
    public Object[][] getContents()
    {
        return new Object[0][0];
    }

    /**
     * Looks up key s in the bundle for the current static locale; if the bundle or key cannot be
     * found, MissingResourceException is caught and s itself comes back, so getMessage("X") with
     * no entry returns X.
     */
    public final String getMessage(String s)
    {
        String sResName = getBundleName();
        if(DEBUG)
            System.out.println((new StringBuffer()).append("[Resource.getMessage] sResName=").append(sResName).append(" Locale=").append(locale.toString()).append(" sMsgName=").append(s).toString());
        try
        {
            // getBundle applies the standard fallback from language-country variants down to the
            // base bundle before giving up.
            ResourceBundle resBundle = ResourceBundle.getBundle(sResName, locale);
            if(resBundle == null)
            {
                String sMsg = (new StringBuffer()).append("[Resource.getMessage] Resourse '").append(sResName).append(" ' for ").append(locale.toString()).append(" not found.").toString();
                if(DEBUG)
                    System.out.println(sMsg);
                return sMsg;
            }
            s = resBundle.getString(s);
            if(DEBUG)
                System.out.println((new StringBuffer()).append("[Resource.getMessage] return ").append(s).toString());
        }
        catch(MissingResourceException mre)
        {
            // Falls back to the message name itself
            if(DEBUG)
                System.out.println((new StringBuffer()).append("[Resource.getMessage][MissingResourceException] Error=").append(mre.getMessage()).toString());
        }
        return s;
    }

    /**
     * Synchronized so two callers cannot receive the same number.
     */
    protected static final synchronized String nextKey()
    {
        return Integer.toString(keyCounter++);
    }

    /**
     * An explicit name from the String constructor wins; otherwise subclasses are found under
     * their own class name.
     */
    private final String getBundleName()
    {
        if(bundleName != null)
            return bundleName;
        else
            return getClass().getName();
    }
}
