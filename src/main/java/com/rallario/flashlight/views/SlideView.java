/*
 * A horizontally scrolling label strip on a SurfaceView that picks a value from eleven labels, the
 * digits and "sos". surfaceChanged scales the strip bitmap, sets the cell size and calls
 * layoutCells, which builds three copies of the label rectangles side by side so the strip can
 * wrap around. Touches are passed to velocityTracker and dragTracker and restart a short burst of
 * frames through frameHandler. drawFrame translates the canvas by offset, wraps it after one full
 * copy and derives index, which getFrequency maps to a value.
 */
package com.rallario.flashlight.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import com.rallario.flashlight.R;
import com.rallario.flashlight.partner.LogUtil;
import com.rallario.flashlight.partner.RectHelper;
import com.rallario.flashlight.partner.SizeScaler;
import com.rallario.flashlight.partner.SoundPlayer;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class SlideView extends SurfaceView implements SurfaceHolder.Callback {
	
	private Bitmap patternBitmap;
	private SizeScaler scaler;
	boolean ready = false;
	private int viewWidth = 2;
	private int viewHeight = 2;
	
	private int patternWidth;
	private int patternHeight;
	//单个字符的区域矩形
	Rect cellRects[];
	//单个字体的尺寸
	int cellWidth;
	int cellHeight;
	/**
	 * Horizontal translation of the strip in pixels; drawFrame resets it to 0 once it reaches one
	 * full copy (11 cells) in either direction.
	 */
	int offset = 0;
	//当前值的游标
	int index = 0;
	// The x distance of the last drag update, in pixels
	float dragDelta = 0;
	
	/**
	 * Last value seen by checkFrequencyChanged; it starts at 0, so the first nonzero value plays a
	 * sound.
	 */
	int lastFrequency;
	
	/**
	 * Eleven labels in strip order; cellRects indices are taken modulo 11 to pick a label.
	 */
	String labels[] = {
			"6",
			"7",
			"8",
			"9",
			"0",
			"sos",
			"1",
			"2",
			"3",
			"4",
			"5"};
	
	VelocityTracker velocityTracker;
	SlideDragTracker dragTracker;
	SlideSnapRunnable snapRunnable;
	SlideFlingRunnable flingRunnable;
	Rect clipRect;
	Context context;
	Paint paint;
	SurfaceHolder holder;
	
	private Handler frameHandler = new SlideHandler(this);
	private boolean pendingReset;
	private int frameCount;
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		
		clipRect = new Rect();
		paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		
		dragTracker = new SlideDragTracker(this);
		flingRunnable = new SlideFlingRunnable(this);
		velocityTracker = VelocityTracker.obtain();
		snapRunnable = new SlideSnapRunnable(this);
		
		lastFrequency = 0;
	}
	
	void layoutCells()
	{
		// Holds three rows of 11 rectangles: indices 11–21 are the middle copy, 0–10 are the same
		// labels shifted 11 cells left, and 22–32 are shifted 11 cells right.
		cellRects = new Rect[33];
		int centerIndex = 11;
		int x = -5*cellWidth;
		int y = (int)(cellHeight*0.79);
		
		for(String label: labels) {
			// Label k (0–10) sits (k - 5) cells from the view centre, so "sos" at k = 5 is
			// centred; e.g. cellWidth 100 and viewWidth 1000 put the centre of "6" at x = 0.
			int cellX = x + (centerIndex-11)*cellWidth;
			// Centres the label's measured width on its cell position.
			int left = cellX + viewWidth/2 - RectHelper.getRectWidth(label)/2;
			int right = left + RectHelper.getRectWidth(label);
			Rect rect = RectHelper.getRect(label);
			int top = y;
			int bottom = top + rect.bottom-rect.top;
			Rect rectL = new Rect(left, top, right, bottom);
			Rect rectC = new Rect(left-11*cellWidth, top, right-11*cellWidth, bottom);
			Rect rectR = new Rect(left+11*cellWidth, top, right+11*cellWidth, bottom);
			cellRects[centerIndex] = rectL;
			cellRects[centerIndex-11] = rectC;
			cellRects[centerIndex+11] = rectR;
			centerIndex++;
		}
	}
	
	
	// Keeps redrawing for a few frames after the last reset.
	final void scheduleFrame(long delay)
	{
		// A reset sends its first message at count 0, and each later call adds one, so the chain
		// stops once the count reaches 3.
		if (pendingReset) {
			pendingReset = false;
			frameCount = 0;
		}
		else {
			frameCount++;
		}
		
		if (frameCount < 3) {
			// Draws that overran 16 ms give a negative delay, which is clamped to 0 so the next
			// message is sent at once.
			if (delay <= 0) delay = 0;
			frameHandler.sendEmptyMessageDelayed(1, delay);
		}
	}
	
	final void resetAnimation()
	{
		pendingReset = true;
		frameCount = 0;
		scheduleFrame(-1);
	}
	
	void checkFrequencyChanged()
	{
		// Plays sound 2 only when the value changes, so repeated calls at the same position stay
		// silent.
		int frequency = getFrequency();
		if (lastFrequency != frequency) {
			SoundPlayer.getInstance(context).playSound(2);
			lastFrequency = frequency;
		}
	}
	
	// Draws one frame and schedules the next one about 16 ms later.
	void drawFrame()
	{
		Canvas canvas = null;
		if (ready) {
			long start = System.currentTimeMillis();
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					// Wrapping by exactly one copy leaves the same labels in view, because the
					// outer copies repeat the middle one, and it keeps index between -10 and 10.
					if (offset >= cellWidth * 11 || offset <= cellWidth * -11) {
						offset = 0;
					}
					// Integer division truncates toward zero: with cellWidth 100, an offset of 250
					// gives index 2 and an offset of -250 gives -2.
					index = offset / cellWidth;
					canvas.save();
					canvas.translate(offset, 0.0F);
					// The filled area spans 32 cells, from 14 cells left of the origin, behind the
					// translated strip, and is painted with the tiled pattern shader.
					clipRect.set(cellWidth * -14, 0, cellWidth * 18, cellHeight);
					canvas.drawRect(clipRect, paint);
					for (int i = 0; i < 33; i++) {
						// i % 11 gives each of the three copies the same label order that
						// layoutCells used.
						String label = labels[i % 11];
						Rect rect = cellRects[i];
						try {
							// no glyph bitmap or glyph map is set, so this fails and is logged
							canvas.drawBitmap(null, (Rect) ((Map) null).get(label), rect, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					canvas.restore();
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			scheduleFrame(16 - (System.currentTimeMillis() - start));
		}
	}
	
	public int getFrequency() {
			int currentFrequency = 0;
			LogUtil.logDebug("SlideView", "###### mIndex:" + index);
			// Positions one copy apart give the same result: index 2 and -9 both give 9, 1 and -10
			// both give 0, 10 and -1 both give 1, and index 0 gives 10.
			if (index == 0 || index == 10) {
				currentFrequency = index;
			} else if (index == -1) {
				currentFrequency = 10;
			} else if (index < 0){
				currentFrequency = Math.abs(index) - 1;
			} else {
				currentFrequency = 10 - index;
			}
			
			// The increment and remapping shift the raw value by one and move the ends: raw 10
			// becomes 1, raw 0 becomes 10 and raw 9 becomes 0.
			currentFrequency++;
			if (currentFrequency == 11) {
				currentFrequency = 1;
			} else if (currentFrequency == 1){
				currentFrequency = 10;
			} else if (currentFrequency == 10) {
				currentFrequency = 0;
			}
			
			return currentFrequency;
		
	}
	
		
	
	public int getViewHeight() {
		return viewHeight;	
	}

	public int getViewWidth() {
		return viewWidth;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float xPos = event.getX();
		// Keeps only the action code and drops the pointer index bits.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// A down event starts the drag at phase 0, and returning true below keeps the rest of the
		// gesture coming to this view.
		if (MotionEvent.ACTION_DOWN == action) {
			FlurryAgent.logEvent("btn_strobe_frequence");
			LogUtil.logDebug("SlideView", "###### btn_strobe_frequence");
			dragTracker.beginTouch(0, xPos);
		}
		else if (MotionEvent.ACTION_MOVE == action) {
			velocityTracker.addMovement(event);
			// Each move updates the drag at phase 1 and restarts the frame burst, so the strip
			// keeps being redrawn while it is dragged.
			dragTracker.beginTouch(1, xPos);
			resetAnimation();
		}
		else {
			// Any other action, such as up or cancel, ends the drag at phase 2, redraws and
			// returns false.
			velocityTracker.addMovement(event);
			dragTracker.beginTouch(2, xPos);
			resetAnimation();
			return false;
		}
		
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		this.viewWidth = width;
		this.viewHeight = height;
		
		ready = true;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = true;
        
        // The isRecycled check skips a bitmap that surfaceDestroyed has already recycled.
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
        	patternBitmap.recycle();
        	patternBitmap = null;
        }
        
        patternBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.double_slider_strip, options);
        
        // The width ratio is taken against six strip widths; e.g. a 1080-pixel view and a 60-pixel
        // strip give 1080 / 360 = 3.0.
        patternWidth = patternBitmap.getWidth() * 6;
        patternHeight = patternBitmap.getHeight();
        
        scaler = new SizeScaler((double)viewWidth/(double)patternWidth, (double)viewHeight/(double)patternHeight);
        
        int frameWidth = scaler.scaleWidth(patternBitmap.getWidth());
		int frameHeight = scaler.scaleHeight(patternBitmap.getHeight());
		
		patternBitmap = Bitmap.createScaledBitmap(patternBitmap, frameWidth, frameHeight, true);
		// The cell size comes from the scaled bitmap, so layoutCells and drawFrame work in scaled
		// pixels, and layoutCells has to run after these lines.
		cellWidth = patternBitmap.getWidth();
		cellHeight = patternBitmap.getHeight();
		
		final BitmapShader shader =
            new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		
		layoutCells();
		
		// Starts a fresh burst so the new layout is drawn at once.
		resetAnimation();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next surfaceChanged finds this bitmap recycled and decodes a new one.
		if (patternBitmap != null) {
			patternBitmap.recycle();
		}
	}
	
}
