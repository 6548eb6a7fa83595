/*
 * Parses timed lyric text into lines and draws the current line with the line on each side of it.
 * setLrc turns each tag into a time in milliseconds and wraps text wider than the screen into
 * pieces one millisecond apart. It then sorts the lines by time and stores them under indexes 0 to
 * n-1. getCurrentIndex picks the line for a playback time, and onDraw places row i at offsetY plus
 * i row pitches, so scrolling comes from offsetY, with getTextHeight giving the pitch.
 * updateTextSize should run before setLrc, because wrapping measures text with the highlight
 * paint's size.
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
import android.view.View;
import android.view.WindowManager;

import pelmezo.mobilemusic.lrc.LrcLine;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义歌词显示控件
 */
public class SmallLrcView extends View {
    /**
     * Keys are Integer indexes 0 to n-1 in time order and values are LrcLine objects;
     * getCurrentIndex and onDraw look lines up by index.
     */
    private TreeMap lyricLines;
    Paint normalPaint = new Paint();
    Paint highlightPaint = new Paint();
    private boolean hasLrc = false;
    /**
     * Written by getCurrentIndex and read by onDraw. If it points past the end of newly set
     * lyrics, onDraw finds no line and draws nothing.
     */
    private int currentIndex = 0;
    private int wordSize = 0;
    private int lineSpacing = 5;
    private int textHeight;
    private float centerX;
    private float offsetY;
    private int maxLineWidth;

    public SmallLrcView(Context context) {
        super(context);
        initPaints();
    }

    public SmallLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        lyricLines = new TreeMap();
        normalPaint = new Paint();
        normalPaint.setTextAlign(Align.CENTER);
        normalPaint.setColor(Color.parseColor("#7d8a8e"));
        normalPaint.setAntiAlias(true);
        normalPaint.setDither(true);
        normalPaint.setAlpha(180);

        highlightPaint = new Paint();
        highlightPaint.setTextAlign(Align.CENTER);
        highlightPaint.setColor(Color.parseColor("#ffffff"));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setAlpha(255);
        FontMetrics fm = highlightPaint.getFontMetrics();
        // Row height before updateTextSize, from the default text size plus 2 px; updateTextSize
        // recomputes it without the extra 2.
        textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        WindowManager wm = ((WindowManager)getContext().getSystemService("window"));
        // Wrap width for setLrc: the screen width minus 150, for example 570 px on a 720 px
        // screen.
        maxLineWidth = wm.getDefaultDisplay().getWidth() - 150;
    }

    public final int getCurrentIndex(int time) {
        if (!hasLrc) {
            return 0;
        }
        int index = 0;
        // Counts the lines that start strictly before time, and the line before that count is
        // current. With lines at 0, 5000 and 9000 ms, time 6000 counts 2 and gives index 1; time 0
        // counts 0, and the result is clamped to 0.
        for (int i = 0; i < lyricLines.size(); i++) {
            LrcLine lrc = (LrcLine) lyricLines.get(i);
            if (lrc.time < time) {
            	index++;
            }
        }
        currentIndex = index - 1;
        if (currentIndex < 0) {
        	currentIndex = 0;
        }
        return currentIndex;
    }

    public final void updateTextSize()
    {
      WindowManager wm = ((WindowManager)getContext().getSystemService("window"));
      // Scales text to the screen: a screen 720 px wide gives 30 px normal text and 35 px
      // highlighted text.
      wordSize = wm.getDefaultDisplay().getWidth() / 24;
      normalPaint.setTextSize(this.wordSize);
      highlightPaint.setTextSize(this.wordSize + 5);
      FontMetrics fm = normalPaint.getFontMetrics();
      textHeight = ((int)Math.ceil(fm.descent - fm.ascent));
    }

    public float getOffsetY()
    {
      return this.offsetY;
    }

    public int getSIZEWORD()
    {
      return this.wordSize;
    }

    public int getTextHeight()
    {
      // Row pitch used by onDraw: line i is drawn at offsetY + i times this value.
      return this.textHeight + this.lineSpacing;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.lyricLines == null || this.lyricLines.size() == 0) {
			return;
		}
		if (hasLrc) {
			LrcLine currentLrc = (LrcLine) this.lyricLines.get(this.currentIndex);
			// A null current line draws nothing, while a line with null text still draws its
			// neighbours.
			if (currentLrc!= null && currentLrc.text != null) {
				canvas.drawText(currentLrc.text, this.centerX,
						this.offsetY + (this.textHeight + this.lineSpacing)
								* this.currentIndex, this.highlightPaint);
			} else if (currentLrc == null) {
				return;
			}
			int currentTime = currentLrc.time;
			// Only one row above and one row below the current line are drawn.
			if (this.currentIndex > 0) {
				LrcLine preLrc = (LrcLine) this.lyricLines
						.get(this.currentIndex - 1);
				// A line exactly one millisecond away is a wrapped piece of the same lyric from
				// setLrc, so it is highlighted together with the current line.
				if (preLrc.time == currentTime - 1) {
					canvas.drawText(preLrc.text, this.centerX,
							this.offsetY + (this.textHeight + this.lineSpacing)
									* (this.currentIndex - 1), this.highlightPaint);
				} else {
					canvas.drawText(preLrc.text, this.centerX,
							this.offsetY + (this.textHeight + this.lineSpacing)
									* (this.currentIndex - 1), this.normalPaint);
				}
			}

			if (this.currentIndex < this.lyricLines.size() - 1) {
				LrcLine nextLrc = (LrcLine) this.lyricLines
						.get(this.currentIndex + 1);
				if (nextLrc.time == currentTime + 1) {
					canvas.drawText(nextLrc.text, this.centerX,
							this.offsetY + (this.textHeight + this.lineSpacing)
									* (this.currentIndex + 1), this.highlightPaint);
				} else {
					canvas.drawText(nextLrc.text, this.centerX,
							this.offsetY + (this.textHeight + this.lineSpacing)
									* (this.currentIndex + 1), this.normalPaint);
				}
			}
		} else {
			// Changes normalPaint's size permanently, so lyric rows drawn later use 25 px until
			// updateTextSize runs again.
			this.normalPaint.setTextSize(25.0F);
			// Drawn at a fixed 310 px from the top, not tied to offsetY.
			canvas.drawText("\u627e\u4e0d\u5230\u6b4c\u8bcd", this.centerX, 310.0F, this.normalPaint);
		}
		super.onDraw(canvas);
	}

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
      // Text is drawn centred, so x is the middle of the view.
      this.centerX = (0.5F * width);
      super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public void setLrc(String lrc)
    {
      // Old lines are dropped first, so a null or empty string leaves the view empty with hasLrc
      // false.
      this.lyricLines.clear();
      TreeMap lrcMap = new TreeMap();
      if ((lrc == null) || (TextUtils.isEmpty(lrc)))
      {
        this.lyricLines.clear();
        this.hasLrc = false;
      }
      else{
	      String lrcs[] = lrc.split("\n");
	      this.hasLrc = true;
	      Pattern twoDigitPattern = Pattern.compile("\\d{2}");
	      for(int i = 0,j = lrcs.length ;i < j; i++){
	    	  // [00:12.34][01:02.03]text becomes 00:12.34@01:02.03@text, so the split yields each
	    	  // tag and then the text. A line without tags yields one element and no tag, so it
	    	  // adds nothing.
	    	  String timeLrcs = lrcs[i].replace("[", "").replace("]", "@");
	    	  String[] timeLrc= timeLrcs.split("@");
	    	  int lrcSize = timeLrc.length;
	    	  // A line that ends in a tag has no text, so each of its tags gets an empty line.
	    	  if(timeLrcs.endsWith("@")){
	    		  for(int k = 0; k < lrcSize; k ++){
	    			  // "01:23.45" becomes "01@23@45", which is 1*60000 + 23*1000 + 45*10 = 83450
	    			  // ms; a three-digit "450" is milliseconds already. Tags without two-digit
	    			  // minutes and exactly three fields are skipped. Non-numeric seconds throw
	    			  // NumberFormatException.
	    			  String[] timeFields = timeLrc[k].replace(":", ".").replace(".", "@").split("@");
	    			  Matcher matcher = twoDigitPattern.matcher(timeFields[0]);
	    			  if (timeFields.length != 3 || !matcher.matches()) {
	    				  continue;
	    			  }
	    			  int time = Integer.parseInt(timeFields[0]) * 60 * 1000 +
	    			  Integer.parseInt(timeFields[1]) * 1000 +
	    			  Integer.parseInt(timeFields[2]) * (timeFields[2].length() == 3 ? 1 : 10);
	    			  LrcLine lyricLine = new LrcLine();
	    			  lyricLine.time = time;
	    			  lyricLine.text = "";
	    			  // Keys are times, so a later tag with the same time replaces the earlier
	    			  // line.
	    			  lrcMap.put(lyricLine.time, lyricLine);
	    		  }
	    	  }else{
	    		  String dataLrc = timeLrc[lrcSize-1];
	    		  for(int k = 0 ; k <lrcSize-1; k++){
	    			  String[] time = timeLrc[k].replace(":", ".").replace(".", "@").split("@");
	    			  Matcher matcher = twoDigitPattern.matcher(time[0]);
	    			  if(time.length == 3 && matcher.matches()){
	    				  int ms = Integer.parseInt(time[0])*60*1000 + Integer.parseInt(time[1])*1000+Integer.parseInt(time[2])*(time[2].length() == 3 ? 1 : 10);
	    				  // The number of pieces is the text width divided by the wrap width, plus
	    				  // 1, truncated. 1200 px of text with a 570 px wrap width gives 3.1, so 3
	    				  // pieces; text narrower than the wrap width stays one line.
	    				  int splitSize = (int)((float)(highlightPaint.measureText(dataLrc)/(float)maxLineWidth)+1);
	    				  if(splitSize < 2){
	    					  LrcLine lyricLine = new LrcLine();
	    					  lyricLine.time = ms;
	    					  lyricLine.text = dataLrc;
	    					  
	    					  lrcMap.put(lyricLine.time, lyricLine);
	    				  }else{
	    					  // Even split by character count, with the last piece taking the
	    					  // remainder. For example, 31 chars in 3 pieces gives [0,10), [10,20)
	    					  // and [20,31). The +pieceIndex keeps piece times distinct and in order.
	    					  int len = dataLrc.length()/splitSize;
	    					  for(int pieceIndex = 0; pieceIndex < splitSize; pieceIndex ++){
	    						  if(pieceIndex == 0){
	    							  LrcLine lyricLine = new LrcLine();
	    							  lyricLine.time = ms;
	    							  lyricLine.text = dataLrc.substring(0, len);
	    							  
	    							  lrcMap.put(lyricLine.time, lyricLine);
	    						  }else if(pieceIndex == splitSize-1){
	    							  LrcLine lyricLine = new LrcLine();
	    							  lyricLine.time = ms+pieceIndex;
	    							  lyricLine.text = dataLrc.substring(len*pieceIndex, dataLrc.length());
	
	    							  lrcMap.put(lyricLine.time, lyricLine);
	    						  }else{
	    							  LrcLine lyricLine = new LrcLine();
	    							  lyricLine.time = ms+pieceIndex;
	    							  lyricLine.text = dataLrc.substring(len*pieceIndex, len*(pieceIndex+1));
	    							  
	    							  lrcMap.put(lyricLine.time, lyricLine);
	    						  }
	    					  }
	    				  }
	    			  }
	    		  }
	    	  }
	    	  
	      }

		      LrcLine previousLine = null;
		      Iterator it = lrcMap.keySet().iterator();
		      int index = 0;
		      while (it.hasNext()) {
		        LrcLine currentLine = (LrcLine)lrcMap.get(it.next());
		        if (previousLine == null) {
		          previousLine = currentLine;
		        }else{
		        	LrcLine lrcLine = new LrcLine();
		        	lrcLine = previousLine;
		        	this.lyricLines.put(new Integer(index), lrcLine);
		        	index ++;
		        	previousLine = currentLine;
		        }

		        if (it.hasNext())
		          continue;
		        this.lyricLines.put(new Integer(index), currentLine);
		      }
		      // If every tag failed to parse, nothing is stored here, so the view reports no
		      // lyrics.
		      if ((this.lyricLines == null) || (this.lyricLines.size() == 0))
		      {
		        this.hasLrc = false;
		        return;
		      }
		      this.hasLrc = true;
      }
    }

    public void setOffsetY(float offsetY) {
      this.offsetY = offsetY;
    }

    public void setSIZEWORD(int SIZEWORD)
    {
      this.wordSize = SIZEWORD;
    }
}
