/*
 * Turns a list whose rows each hold two cells into a reorderable grid. Cells are numbered two per
 * row: the drag_handle cell is the row times 2, and the left_edit_icon cell is the row times 2
 * plus 1. Each touch down installs a long-press listener that starts the drag, and while a
 * floating image exists, moves reposition it through the window manager. Each move over another
 * cell slides the cells in between one slot at a time with short animations, tracking the slot in
 * targetPosition, and hovering over the first or last visible row scrolls the list. Release or
 * cancel removes the image and makes every cell visible again through the adapter, which has to be
 * a ChildActivityState.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.adapter.ChildActivityState;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SubscriptionGridView extends ListView {
    /**
     * The same object as the list adapter, captured in setAdapter.
     */
    ChildActivityState gridAdapter;
    SubscriptionLongClickListener longClickListener;
    WindowManager windowManager;
    /**
     * Window layout of the floating image; each move rewrites its x, y and alpha.
     */
    WindowManager.LayoutParams dragParams;
    ImageView dragImage;
    /**
     * Extra vertical correction subtracted when placing the floating image; it starts at 0.
     */
    int dragOffset;
    View dragView;
    /**
     * The cell the pointer last entered. The key of the animation step that reaches it is saved in
     * lastAnimKey.
     */
    int dropPosition;
    int startPosition;
    String lastAnimKey;
    /**
     * Maps each reorder animation's toString key to the cell view it moves.
     */
    private HashMap animationViews;
    int endPosition;
    /**
     * The slot the dragged item currently occupies, advanced one step per animation. A value of -1
     * turns off drag handling in onTouchEvent.
     */
    int targetPosition;
    int savedScroll;
    /**
     * Height of the dragged bitmap, used as the scroll step near the bottom edge.
     */
    int dragHeight;
    private int downX;
    private int downY;
    /**
     * Raw minus local Y of the last down event, which is the distance from this view's top to the
     * screen top.
     */
    private int touchOffsetY;
    int touchOffsetX;
    int itemOffsetY;
    /**
     * Cells per row. It is fixed at 2, matching the two cells each row holds.
     */
    private int columns;
    /**
     * When true, the floating image still follows the finger, but no cells shift and the list does
     * not scroll at the edges.
     */
    boolean reorderDisabled;
    boolean animationPending;
    
    /**
     * Makes every cell visible again, undoing setDragPosition; it runs when a drag ends.
     */
    void enterDragMode() {
        gridAdapter.setAllVisible(true);
        gridAdapter.notifyDataSetChanged();
    }

    /** 以拖动图片开始动画 */
    void startDragAnimation(Bitmap bitmap) {
        // Cached because the floating image is later updated and removed through this window
        // manager.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        dragHeight = height;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.subscription_scale_out);
        animation.setAnimationListener(new DragImageAnimationListener(this, width, height, bitmap));
        dragView.startAnimation(animation);
    }

    /**
     * Maps the recorded down point to a cell of the given list position. The drag_handle area
     * gives row*2, and a visible left_edit_icon area gives row*2+1, where row excludes header
     * views. Anything else, or a row without a drag handle, gives -1. Example: with one header,
     * position 4 is row 3, so the result is cell 6 or 7.
     */
    public final int getCellIndex(View view, int position) {
        int draggedX = downX;
        // The down Y is shifted by touchOffsetY so it can be compared with window locations.
        int draggedY = downY + touchOffsetY;
        int index = position - this.getHeaderViewsCount();
        View dragIcon = view.findViewById(R.id.drag_handle);
        if (dragIcon != null) {
            Rect iconRect = new Rect();
            int[] iconLoc = new int[2];
            dragIcon.getLocationInWindow(iconLoc);
            iconRect.left = iconLoc[0];
            iconRect.right = iconRect.left + dragIcon.getMeasuredWidth();
            iconRect.top = iconLoc[1];
            iconRect.bottom = iconRect.top + dragIcon.getHeight();
            if (iconRect.contains(draggedX, draggedY)) {
                return index * 2;
            }

            View leftIcon = view.findViewById(R.id.left_edit_icon);
            if (leftIcon.getVisibility() == View.VISIBLE) {
                leftIcon.getLocationInWindow(iconLoc);
                iconRect.left = iconLoc[0];
                iconRect.right = iconRect.left + dragIcon.getMeasuredWidth();
                iconRect.top = iconLoc[1];
                iconRect.bottom = iconRect.top + dragIcon.getHeight();
                if (iconRect.contains(draggedX, draggedY)) {
                    return 1 + index * 2;
                }
            }
        }

        return -1;
    }

    /**
     * Turns off the all-visible state and marks dragPosition as the hidden cell; enterDragMode
     * undoes this.
     */
    public final void setDragPosition(int dragPosition) {
        gridAdapter.setAllVisible(false);
        gridAdapter.setHiddenPosition(dragPosition);
    }
    
    public SubscriptionGridView(Context context) {
        super(context);
        // Both constructors set the same defaults, and columns must stay 2 to match the two cells
        // each row holds.
        startPosition = 0;
        endPosition = 0;
        animationPending = false;
        touchOffsetY = 0;
        touchOffsetX = 0;
        itemOffsetY = 0;
        columns = 2;
        animationViews = new HashMap();
        gridAdapter = null;
        reorderDisabled = false;
        dragOffset = 0;
    }

    public SubscriptionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startPosition = 0;
        endPosition = 0;
        animationPending = false;
        touchOffsetY = 0;
        touchOffsetX = 0;
        itemOffsetY = 0;
        columns = 2;
        animationViews = new HashMap();
        gridAdapter = null;
        reorderDisabled = false;
        dragOffset = 0;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			this.touchOffsetY = (int) (ev.getRawY() - ev.getY());
			// A fresh long-click listener carrying this down event is installed on every press, so
			// a long press starts from the latest touch point.
			this.setOnItemLongClickListener(new DragStartLongClickListener(this, ev));
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling runs only while a floating image exists and a target slot is set.
		// Otherwise the list scrolls and clicks as usual.
		if(dragImage != null && targetPosition != -1){
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
	            // The floating image is removed before all cells are made visible again.
	            clearDrag();
	            enterDragMode();
				break;
			case MotionEvent.ACTION_MOVE:
				int rawx = (int) ev.getRawX();
				int rawy = (int) ev.getRawY();
	            if ((dragImage != null)) {
	                // The image follows the finger at 80% opacity, shifted by touchOffsetX and
	                // itemOffsetY. touchOffsetY turns the local Y into a screen Y.
	                this.dragParams.alpha = 0.8F;
	                this.dragParams.x = (x - touchOffsetX);
	                this.dragParams.y = (y - itemOffsetY + this.touchOffsetY - dragOffset);
	                this.windowManager.updateViewLayout(dragImage, dragParams);
	            }
	            int position = pointToPosition(x, y);
	            boolean shouldDrop = (position != -1);
	            if ((shouldDrop) && (!reorderDisabled)) {
	            	// Positions past the last adapter row are left out of reordering.
	            	if (position < (gridAdapter.getCount() + getHeaderViewsCount())) {
	            		View itemView = getChildAt(position - getFirstVisiblePosition());
	            		int index = position - getHeaderViewsCount();
	            		View dragIcon = itemView.findViewById(R.id.drag_handle);
	            		int cellIndex;
	            		if (dragIcon == null) {
	            			cellIndex = -1;
	            		} else {
	            			Rect iconRect = new Rect();
	            			int[] iconLoc = new int[2];
	            			dragIcon.getLocationInWindow(iconLoc);
	            			iconRect.left = iconLoc[0];
	            			iconRect.right = iconRect.left + dragIcon.getMeasuredWidth();
	            			iconRect.top = iconLoc[1];
	            			iconRect.bottom = iconRect.top + dragIcon.getHeight();
	            			// Raw pointer coordinates are tested against window locations here.
	            			// The right-hand cell only counts when 1 + index*2 is below the
	            			// subscription count, so an empty second slot in the last row is never
	            			// a target.
	            			if (iconRect.contains(rawx, rawy)) {
	            				cellIndex = index * 2;
	            			} else {
	            				View leftIcon = itemView.findViewById(R.id.left_edit_icon);
	            				if (1 + index * 2 >= gridAdapter.getSubscriptionCount()) {
	            					cellIndex = -1;
	            				} else {
	            					leftIcon.getLocationInWindow(iconLoc);
	            					iconRect.left = iconLoc[0];
	            					iconRect.right = iconRect.left + dragIcon.getMeasuredWidth();
	            					iconRect.top = iconLoc[1];
	            					iconRect.bottom = iconRect.top + dragIcon.getHeight();
	            					if (iconRect.contains(rawx, rawy)) {
	            						cellIndex = 1 + index * 2;
	            					} else {
	            						cellIndex = -1;
	            					}
	            				}
	            			}
	            		}
	            		// The move from targetPosition to dropPosition happens one slot at a time,
	            		// and each step animates the cell in the next slot toward the current one.
	            		if ((cellIndex != -1) && (cellIndex != targetPosition)) {
	            			dropPosition = cellIndex;
	            			int diff = dropPosition - targetPosition;
	            			if (diff != 0) {
	                            for (int i = 0; i < Math.abs(diff); ++i) {
	                                int nextPos;
	                                float x2;
	                                float y2;
	                                if (diff > 0) {

	                                    nextPos = 1 + targetPosition;
	                                    // Example with 2 columns, moving forward: from slot 4 to 5
	                                    // stays in one row, so cell 5 slides left by one width.
	                                    // From 5 to 6 crosses rows, so cell 6 slides right by one
	                                    // width and up one row.
	                                    if ((targetPosition / columns) == (nextPos / columns)) {
	                                        x2 = -1;
	                                    } else {
	                                        x2 = -1 + columns;
	                                    }
                                        if ((targetPosition / columns) == (nextPos / columns)) {
                                            y2 = 0;
                                        } else {
                                            y2 = -1;
                                        }
                                    
	                                } else {
	                                    nextPos = -1 + targetPosition;
	                                    // Backward steps mirror this: within a row the cell slides
	                                    // right, and across rows it slides left by columns-1
	                                    // widths and down one row.
	                                    if ((targetPosition / columns) == (nextPos / columns)) {
	                                        x2 = 1;
	                                    } else {
	                                        x2 = -(-1 + columns);
	                                    }
	                                    if ((targetPosition / columns) == (nextPos / columns)) {
	                                        y2 = 0;
	                                    } else {
	                                        y2 = 1;
	                                    }
	                                }

	                                View target;
	                                // Even slots are the drag_handle cell and odd slots the
	                                // left_edit_icon cell of row nextPos/2.
	                                if (nextPos % 2 == 0) {
	                                	View itemView1 = getChildAt(nextPos / 2 + getHeaderViewsCount()
	                                            - getFirstVisiblePosition());

	                                    if (itemView1 == null) {
	                                        target = null;
	                                    } else {
	                                    	target = itemView1.findViewById(R.id.drag_handle);
	                                    }
	                                } else {
	                                	View itemView1 = getChildAt(nextPos / 2 + getHeaderViewsCount()
	                                            - getFirstVisiblePosition());

	                                    if (itemView1 == null) {
	                                        target = null;
	                                    } else {
	                                    	target = itemView1.findViewById(R.id.left_edit_icon);
	                                    }
	                                }

	                                // A slot whose row is scrolled off screen stops the chain,
	                                // leaving targetPosition at the last animated slot.
	                                if (target == null) {
	                                    break;
	                                }

	                                // Type 1 is relative to self, so x2 and y2 are measured in the
	                                // cell's own widths and heights.
	                                TranslateAnimation animation = new TranslateAnimation(1, 0.0F, 1, x2, 1, 0.0F, 1, y2);
	                                animation.setFillAfter(true);
	                                animation.setDuration(200L);
	                                // Fill-after ends up false, so the cell returns to its
	                                // laid-out place when the 200 ms animation ends.
	                                animation.setFillAfter(false);
	                                animationViews.put(animation.toString(), target);
	                                if (nextPos == dropPosition) {
	                                    // Marks the step that lands on dropPosition.
	                                    lastAnimKey = animation.toString();
	                                }

	                                animation.setAnimationListener(new ReorderAnimationListener(this));
	                                // The view is tagged with its new slot before targetPosition
	                                // advances.
	                                target.setTag(nextPos);
	                                target.startAnimation(animation);
	                                targetPosition = nextPos;
	                            }
	                        }
	            		}
	            	}
	            	// Hovering over the last visible row scrolls it up by the dragged image's
	            	// height. Over the first visible row, the list steps back one row unless it is
	            	// already at the top.
	            	int last = getLastVisiblePosition();
	                int first = getFirstVisiblePosition();
	                if (last == position) {
	                    View view = getChildAt(position - first);
	                    if (view != null) {
	                        setSelectionFromTop(position, view.getTop() - dragHeight);
	                    }
	                } else if (first == position) {
	                    if(first > 0){
	                    	setSelection(first - 1);
	                    }
	                }
	            }
	            // Move events are consumed, so the list does not scroll on its own during a drag.
	            return true;
			}
			return super.onTouchEvent(ev);
		}else if(dragImage == null && dragView != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)){
            clearDrag();
        }
		return super.onTouchEvent(ev);
	}
	
	private void clearDrag() {
        // A dragged cell that is not invisible has its running animation cancelled, and
        // animationPending records that the animation was cut short.
        if((dragView != null) && (dragView.getVisibility() != 4)){
            if (dragView.getAnimation() != null) {
                animationPending = true;
                dragView.clearAnimation();
            }
            dragView = null;
        }

        if(dragImage != null){
            // The floating image lives in the window manager, not in this list, so it has to be
            // removed there.
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast makes any adapter other than a ChildActivityState fail with ClassCastException
		// before the list is bound.
		this.gridAdapter = (ChildActivityState) adapter;
		super.setAdapter(adapter);
	}
	
	 public int getStatusBarHeight() {
	        try {
	            // Reads the status bar height through reflection on Android's internal dimen
	            // class. Any failure prints the stack trace and returns 0.
	            Class<?> c = Class.forName("com.android.internal.R$dimen");
	            Object obj = c.newInstance();
	            Field field = c.getField("status_bar_height");
	            int x = Integer.parseInt(field.get(obj).toString());
	            return getResources().getDimensionPixelSize(x);
	        } catch (Exception e1) {
	            e1.printStackTrace();
	        }
	        return 0;
	    }
	 
	 public void setOnLongClickSubscription(
			 SubscriptionLongClickListener listener) {
		 this.longClickListener = listener;
	 }
}
