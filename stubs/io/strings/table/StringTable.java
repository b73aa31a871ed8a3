package io.strings.table;

/**
 * Stand-in for the app's hidden-string table, whose contents this source does not hold.
 * It decodes nothing and holds no text: every entry reads as "s" followed by its number
 * (get(1231) returns "s1231"), so distinct entries stay distinct and a test can name the
 * entry a class reads. The app's callers reach it under three names.
 */
public final class StringTable {

	private StringTable() {
	}

	public static String get(int id) {
		return "s" + id;
	}

	public static String getString(int id) {
		return get(id);
	}

	public static String decode(int id) {
		return get(id);
	}
}
