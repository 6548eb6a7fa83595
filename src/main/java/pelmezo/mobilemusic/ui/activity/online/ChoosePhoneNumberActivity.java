package pelmezo.mobilemusic.ui.activity.online;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.bean.PhoneNumberBean;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.UserLeadActivity;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks numbers from the phone's contacts. The numbers in EXTRA_SELECTED_NUMBERS (a list of
 * PhoneNumberBean) start ticked. "OK" returns RESULT_OK with the ticked numbers under both
 * EXTRA_SELECTED_NUMBERS and EXTRA_PHONE_NUMBERS; Back returns nothing. When the user declined
 * in the first-launch guide, the contacts are not read.
 */
public class ChoosePhoneNumberActivity extends BaseActivity {
	/** ArrayList of PhoneNumberBean: ticked at start, and the answer. */
	public static final String EXTRA_SELECTED_NUMBERS = "selected_numbers";
	/** ArrayList of PhoneNumberBean: the answer, for the web page. */
	public static final String EXTRA_PHONE_NUMBERS = "phone_numbers";

	private final List<PhoneNumberBean> contacts = new ArrayList<PhoneNumberBean>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_phone_layout);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.choose_phone_title);
		titleBar.setButtons(2);
		titleBar.setBackBtnOnClickListner(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView empty = (TextView) findViewById(R.id.choose_phone_empty);
		list = (ListView) findViewById(R.id.choose_phone_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setEmptyView(empty);
		if (getSharedPreferences(UserLeadActivity.PREFS, MODE_PRIVATE).getBoolean(UserLeadActivity.KEY_READ_CONTACTS,
				true)) {
			readContacts();
		} else {
			empty.setText(R.string.user_not_authorization_read_contacts);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice);
		for (PhoneNumberBean contact : contacts) {
			adapter.add(contact.getUserName() + " <" + contact.getPhoneNumber() + ">");
		}
		list.setAdapter(adapter);
		List<?> selected = selectedAtStart();
		for (int i = 0; i < contacts.size(); i++) {
			list.setItemChecked(i, selected.contains(contacts.get(i)));
		}
		findViewById(R.id.choose_phone_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
	}

	/** Hands the ticked numbers back and closes. */
	final void returnSelection() {
		ArrayList<PhoneNumberBean> chosen = new ArrayList<PhoneNumberBean>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++) {
			if (checked.get(i)) {
				chosen.add(contacts.get(i));
			}
		}
		Intent data = new Intent();
		data.putParcelableArrayListExtra(EXTRA_SELECTED_NUMBERS, chosen);
		data.putParcelableArrayListExtra(EXTRA_PHONE_NUMBERS, chosen);
		setResult(RESULT_OK, data);
		finish();
	}

	/** Every phone number of the contacts, by name. */
	private void readContacts() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone._ID,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				PhoneNumberBean contact = new PhoneNumberBean();
				contact.setContactId(cursor.getString(0));
				contact.setPhoneId(cursor.getString(1));
				contact.setUserName(cursor.getString(2));
				contact.setPhoneNumber(cursor.getString(3));
				contacts.add(contact);
			}
		} catch (Exception e) {
			// No contacts provider, or no permission to read it: the list stays empty.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The list the caller passed in EXTRA_SELECTED_NUMBERS (stored as a list either way). */
	private List<?> selectedAtStart() {
		Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_SELECTED_NUMBERS);
		return extra instanceof List ? (List<?>) extra : new ArrayList<Object>();
	}
}
