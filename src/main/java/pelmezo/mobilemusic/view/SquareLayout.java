/*
 * Lays out its children in a square whose side is the width this layout is given, ignoring the
 * height it is offered.
 */
package pelmezo.mobilemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
	public SquareLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 高度与宽度相同
		int spec = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		// One EXACTLY spec for both axes makes the children measure against a square; for example,
		// a width of 300 px gives 300 by 300.
		super.onMeasure(spec, spec);
	}
}
