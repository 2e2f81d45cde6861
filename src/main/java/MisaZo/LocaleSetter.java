package MisaZo;

import java.util.Locale;

/**
 * Sets the locale that the engine formats numbers and dates in.
 */
public class LocaleSetter {
	public static void setLocale(String language) {
		Locale.setDefault(Locale.Category.FORMAT, new Locale(language));
	}
}
