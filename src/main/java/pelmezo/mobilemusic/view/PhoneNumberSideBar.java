/*
 * Vertical index strip of A–Z and '#' shown beside a ListView. onDraw spreads the 27 characters
 * evenly down the view and highlights the selected one. A touch or drag maps the finger's y to a
 * character, shows it in the popup TextView and scrolls the list to that character's section
 * through the adapter's SectionIndexer. Lifting the finger schedules a hide task on a Handler, and
 * setListView and setTextView must be called before the first touch.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class PhoneNumberSideBar extends View {
	private Context context;
	private SectionIndexer indexer = null;
	private ListView listView;
	private int viewHeight = 0;
	private Handler handler;
	private HideSideBarTask hideTask;
	public char[] letters;
	/**
	 * -1 means no character is highlighted.
	 */
	public int selectedIndex = -1;
	TextView popupView;

	public PhoneNumberSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public PhoneNumberSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PhoneNumberSideBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		handler = new Handler();
		hideTask = new HideSideBarTask(this, (byte) 0);
		letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z', '#' };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(0xFFFFFFFF);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		viewHeight = getHeight();
		for (int i = 0; i < letters.length; i++) {
			if (i == selectedIndex) {
				paint.setColor(0xFFFFFF00);
			} else {
				paint.setColor(0xFFFFFFFF);
			}
			float x = getWidth() / 2;
			// Each slot is height / 27 px by integer division, and a character's baseline sits at
			// the bottom of its slot: at 540 px tall, the 20 px slots put 'A' at 20 and '#' at
			// 540.
			float y = i * (getHeight() / letters.length) + getHeight()
					/ letters.length;
			canvas.drawText(String.valueOf(letters[i]), x, y, paint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int y = (int) event.getY();
		if (this.viewHeight <= 0) {
			this.viewHeight = this.getHeight();
		}
		// Touch slots are height / 27 px, and the result is clamped to a valid letter index. A
		// view under 27 px tall makes temp 0 and the division throws.
		int temp = viewHeight / letters.length;
		int value = y / temp;
		if (value >= letters.length) {
			value = letters.length - 1;
		} else if (value < 0) {
			value = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			popupView.setVisibility(View.VISIBLE);
			popupView.setText(letters[value] + "");
			selectedIndex = value;
			invalidate();

			if (indexer == null) {
				// Fetches the adapter again in case it was attached after setListView; the adapter
				// must implement SectionIndexer or the cast fails.
				indexer = (SectionIndexer) listView.getAdapter();
			}
			if (indexer != null) {
				// The char widens to its character code, so the adapter receives 65 for 'A'; a
				// result of -1 leaves the list where it is.
				int position = indexer.getPositionForSection(letters[value]);
				if (position == -1) {
					return true;
				}
				listView.setSelection(position);
			}
		} else {
			// hide the popup shortly after the finger is lifted
			handler.removeCallbacks(hideTask);
			// Removing the pending task first keeps only one hide queued.
			handler.postDelayed(hideTask, 300);
		}
		return true;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		indexer = (SectionIndexer) listView.getAdapter();
	}

	public void setTextView(TextView textView) {
		this.popupView = textView;
	}
}
