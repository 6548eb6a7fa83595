/*
 * Draws a vertical strip of 27 section letters ('#' then A to Z) and turns a touch on it into a
 * list jump. onDraw splits the view height into equal cells and caches that height for
 * onTouchEvent. onTouchEvent maps the touch y to a cell, shows that letter in the TextView given
 * to setTextView, and scrolls the ListView given to setListView to the position its SectionIndexer
 * adapter reports. The last looked-up position is kept in a static field shared by all instances.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBar extends View {
   private Context context;
   /**
    * Indexes into this array are the section numbers passed to the adapter's
    * getPositionForSection, so the adapter's sections must follow the same order.
    */
   public char[] sectionLetters;

   public int selectedIndex = -1;
   private ListView listView;
   private SectionIndexer indexer = null;
   /**
    * Cached by onDraw; it is 0 until the first draw, and in that case onTouchEvent reads
    * getHeight() itself.
    */
   private int viewHeight = 0;
   /**
    * Static, so every SideBar shares the last looked-up list position; it is written only by down
    * and move touches that reach the indexer, and it may hold -1.
    */
   public static int selectedPosition;
   private TextView textView;

   public SideBar(Context context) {
       super(context);
       this.context = context;
       this.initLetters();
   }

   public SideBar(Context context, AttributeSet attrs) {
       super(context, attrs);
       this.context = context;
       this.initLetters();
   }

   public SideBar(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
       this.context = context;
       this.initLetters();
   }

   private void initLetters(){
       sectionLetters = new char[] {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
               'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
   }

   public final void setSelectedIndex(int index) {
       this.selectedIndex = index;
       this.invalidate();
   }

   public int getPosition(){
	   return selectedPosition;
   }

   @Override
   protected void onDraw(Canvas canvas) {
       Paint paint = new Paint();
       paint.setTextSize(20.0F);
       paint.setTextAlign(Align.CENTER);
       // -1 is 0xFFFFFFFF, which is opaque white.
       paint.setColor(-1);
       paint.setTypeface(Typeface.DEFAULT_BOLD);
       paint.setAntiAlias(true);
       viewHeight = getHeight();
       // Integer division: a 540 px view gives 27 cells of 20 px, and any leftover pixels stay
       // empty at the bottom.
       int cellHeight = viewHeight / sectionLetters.length;

       for(int x = 0; x < sectionLetters.length; ++x) {
           paint.setColor(-1);
           float l = (float)(getWidth() / 2);
           // The baseline sits at the bottom of cell x, so with 20 px cells '#' is drawn at 20 and
           // 'A' at 40.
           float m = (float)((x + 1) * cellHeight);
           canvas.drawText(String.valueOf(sectionLetters[x]), l, m, paint);
       }
       super.onDraw(canvas);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
       super.onTouchEvent(event);
       // Precondition: setTextView has been called before any touch reaches this view.
       textView.setVisibility(View.VISIBLE); 
       float y = event.getY();
       int yy = (int)y;
       if(viewHeight <=0){
       		viewHeight = getHeight();
   	   }
   	   int cellHeight = viewHeight / sectionLetters.length;
   	   // Uses the same cell mapping as onDraw: y = 95 with 20 px cells gives section 4, the letter
   	   // 'D'. Touches dragged above or below the view are clamped to '#' or 'Z'.
   	   int section = yy / cellHeight;
   	   if(section >= sectionLetters.length) {
   	       section = sectionLetters.length - 1;
   	   } else {
   	       if(section < 0) {
   	           section = 0;
   	       }
   	   }

   	   switch(event.getAction()) {
   	       case MotionEvent.ACTION_DOWN:
   	    	   this.selectedIndex = section;
   	    	   this.invalidate();
       			textView.setVisibility(View.VISIBLE);
	       		textView.setText(new StringBuilder().append(sectionLetters[section]).toString());
	       		// The indexer is resolved lazily because setListView may run before the adapter is
	       		// set. The adapter must implement SectionIndexer, or the cast throws
	       		// ClassCastException. With no list or adapter yet, only the letter popup updates.
	       		if(this.indexer == null) {
	       			if(this.listView == null || this.listView.getAdapter() == null) {
	       				return true;
	       			}
	       			this.indexer = (SectionIndexer)this.listView.getAdapter();
	       		}
	       		selectedPosition = this.indexer.getPositionForSection(section);
	       		// -1 means the indexer has no position for this section, so the list stays where
	       		// it is.
	       		if(selectedPosition != -1) {
	       			this.listView.setSelection(selectedPosition);
	       		}
	       		break;
		   // Repeats the ACTION_DOWN steps, so dragging keeps scrolling the list as the finger
		   // crosses cells.
		   case MotionEvent.ACTION_MOVE:
			   this.selectedIndex = section;
	       	   this.invalidate();
			   textView.setVisibility(View.VISIBLE);
               textView.setText(new StringBuilder().append(sectionLetters[section]).toString());
               if(this.indexer == null) {
	       			if(this.listView == null || this.listView.getAdapter() == null) {
	       				return true;
	       			}
	       			this.indexer = (SectionIndexer)this.listView.getAdapter();
	       	   }
               selectedPosition = this.indexer.getPositionForSection(section);
               if(selectedPosition != -1) {
	       			this.listView.setSelection(selectedPosition);
	       	   }
	       	   break;   
		   // Up, cancel and any other action hide the letter popup.
		   default:
			   textView.setVisibility(View.INVISIBLE);
			   break;
		   }
	       // Returning true for every event keeps this view as the gesture target, so it goes on
	       // receiving the move and up events.
	       return true;
	   }
	
		public void setListView(ListView _list) {
	       this.listView = _list;
	       // A null adapter casts to null, which leaves indexer null until onTouchEvent looks it
	       // up again.
	       this.indexer = (SectionIndexer)_list.getAdapter();
		}

		public void setTextView(TextView _text){
			textView = _text;
		}
}
