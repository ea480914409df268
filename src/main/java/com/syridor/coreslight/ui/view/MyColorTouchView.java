/*
 * Lets the user pick a colour by touching a disk bitmap. A press inside the disk circle samples
 * the pixel under the finger, redraws a position marker there, and starts a Timer that runs
 * ColorTouchRefreshTask every 70 ms until the finger lifts. The disk's screen centre and radius
 * live in the static ColorChannels fields, filled on the first press, and hit tests compare raw
 * screen coordinates with them. loadDiskBitmaps must run before any press or draw, since both
 * bitmaps start null.
 */
package com.syridor.coreslight.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syridor.coreslight.ui.R;

import java.util.Timer;

import unnamed.ColorChannels;
import unnamed.ColorTouchRefreshTask;

public class MyColorTouchView extends LinearLayout
{
	public static Handler getHandler(MyColorTouchView view)
	{
		return view.handler;
	}

	public static int getPixelColor(MyColorTouchView view)
	{
		return view.pixelColor;
	}

	private Context context;
	private Handler handler = null;
	private int pixelColor;
	private Timer timer = null;
	/**
	 * Starting marker position used by onDraw before any touch has been made.
	 */
	private int touchX = 400;
	private int touchY = 60;

	// 位置图标的偏移位置
	private int diskOffsetX = 0;
	// 位置图标的偏移位置
	private int diskOffsetY = 0;

	private Bitmap positionBitmap = null;
	private Bitmap diskBitmap = null;

	public MyColorTouchView(final Context context, final AttributeSet attributeset)
	{
		super(context, attributeset);
		this.context = context;
	}

	/**
	 * 设置灯泡颜色位置数据
	 */
	private void initLayout()
	{
		// diskOffsetY doubles as the already-initialised flag, so the geometry is computed again
		// on each press while it stays zero.
		if(diskOffsetY == 0)
		{
			int[] location = new int[2];
			// 获取在屏幕上的绝对坐标
			getLocationOnScreen(location);

			// 圆盘半径
			ColorChannels.radius = diskBitmap.getHeight() / 2;

			// 中心位置坐标
			ColorChannels.centerX = location[0] + ColorChannels.radius;
			ColorChannels.centerY = location[1] + ColorChannels.radius;

			// 按钮圆点位置偏移值
			diskOffsetX = positionBitmap.getHeight() / 3;
			diskOffsetY = location[1] - getTop();
		}
	}

	/**
	 * 判断是否在圆内
	 */
	private boolean isTouchInDisk(final MotionEvent motionevent)
	{
		int x = (int) motionevent.getRawX();
		int y = (int) motionevent.getRawY();

		// 非负坐标值
		if(x <= 0 || y <= 0)
			return false;

		int dist_x = x - ColorChannels.centerX;
		int dist_y = y - ColorChannels.centerY;

		// 勾股定理求距离
		double dist = Math.hypot(dist_x, dist_y);

		// Example: centre (200,300), radius 150 and touch (290,420) give a distance of exactly
		// 150, which counts as inside.
		return (dist <= ColorChannels.radius);
	}

	/**
	 * 定时更新touch点的位置
	 */
	private void startTimer(final MotionEvent motionevent)
	{
		if(timer == null)
			timer = new Timer();

		updatePixelColor(motionevent);
		timer.schedule(new ColorTouchRefreshTask(this), 0, 70);
	}

	private void stopTimer()
	{
		if(timer != null)
		{
			// A cancelled Timer cannot schedule again, so it is dropped and the next press creates
			// a new one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 更新touch点
	 */
	private void updatePixelColor(final MotionEvent motionevent)
	{
		touchX = (int) motionevent.getX();
		touchY = (int) motionevent.getY();
		// 有效区域内才进行操作
		if(touchX >= 0 && touchX < diskBitmap.getWidth() && touchY >= 0 && touchY < diskBitmap.getHeight())
		{
			// Only in-bitmap coordinates reach getPixel; a transparent pixel is still stored as
			// pixelColor but causes no redraw.
			pixelColor = diskBitmap.getPixel(touchX, touchY);
			if(pixelColor != Color.TRANSPARENT)
				invalidate();
		}
	}

	public void loadDiskBitmaps(int colorBitmapId)
	{
		positionBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_position);

		if(colorBitmapId == 337665)
			diskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_disk);
		else if(colorBitmapId == 337666)
			diskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_disk);
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = new Paint();
		// The marker is shifted by the offsets computed in initLayout so that it sits over the
		// touch point.
		canvas.drawBitmap(positionBitmap, touchX - diskOffsetX, touchY - diskOffsetY, paint);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent motionevent)
	{
		switch(motionevent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				initLayout();
				if(isTouchInDisk(motionevent))
					startTimer(motionevent);

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopTimer();
				break;

			case MotionEvent.ACTION_MOVE:
				if(isTouchInDisk(motionevent))
					updatePixelColor(motionevent);

				break;
		}

		// Returning true keeps the move, up and cancel events coming to this view after the press.
		return true;
	}
}
