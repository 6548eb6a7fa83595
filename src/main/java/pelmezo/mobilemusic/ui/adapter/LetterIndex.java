package pelmezo.mobilemusic.ui.adapter;

import android.database.Cursor;

import java.util.Arrays;

/**
 * Sections of a cursor sorted by a pinyin key ("ZJL|zhoujielun"): the key's first character picks
 * the section among the index letters ("#ABC...Z"); anything not among them counts as the first
 * letter, '#'.
 */
final class LetterIndex {
	private final String letters;
	private int[] firstRows;
	private int[] rowSections = new int[0];

	LetterIndex(String letters) {
		this.letters = letters;
		firstRows = new int[letters.length()];
		Arrays.fill(firstRows, -1);
	}

	/** Reads the key column of every row; a cursor without that column gives no sections. */
	void build(Cursor cursor, String column) {
		firstRows = new int[letters.length()];
		Arrays.fill(firstRows, -1);
		rowSections = new int[0];
		if (cursor == null || cursor.isClosed() || cursor.getColumnIndex(column) == -1) {
			return;
		}
		int saved = cursor.getPosition();
		int index = cursor.getColumnIndex(column);
		rowSections = new int[cursor.getCount()];
		for (int row = 0; cursor.moveToPosition(row); row++) {
			String key = cursor.getString(index);
			int section = key == null || key.length() == 0 ? 0 : letters.indexOf(key.charAt(0));
			if (section < 0) {
				section = 0;
			}
			rowSections[row] = section;
			if (firstRows[section] == -1) {
				firstRows[section] = row;
			}
		}
		cursor.moveToPosition(saved);
	}

	Object[] getSections() {
		String[] sections = new String[letters.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(letters.charAt(i));
		}
		return sections;
	}

	/** First row of the section, or -1 when no row has that letter. */
	int getPositionForSection(int section) {
		return section < 0 || section >= firstRows.length ? -1 : firstRows[section];
	}

	int getSectionForPosition(int position) {
		return position < 0 || position >= rowSections.length ? 0 : rowSections[position];
	}
}
