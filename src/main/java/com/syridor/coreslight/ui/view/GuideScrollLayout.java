/*
 * Turns its children into horizontal pages that the user swipes between. Children are measured
 * with this view's own width spec and laid out side by side, and the view scrolls its own content
 * rather than moving the children. A drag scrolls directly via scrollBy. On release, a fast fling
 * picks the next or previous page, and otherwise the nearest page is chosen. scrollToPage then
 * starts a Scroller animation that computeScroll advances frame by frame, and currentPage is the
 * target shared by the touch code, onMeasure and the listener.
 */
package com.syridor.coreslight.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.OnPageChangeListener;

public class GuideScrollLayout extends ViewGroup
{
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int startPage = 0;
	private int currentPage;
	private float lastTouchX;
	private OnPageChangeListener pageListener;

	public GuideScrollLayout(Context context)
	{
		super(context);
		init(context);
	}

	public GuideScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public GuideScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		currentPage = startPage;
		scroller = new Scroller(context);
	}

	/**
	 * moveX is positive when the finger moves left. Scrolling is blocked before the first page and
	 * past the start of the last page; with three children 480 wide the limit is scrollX 960.
	 */
	private boolean isScrollAllowed(int moveX)
	{
		if(getScrollX() <= 0 && moveX < 0)
			return false;
		if(getScrollX() >= (getChildCount() - 1) * getWidth() && moveX > 0)
			return false;
		return true;
	}

	public void snapToNearestPage()
	{
		int width = getWidth();
		int scrollX = getScrollX();
		// Adding half a width rounds to the closest page: with width 480, scrollX 700 gives
		// (700+240)/480 = 1, while 730 gives 2.
		int approximatePage = (scrollX + width / 2) / width;
		scrollToPage(approximatePage);
	}

	public void scrollToPage(int page)
	{
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if(getScrollX() != (getWidth() * page))
		{
			int moveX = getWidth() * page - getScrollX();
			// Duration is two milliseconds per pixel, so a full 480 pixel page takes 960 ms.
			scroller.startScroll(getScrollX(), 0, moveX, 0, Math.abs(moveX) * 2);
			// currentPage and the listener change when the animation starts, not when it ends; if
			// the view already rests on that page, nothing fires.
			currentPage = page;
			invalidate();
			if(pageListener != null)
				pageListener.onPageChanged(currentPage);
		}
	}

	public void setPageListener(OnPageChangeListener pageListener)
	{
		this.pageListener = pageListener;
	}

	@Override
	public void computeScroll()
	{
		// Called during drawing; each frame jumps to the Scroller's position and requests another
		// frame until the animation reports it is finished.
		if(scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		if(changed)
		{
			int childCount = getChildCount();
			int childLeft = 0;
			for(int i = 0; i < childCount; i++)
			{
				View childView = getChildAt(i);
				if(childView.getVisibility() != View.GONE)
				{
					int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = getChildCount();
		for(int i = 0; i < childCount; i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		// Restores the scroll offset for currentPage each time the view is measured again, so the
		// visible page stays aligned after a width change.
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		float x = event.getX();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				if(velocityTracker == null)
				{
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				if(!scroller.isFinished())
					scroller.abortAnimation();
				lastTouchX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveX = (int) (lastTouchX - x);
				if(isScrollAllowed(moveX))
				{
					if(velocityTracker != null)
						velocityTracker.addMovement(event);
					lastTouchX = x;
					scrollBy(moveX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				int velocityX = 0;
				if(velocityTracker != null)
				{
					velocityTracker.addMovement(event);
					// Units of 1000 give pixels per second. A rightward fling faster than 600 goes
					// back a page, and a leftward one goes forward.
					velocityTracker.computeCurrentVelocity(1000);
					velocityX = (int) velocityTracker.getXVelocity();
				}
				if(velocityX > 600 && currentPage > 0)
					scrollToPage(currentPage - 1);
				else if(velocityX < -600 && currentPage < getChildCount() - 1)
					scrollToPage(currentPage + 1);
				else
					snapToNearestPage();
				if(velocityTracker != null)
				{
					// The tracker goes back to the system pool and is cleared so that the next
					// press obtains a fresh one.
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
		}
		return true;
	}
}
