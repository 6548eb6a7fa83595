/*
 * Draws a looping banner of full-width pages from a bitmap list, with a right-aligned row of page
 * dots at the bottom. Touches reach onTouchEvent and, while idle, the GestureDetector, whose
 * onScroll posts message 1 with the drag distance to handler. onDraw branches on animState, moves
 * offset or pixelOffset by a fixed step and reposts message 4, 5, 8 or 9 with a short delay, so
 * each frame schedules the next. onLayout fills the page list once from a scaled placeholder, so
 * setTotalPage has to run before the first layout. Page indices wrap at both ends.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import pelmezo.mobilemusic.R;

public class AdView extends View implements
GestureDetector.OnGestureListener {
	/**
	 * Auto-advance is scheduled (message 8 or 9 after 3000 ms) only while this is 0; it is set
	 * through setStatus.
	 */
	public int status = 0;

	int width;
	int height;
	/**
	 * drawSlice copies and draws only rows 0 to this value, on both bitmap and canvas, whatever
	 * the view height.
	 */
	int stripHeight = 300;

	/**
	 * Page bitmaps by page index. onLayout fills it with totalPage references to one scaled
	 * placeholder, and every neighbour lookup wraps: the page before 0 is the last, and the page
	 * after the last is 0.
	 */
	List bitmaps = new ArrayList();
	List urls = new ArrayList();
	/**
	 * Only read in preloadImages, where an index that already has an entry is skipped.
	 */
	Map loadedPages = new HashMap();
	/**
	 * Maps each url to its ImageView; during the first layout every entry is sized to this view
	 * and handed to imageLoader.
	 */
	Map imageViews = new HashMap();
	GestureDetector gestureDetector;

	/**
	 * onDraw branches on this: 1 draws two pages at the current offset without moving it, 4 steps
	 * the offset back toward 0, 5 finishes a page change, 8 slides automatically to the next page,
	 * and any other value draws the current page alone. onTouchEvent turns 1 into 4 on release,
	 * and case 5 resets it to 0.
	 */
	int animState = 0;
	/**
	 * With 3, the current page is paired with the previous one and a long release moves back one
	 * page; with 2, a release moves forward; any other value pairs the current page with the next
	 * one.
	 */
	int direction = 0;
	boolean laidOut = false;
	int touchState = 0;
	/**
	 * False while a page change is running; touches then skip the GestureDetector, and a
	 * touch-down does not post message 4.
	 */
	boolean idle = true;
	boolean scrollEnabled = true;

	/**
	 * Signed pixel shift of the current page. With direction 3 and a positive value, the previous
	 * page shows in the leftmost offset pixels; case 8 keeps it equal to -pixelOffset.
	 */
	float offset = 0;
	/**
	 * Progress of the automatic slide in case 8, in steps of 120 from 0 up to width.
	 */
	int pixelOffset = 0;
	int currentIndex = 0;
	int totalPage;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	List indicatorBitmaps = new ArrayList(2);
	
	protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public AdView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Copies source columns sl to sr into canvas columns dl to dr. For example, width 720 and
	 * offset 200 with direction 3 draw current columns 0-520 at 200-720 and previous-page columns
	 * 520-720 at 0-200.
	 */
	private void drawSlice(Canvas canvas, Bitmap bmp, int sl, int sr, int dl,
			int dr) {
		Rect source = new Rect();
		Rect destination = new Rect();
		source.left = sl;
		source.top = 0;
		source.right = sr;
		source.bottom = this.stripHeight;

		destination.left = dl;
		destination.top = 0;
		destination.right = dr;
		destination.bottom = this.stripHeight;

		canvas.drawBitmap(bmp, source, destination, null);
	}

	/**
	 * Both constructors call this. GestureDetector(this) makes the listener methods below receive
	 * the gestures that onTouchEvent forwards.
	 */
	private void init() {
		if (this.imageLoader == null) this.imageLoader = ImageLoader.getInstance();

		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Skips null urls, urls without "//", urls with no slash after the scheme, and indices already
	 * in loadedPages.
	 */
	public final void preloadImages() {
		for (int i = 0; i < this.urls.size(); ++i) {
			int startIndex;
			String url = (String) this.urls.get(i);

			if (url != null)
				startIndex = url.indexOf("//");
			else {
				startIndex = 0;
			}

			if ((startIndex == -1) || (url == null)) {
				continue;
			}
			url = url.substring(startIndex + 2);

			int lastSlash = url.lastIndexOf("/");

			if ((lastSlash == -1) || (lastSlash >= url.length())
					|| this.loadedPages.get(Integer.valueOf(i)) != null)
				continue;
			url.substring(lastSlash);
			Rect rect = new Rect();
			Matrix matrix = new Matrix();
			getDrawingRect(rect);
			int w = rect.width();
			int h = rect.height();
		}
	}

	/**
	 * Every message id this view posts. They are cleared together when a release starts a
	 * snap-back or a page change, so stale frames of an older animation do not interleave.
	 */
	final int[] messageIds = { 1, 4, 5, 8, 9 };

	/**
	 * removeMessages drops only the queued messages with that id; a message that is already
	 * running is not affected.
	 */
	public final void cancelMessages(int[] ids) {
		for (int i : ids)
			this.handler.removeMessages(i);
	}

	/**
	 * Each case draws one frame. The animated cases also move the offset and repost their message,
	 * so the sequence continues until a case reaches its end condition and draws the current page
	 * whole.
	 */
	protected void onDraw(Canvas canvas)
        {
          int nextIndex = 0;
          Rect drawingRect = new Rect();
          Bitmap dot;
          int neighbor;
          int shift;
          int prevIndex;
          switch (this.animState)
          {
          case 0:
          default:
            // This is the only case that checks the index against the list size; the other cases
            // assume currentIndex is a valid page.
            if (this.bitmaps.size() > this.currentIndex)
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width, 0, this.width);
            break;
          // Offset comes from outside this method and is only read here. With width 720 and offset
          // -200, shift is 200: current columns 200-720 go to 0-520 and next-page columns 0-200 go
          // to 520-720.
          case 1:
            if (this.direction == 3)
            {
              neighbor = -1 + this.currentIndex;
              if (neighbor < 0)
                neighbor = -1 + this.bitmaps.size();
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width - (int)this.offset, (int)this.offset, this.width);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(neighbor), this.width - (int)this.offset, this.width, 0, (int)this.offset);
            }
            else
            {
              neighbor = 1 + this.currentIndex;
              if (neighbor >= this.bitmaps.size())
                neighbor = 0;
              shift = -(int)this.offset;
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), shift, this.width, 0, this.width - shift);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(neighbor), 0, shift, this.width - shift, this.width);
            }
            break;
          // Snap-back moves 30 px per frame toward 0. From -100 the frames are at -70 and -40,
          // each followed by message 4 after 10 ms; -10 then falls to the reset below.
          case 4:
            if ((this.direction == 3) && (this.offset > 0.0F))
            {
              prevIndex = -1 + this.currentIndex;
              if (prevIndex < 0)
                prevIndex = -1 + this.bitmaps.size();
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width - (int)this.offset, (int)this.offset, this.width);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(prevIndex), this.width - (int)this.offset, this.width, 0, (int)this.offset);
              this.offset -= 30.0F;
            }
            else
            {
              this.offset = (30.0F + this.offset);
              nextIndex = 1 + this.currentIndex;
              if (nextIndex >= this.bitmaps.size())
                nextIndex = 0;
              shift = -(int)this.offset;
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), shift, this.width, 0, this.width - shift);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(nextIndex), 0, shift, this.width - shift, this.width);
            }
            // Above 30 px the animation continues; past the full width it stops at once and shows
            // the current page. Within 30 px the offset is cleared instead of drawing a sub-step.
            if (Math.abs(this.offset) > 30.0F)
            {
              if (Math.abs(this.offset) > this.width)
              {
                this.offset = 0.0F;
                this.pixelOffset = 0;
                this.idle = true;
                drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width, 0, this.width);
                break;
              }
              this.handler.sendEmptyMessageDelayed(4, 10L);
              break;
            }
            this.offset = 0.0F;
            this.pixelOffset = 0;
            drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width, 0, this.width);
            this.idle = true;
            // Auto-advance is queued only after a snap-back completes and only while status is 0.
            if (this.status == 0)
               this.handler.sendEmptyMessageDelayed(8, 3000L);
            break;
          // onTouchEvent has already moved currentIndex, so the page drawn beside it is the page
          // that was current before the release. Each frame moves 30 px and reposts 5 until the
          // offset reaches width - 30, which is 690 for width 720.
          case 5:
            if (Math.abs(this.offset) < -30 + this.width)
            {
              if (this.direction == 3)
              {
                this.offset = (30.0F + this.offset);
                nextIndex = 1 + this.currentIndex;
                if (nextIndex >= this.bitmaps.size())
                  nextIndex = 0;
                drawSlice(canvas, (Bitmap)this.bitmaps.get(nextIndex), 0, this.width - (int)this.offset, (int)this.offset, this.width);
                drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), this.width - (int)this.offset, this.width, 0, (int)this.offset);
              }
              else
              {
                this.offset -= 30.0F;
                shift = (int)(-this.offset);
                prevIndex = -1 + this.currentIndex;
                if (prevIndex < 0)
                  prevIndex = -1 + this.bitmaps.size();
                drawSlice(canvas, (Bitmap)this.bitmaps.get(prevIndex), shift, this.width, 0, this.width - shift);
                drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, shift, this.width - shift, this.width);
              }
              this.handler.sendEmptyMessageDelayed(5, 10L);
            }
            else
            {
              this.offset = 0.0F;
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width, 0, this.width);
              this.animState = 0;
              this.idle = true;
              // After a finished page change, message 9 is sent after 3000 ms, but only while
              // status is 0.
              if (this.status == 0)
                this.handler.sendEmptyMessageDelayed(9, 3000L);
            }
            break;
          // For width 720, pixelOffset steps 120, 240, 360, 480, 600 at 30 ms intervals. At 600
          // the test fails, so the next page becomes current and message 9 is sent immediately.
          case 8:
            neighbor = 1 + this.currentIndex;
            if (neighbor >= this.bitmaps.size())
              neighbor = 0;
            prevIndex = -1 + this.currentIndex;
            if (prevIndex < 0)
              prevIndex = -1 + this.bitmaps.size();
            if (this.pixelOffset < -120 + this.width)
            {
              this.pixelOffset = (120 + this.pixelOffset);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), this.pixelOffset, this.width, 0, this.width - this.pixelOffset);
              drawSlice(canvas, (Bitmap)this.bitmaps.get(neighbor), 0, this.pixelOffset, this.width - this.pixelOffset, this.width);
              this.handler.sendEmptyMessageDelayed(8, 30L);
            }
            else
            {
              this.currentIndex = neighbor;
              this.pixelOffset = 0;
              drawSlice(canvas, (Bitmap)this.bitmaps.get(this.currentIndex), 0, this.width, 0, this.width);
              this.handler.sendEmptyMessage(9);
            }
            // Mirrors the automatic slide into offset so that a touch mid-slide sees the same
            // position.
            this.offset = -this.pixelOffset;
            break;
          }
          getDrawingRect(drawingRect);
          int dotWidth = (int)getContext().getResources().getDimension(R.dimen.point_width);
          int dotHeight = (int)getContext().getResources().getDimension(R.dimen.point_height);
          // The dots are right-aligned with a 10 px margin and 15 px gaps: width 720, dot width 12
          // and 5 pages give a first left edge of 720 - (60 + 60) - 10 = 590.
          int dotLeft = -10 + (drawingRect.width() - (dotWidth * this.totalPage + 15 * (-1 + this.totalPage)));
          // The row sits dot height plus one twentieth of the view height above the bottom edge.
          int dotTop = drawingRect.height() - dotHeight - drawingRect.height() / 20;
          for (int page = 0; ; page++)
          {
            if (page >= this.totalPage)
            {
              super.onDraw(canvas);
              return;
            }
            // Both dot drawables are decoded again on every frame; indicatorBitmaps is not read
            // here.
            if (page == this.currentIndex)
              dot = BitmapFactory.decodeResource(getResources(), R.drawable.ad_dot_selected);
            else
              dot = BitmapFactory.decodeResource(getResources(), R.drawable.ad_dot_normal);
            Rect dotRect = new Rect();
            dotRect.left = dotLeft;
            dotRect.top = dotTop;
            dotRect.right = (dotLeft + dotWidth);
            dotRect.bottom = (dotTop + dotHeight);
            canvas.drawBitmap(dot, null, dotRect, this.paint);
            dotLeft += (dotWidth + 15);
          }
        }

	/**
	 * Returning false here means GestureDetector reports the down event as not handled.
	 */
	public boolean onDown(MotionEvent event) {
		return false;
	}

	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Width and height are refreshed on every layout, but everything under laidOut runs only the
	 * first time.
	 */
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		width = getWidth();
        height = getHeight();
        super.onLayout(changed, left, top, right, bottom);
        if (!this.laidOut)
        {
          int pages = this.totalPage;
          Rect rect = new Rect();
          getDrawingRect(rect);
          int viewWidth = rect.width();
          int viewHeight = rect.height();
          Matrix matrix = new Matrix();
          Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ad_placeholder);
          int srcWidth = placeholder.getWidth();
          int srcHeight = placeholder.getHeight();
          // Stretches the placeholder to the view size on each axis separately; a 360x150 source
          // in a 720x300 view scales by 2.0 on both.
          matrix.setScale((float) viewWidth / srcWidth, (float) viewHeight / srcHeight);
          Bitmap scaled = Bitmap.createBitmap(placeholder, 0, 0, srcWidth, srcHeight, matrix, false);
          // Adds the same scaled bitmap totalPage times, so the page count is fixed by whatever
          // setTotalPage held at first layout; with 0, no pages are added.
          for (int page = 0; ; page++)
          {
            if (page >= this.totalPage)
            {
              Bitmap selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.ad_dot_selected);
              this.indicatorBitmaps.add(selectedDot);
              Bitmap normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.ad_dot_normal);
              this.indicatorBitmaps.add(normalDot);
              Iterator iterator = this.imageViews.keySet().iterator();
              while (true)
              {
                if (!iterator.hasNext()) {
				// Set only after every ImageView has been handed to imageLoader, so later layouts
				// skip all of this.
				laidOut = true;

                  return;
                }
                // Each registered ImageView is sized to the whole view before it is passed to
                // imageLoader.displayImage with its key.
                String url = (String)iterator.next();
                ImageView imageView = (ImageView)this.imageViews.get(url);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.width = this.width;
                layoutParams.height = this.height;
                imageView.setLayoutParams(layoutParams);
                this.imageLoader.displayImage(url, (ImageView)this.imageViews.get(url), this.displayOptions);
              }
            }
            this.bitmaps.add(scaled);
          }
        }
      }

	public void onLongPress(MotionEvent event) {
	}

	/**
	 * GestureDetector passes distanceX as the previous x minus the current x, so the negated value
	 * sent with message 1 is positive when the finger moves right.
	 */
	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		if ((this.scrollEnabled) && (this.idle)) {
			this.handler.sendMessage(this.handler.obtainMessage(1,
					Float.valueOf(-distanceX)));
		}
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Action codes 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// A touch-down removes a pending auto-advance (message 8) and, when idle, starts a
		// snap-back with direction 3.
		if (event.getAction() == 0) {
			this.scrollEnabled = true;
			this.handler.removeMessages(8);
			if (this.idle) {
				this.direction = 3;
				this.handler.sendEmptyMessage(4);
			}
			this.touchState = 1;
		}
		// The release decision only applies while animState is 1; in any other state the
		// auto-advance is rescheduled after 3000 ms.
		if ((event.getAction() == 1) || (event.getAction() == 3)) {
			if (this.animState == 1) {
				this.animState = 4;
				cancelMessages(this.messageIds);
				// The page changes only past a quarter of the width, using integer division: 180
				// px for width 720. A shorter drag snaps back through message 4.
				if (Math.abs(this.offset) > this.width / 4) {
					if (this.direction == 3) {
						int index = -1 + this.currentIndex;
						if (index < 0)
							index = -1 + this.bitmaps.size();
						this.currentIndex = index;
					} else if (this.direction == 2) {
						int index = 1 + this.currentIndex;
						if (index >= this.bitmaps.size())
							index = 0;
						this.currentIndex = index;
					}

					// Scrolling stays locked and idle stays false until case 5 completes, so a new
					// drag cannot start a page change mid-animation.
					this.scrollEnabled = false;
					this.idle = false;
					this.handler.sendEmptyMessage(5);
				} else {
					this.handler.sendEmptyMessage(4);
				}
			} else {
				this.handler.sendEmptyMessageDelayed(9, 3000L);
			}

			this.touchState = 0;
			handled = true;
		} else if (this.scrollEnabled && this.idle) {
			handled = this.gestureDetector.onTouchEvent(event);
		}

		return handled;
	}

	/**
	 * Field initializers run before any constructor body, so handler exists before init or any
	 * touch can post to it.
	 */
	Handler handler = new AdViewHandler(this);

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * No range check is done; cases other than 0 in onDraw index bitmaps directly with this value.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Sets how many placeholder pages onLayout creates and how many dots onDraw draws, so it must
	 * run before the first layout.
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}


}
