package pelmezo.mobilemusic.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import pelmezo.mobilemusic.R;

/**
 * The month counts of a monthly package for a spinner: position n is n + 1 months, 1 to 12.
 */
public class MonthAdapter extends ArrayAdapter<String> {
	private static final int MONTHS = 12;

	public MonthAdapter(Context context) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 1; i <= MONTHS; i++) {
			add(context.getString(R.string.order_month_count, i));
		}
	}
}
