/*
 * Shows timed song lyrics as a centred, vertically scrolling list that the user can drag to seek.
 * setLrc parses LRC-style text into rows sorted by time, wrapping long lyrics into several rows,
 * and stores them by row number. findLineIndex maps a playback position to a row and makes it the
 * current row. onDraw paints the current row and its wrapped parts in white and the other rows in
 * grey, with row i at offset + i * (textHeight + INTERVAL). The caller drives normal scrolling
 * through setOffsetY; a drag picks a target row and offset, and releasing it commits them and
 * reports that row's start time to the SeekListener.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import pelmezo.mobilemusic.lrc.LrcLine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {
    private boolean hasLrc = false;// 是否有歌词
    /**
     * Keys are Integer row numbers 0..n-1 in ascending time order, filled by setLrc, and values
     * are LrcLine; lookups pass an int, which autoboxes to a matching Integer key.
     */
    private Map map;// 歌词hashmap 放的位置
    private int textHeight = 0;// 相邻两行歌词之间高度的距离
    private float center;// 歌词显示区域的中心位置
    /**
     * Vertical shift applied to every row when not dragging, so row i's baseline is offsetY + i *
     * (textHeight + INTERVAL); it is set by the caller or by committing a drag.
     */
    private float offsetY;// 保存上一次的歌词偏移位置
    Paint paintGray;// 非当前行的画笔
    Paint paintYellow;// 当前行画笔
    private int index = 0;// 当前行
    private SeekListener seekListener;
    private int SIZEWORD = 0;// 字体大小
    private boolean dragging = false;
    private float mContacTouchY;
    private int INTERVAL = 10;
    /**
     * Row under the finger while dragging; it is reset to 0 after the drag is released.
     */
    private int jumpIndex;
    /**
     * Drag-mode counterpart of offsetY; onDraw copies offsetY into it when not dragging, so a new
     * drag starts from where the lyrics are currently shown.
     */
    private float scrollY;
    /**
     * Pixel width above which setLrc splits a lyric into several rows: the screen width minus 150,
     * e.g. 330 on a 480 px screen.
     */
    private int maxLineWidth;

    /**
     * Builds the grey paint (other rows, alpha 180), the white paint (current row), the row height
     * and the wrap width. The row height comes from the white paint's default font metrics plus 2
     * px, and text sizes stay at the Paint default until updateTextSize runs.
     */
    private void inii() {
        map = new HashMap();
        paintGray = new Paint();
        paintGray.setTextAlign(Align.CENTER);
        paintGray.setColor(Color.parseColor("#7d8a8e"));
        paintGray.setAntiAlias(true);
        paintGray.setDither(true);
        paintGray.setAlpha(180);
        paintYellow = new Paint();
        paintYellow.setTextAlign(Align.CENTER);
        paintYellow.setColor(Color.parseColor("#ffffff"));
        paintYellow.setAntiAlias(true);
        paintYellow.setAlpha(255);
        FontMetrics fontMetrics = paintYellow.getFontMetrics();
        textHeight = (int) (Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent)) + 2);
        
        WindowManager wm= (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px） 
        maxLineWidth = screenWidth -150;
    }

    public LrcView(Context context) {
        super(context);
        this.paintGray = new Paint();
        this.paintYellow = new Paint();
        inii();
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paintGray = new Paint();
        this.paintYellow = new Paint();
        inii();
    }

    /**
     * Counts rows, in row order, whose start time is at or before postion, then returns that count
     * minus one, clamped to 0; the result also becomes the current row that onDraw highlights.
     * With times 0, 5000 and 9000 and postion 6000, the loop stops at row 2, so the row is 1. The
     * scan stops at the first later row, so it relies on rows being sorted by time as setLrc
     * stores them. Without lyrics it returns 0 and leaves the current row unchanged.
     */
    public final int findLineIndex(int postion) {
        if (!hasLrc) {
            return 0;
        }
        int i = 0;
        int j = 0;
        for (;;) {
            if (i >= map.size()) {
                break;
            }
            if (((LrcLine) map.get(i)).time > postion) {
                break;
            }
            i++;
            j++;
        }
        index = j - 1;
        if (index < 0)
            index = 0;
        return index;
    }

    public void setOnSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
    public void setSIZEWORD(int textSize) {
        SIZEWORD = textSize;
    }
    public int getSIZEWORD() {
        return SIZEWORD;
    }
    /**
     * Sizes text from the screen width: grey at width / 24 and white 5 px larger, e.g. 20 and 25
     * on a 480 px screen. The row height then comes from the grey paint with no extra padding.
     * setLrc measures wrapping with the white paint, so calling this before setLrc changes where
     * lines split.
     */
    public void updateTextSize() {
    	WindowManager wm= (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
    	int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px） 
    	SIZEWORD = screenWidth / 24;
    	paintGray.setTextSize(SIZEWORD);
    	paintYellow.setTextSize(SIZEWORD+5);
    	FontMetrics fontMetrics = paintGray.getFontMetrics();
    	textHeight = (int) Math.ceil((double) (fontMetrics.descent - fontMetrics.ascent));
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Distance between the baselines of adjacent rows, the same step onDraw uses.
     */
    public int getTextHeight() {
        return textHeight + INTERVAL;
    }
    protected void onDraw(Canvas canvas) {
        if(dragging == true)
        {
            if(hasLrc == true)
            {
            	// Keeps the highlighted drag row within 0..size-2. With a single row, the upper
            	// clamp gives -1 and the next check raises it back to 0.
            	if (jumpIndex >= (map.size() -2)) {
            		jumpIndex = map.size() -2;
            	}
            	if (jumpIndex < 0) {
            		jumpIndex = 0;
            	}
                    LrcLine llrcLine1 = (LrcLine)map.get(Integer.valueOf(jumpIndex));
                    canvas.drawText(llrcLine1.text, center,
                    		scrollY + (textHeight + INTERVAL) * jumpIndex, paintYellow);
                    for (int i =(jumpIndex - 1); i >= 0; i--)
                    {
                    	LrcLine lrcLine = (LrcLine)map.get(i);
                    	// Rows above the top edge end the upward loop. Below, rows past the view's
                    	// bottom end the loop.
                    	if(scrollY + i * (textHeight + INTERVAL) < 0)
                            {
                    		break;
                            }
                            canvas.drawText(lrcLine.text, center, scrollY
                                    + i * (textHeight + INTERVAL), paintGray);

                    }
                    for (int i = jumpIndex+1; i < map.size(); i++) {
	                	LrcLine lrcLine = (LrcLine)map.get(i);
	                	if(scrollY + i * (textHeight + INTERVAL) > getHeight())
	                {
	                		break;
	        		}
	        		canvas.drawText(lrcLine.text, center, scrollY
	        	                             + i * (textHeight + INTERVAL), paintGray);
                     }
                    // Storing the drag offset as the resting offset keeps the list where it was
                    // dragged once the finger lifts.
                    this.offsetY = scrollY;
            }
            else
            {
                // The size change on the grey paint persists, so grey rows stay at 25 px after
                // lyrics arrive, until updateTextSize runs again.
                this.paintGray.setTextSize(25);
                // The message is drawn at a fixed baseline of 310 px, whatever the view height.
                canvas.drawText("找不到歌词", center, 310, paintGray);
            }
        }
        else
        {
            if (hasLrc)
            {
            	jumpIndex = index;
                LrcLine lrcLine = (LrcLine) this.map.get(index);
                canvas.drawText(lrcLine.text, center, offsetY + (textHeight + INTERVAL) * index, paintYellow);
                // 同一句歌词拆分出的相邻行（时间相差1）也用当前行画笔绘制
                int next = lrcLine.time;
                // Walking upward, a row is drawn white when its time is one less than the last
                // white row. This keeps the earlier parts of a wrapped lyric (times T, T+1, …)
                // highlighted along with the current part.
                for (int i = index-1; i >= 0; i--)
                {
                	LrcLine lrcLine1 = (LrcLine)map.get(i);
                	if (offsetY + i * (textHeight + INTERVAL) < 0)
                	{
                		break;
                	}
                	if (lrcLine1.time == next -1)
                	{
                        canvas.drawText(lrcLine1.text, center, offsetY + i * (textHeight + INTERVAL), paintYellow);
                        next = next -1;
                    }
                    else
                    {
                        canvas.drawText(lrcLine1.text, center, offsetY + i * (textHeight + INTERVAL), paintGray);
                    }
                            
                }
	            // Walking downward, a row is white when its time is next + 1, with next as the
	            // upward walk left it; rows below the view's bottom end the loop.
	            for (int i = index+1; i < map.size(); i++)
	            {
	            	LrcLine lrcLine1 = (LrcLine)map.get(i);
	            	if((offsetY + i * (textHeight + INTERVAL)> getHeight()))
	            	{
	            		break;
	            	}
	            	if (lrcLine1.time == next + 1)
	                    {
	                        canvas.drawText(lrcLine1.text, center, offsetY + i * (textHeight + INTERVAL), paintYellow);
	                        next = next + 1;
	                }
	            	else
	            	{
	                    canvas.drawText(lrcLine1.text, center, offsetY + i * (textHeight + INTERVAL), paintGray);
	            	}
	            }
                // Syncing scrollY means a drag that starts now begins from the current position.
                this.scrollY = offsetY;
            }
            else
            {
                this.paintGray.setTextSize(25);
                canvas.drawText("找不到歌词", center, 310, paintGray);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Both paints centre their text, so half the width is the x position of every row.
     */
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        center = 0.5F * w;
        super.onSizeChanged(w, h, ow, oh);
    }
    /**
     * Without lyrics, the event goes to View's default handling; otherwise every event is consumed
     * and the view is redrawn.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasLrc) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mContacTouchY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	dragging = true;
            	float moveYVal = ev.getY();
            	// Rows moved is the finger's vertical distance divided by the row height,
            	// truncated. With a row height of 40 and a down at y 300, moving to 200 gives 2,
            	// and since 200 - 40 <= 300 the target is index + 2. Moving to 400 also gives 2,
            	// but 360 > 300, so the target is index - 2. Dragging up therefore advances to
            	// later rows.
            	int moveY = (int) (Math.abs(moveYVal - mContacTouchY) / (textHeight + INTERVAL));
            	if(moveYVal - (textHeight + INTERVAL) <= mContacTouchY){
            		jumpIndex = moveY + index;
            	}else{
            		jumpIndex = index - moveY;
            	}
            	// Only targets in 1..size-1 update the offset, which puts the target row's
            	// baseline at half the view height; other targets keep the previous offset.
            	if(jumpIndex <= (map.size() - 1) && jumpIndex > 0){
            		scrollY = getHeight()/2 - (jumpIndex * (textHeight + INTERVAL));
            	}
                break;
            }
            case MotionEvent.ACTION_UP: {
            	if(dragging){
	            	dragging = false;
	            	// On release after a drag, a row that exists at the target becomes current,
	            	// the drag offset becomes the resting offset, and the row's start time goes to
	            	// the listener set with setOnSeekListener. A tap without movement does nothing
	            	// here.
	            	LrcLine lrcLine = (LrcLine) map.get(jumpIndex);
	            	if(lrcLine != null){
	            		index = jumpIndex;
	            		offsetY = scrollY;
	            		seekListener.onSeek(lrcLine.time);
	            	}
	            	jumpIndex = 0;
            	}
                break;
            }
        }
        invalidate();
        return true;
    }
	
	/**
	 * Null or empty text clears the lyrics. Otherwise each line is parsed into rows keyed by time
	 * in a TreeMap, so they sort and a later row with the same time replaces an earlier one; the
	 * rows are then renumbered into map. hasLrc ends true only if at least one timed row was
	 * found.
	 */
	public void setLrc(String lrc) {
		map.clear();
		index = 0;
        Map treeMap = new TreeMap();
		if(lrc == null || TextUtils.isEmpty(lrc)) {
            map.clear();
            this.hasLrc=false;
			return;
		}
		hasLrc = true;
		
		String[] alllrc = lrc.split("\n"); //获取一首歌的所有歌词，是一段段


        Pattern p=Pattern.compile("\\d{2}");
        for (String str: alllrc) {
        	// Tags become @-separated fields: "[00:12.34][01:02.50]Hello" becomes
        	// "00:12.34@01:02.50@Hello", which splits into two times and the text.
        	str = str.replace("[", "");  //将[换成空字
        	str = str.replace("]", "@"); //将]换成@
        	String result[]=str.split("@"); //按@对字符串进行分隔
		
        	// A line ending in a tag has no text, so each of its times yields an empty row;
        	// String.split drops the trailing empty field, leaving only time fields in result.
        	if (str.endsWith("@")) {
        		// str 结尾带@
        		for (int i = 0; i < result.length; i++) {
        			// A time field becomes three parts by mapping ':' and '.' to '@', e.g.
        			// "01:23.45" to 01, 23 and 45. Fields without exactly three parts, or whose
        			// first part is not two digits, such as "ti:Title", are skipped.
        			String time_msec[] = result[i].replace(":",".").replace(".","@").split("@");
        			Matcher matcher = p.matcher(time_msec[0]);
        			if(time_msec.length!=3){
        				continue;
        			}
        			
        			if (matcher.matches()) {
        				int minute=Integer.parseInt(time_msec[0]);
        				int second=Integer.parseInt(time_msec[1]);
        				int msecond=Integer.parseInt(time_msec[2]);

        				// The last field is hundredths, or milliseconds when it has three digits, so
        				// "01:23.45" and "01:23.450" give (60 + 23) * 1000 + 450 = 83450 ms.
        				int time=(minute*60+second)*1000+(time_msec[2].length() == 3 ? msecond : msecond*10);
        				LrcLine lrcLine = new LrcLine();
        				lrcLine.time = time;
        				lrcLine.text = "";
        				treeMap.put(time, lrcLine);
        			}else{
        				continue;
        			}
				}
			} else {
                //str 结尾不带@ ，歌词在@尾部,时间在头部
				String text = result[result.length - 1];
				// The last field is the text and every earlier field is a time, so a lyric
				// carrying several tags is stored once per time.
				for (int i = 0; i < result.length - 1; i++){
					
					String time_msec[] = result[i].replace(":",".").replace(".","@").split("@");
					Matcher matcher = p.matcher(time_msec[0]);
					if(time_msec.length != 3){
						continue;
					}
					
					if(matcher.matches()){
					int minute=Integer.parseInt(time_msec[0]);
					int second=Integer.parseInt(time_msec[1]);
					int msecond=Integer.parseInt(time_msec[2]);
					int time=(minute*60+second)*1000+(time_msec[2].length() == 3 ? msecond : msecond*10);
					float wordWidth = this.paintYellow.measureText(text);
					// 超出最大行宽时拆成多行，后续行的时间依次加1毫秒
					int lineNum = (int)(1 + (wordWidth/maxLineWidth));
						if (lineNum < 2) {
							LrcLine lrcLine = new LrcLine();
							lrcLine.time = time;
							lrcLine.text = text;
							treeMap.put(time, lrcLine);
							continue;
						}
						int textLength = text.length();
						// Parts are cut by character count, not by measured width: 30 characters
						// over 3 rows give 10 each, and the last part takes any remainder.
						int lineLength =  textLength / lineNum;
						for (int j = 0; j < lineNum; j++) {
							if(j==0){
								LrcLine lrcLine = new LrcLine();
								lrcLine.time = time;
								lrcLine.text = text.substring(0, lineLength);
								treeMap.put(time, lrcLine);
							} else if (j == lineNum -1){
								LrcLine newLrcLine = new LrcLine();
								newLrcLine.time = time + j ;
								newLrcLine.text = text.substring(lineLength * j, text.length());
								treeMap.put(time + j , newLrcLine);
							} else {
							LrcLine newLrcLine = new LrcLine();
							newLrcLine.time = time + j ;
							newLrcLine.text = text.substring(lineLength * j, lineLength*(j+1));
							treeMap.put(time + j , newLrcLine);
							}
						}
                	} else {
                		continue;
                	}
           }    
           
     }
        }        
            // 按时间顺序放入map，下标为行号
            Iterator iterator = treeMap.keySet().iterator();
            // lrcLineA lags one entry behind the iterator. Each new entry stores the previous one
            // at the next row number, and the last entry is stored directly, so a single entry
            // lands at row 0.
            LrcLine lrcLineA = null;
            int iii = 0;
            while (iterator.hasNext()) {
            	Object next = treeMap.get(iterator.next());
            	if(lrcLineA == null){
            		lrcLineA = (LrcLine)next;
            	}else{
            		LrcLine lrcLine = new LrcLine();
            		map.put(new Integer(iii), lrcLineA);
            		iii++;
            		lrcLineA = (LrcLine)next;
            	}
            	if(!iterator.hasNext()){
            		map.put(new Integer(iii), (LrcLine)next);
            	}
            }
            if(map == null || map.size() == 0){
            	this.hasLrc=false;
            }else{
            	this.hasLrc=true;
            }

        }
}
