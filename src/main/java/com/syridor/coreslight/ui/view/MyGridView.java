/*
 * A GridView that sizes itself tall enough to show every row instead of scrolling, with the press
 * highlight made transparent.
 */
package com.syridor.coreslight.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView
{
	
	public MyGridView(Context context)
	{
		super(context);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public MyGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a huge size makes GridView measure all rows; the shift keeps the value
		// clear of the top two bits, which hold the MeasureSpec mode.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
