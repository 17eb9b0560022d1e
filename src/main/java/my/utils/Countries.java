/*
 * Builds the list once per instance from every ISO country code, named in the default locale's
 * language and sorted by plain String order. getIndex finds the device's own country in that list
 * and falls back to 0, the first name, when it is absent.
 */
package my.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The country names in the device's language, sorted, with the device's own country as the default.
 */
public class Countries {

	private final ArrayList<String> names = new ArrayList<String>();

	public Countries() {
		for (String code : Locale.getISOCountries()) {
			names.add(new Locale("", code).getDisplayCountry());
		}
		Collections.sort(names);
	}

	public String[] getArray() {
		return names.toArray(new String[names.size()]);
	}

	public int getIndex() {
		int index = names.indexOf(Locale.getDefault().getDisplayCountry());
		return index < 0 ? 0 : index;
	}
}
