/*
 * Draws a draggable horizontal strip on a SurfaceView. A tile image repeats across a wide
 * rectangle, which is shifted by offset on an offscreen bitmap, and an overlay image is multiplied
 * on top. Touch events feed the drag and velocity trackers. Each code-1 message on frameHandler
 * advances the drag, fling or snap and then calls drawFrame, which queues the next frame. The
 * frames stop after three unless startAnimation resets the count. Nothing draws until
 * surfaceChanged has built the bitmaps.
 */
package com.rallario.flashlight.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import com.rallario.flashlight.partner.SizeScaler;
import com.flurry.android.FlurryAgent;

public class SlideView2 extends SurfaceView implements SurfaceHolder.Callback { 

	SlideView2DragTracker dragTracker;
	SlideView2SnapRunnable snapRunnable;
	SlideView2FlingRunnable flingRunnable;
	VelocityTracker velocityTracker;
	
	private Context context;
	SurfaceHolder surfaceHolder;
	private int tileHeight;
 	int tileWidth; 
	private int sourceStripWidth;
	private int sourceHeight;
	private int viewWidth = 2;
	private int viewHeight = 2;
	private Rect bitmapRect;
	Rect stripRect;
	Rect viewRect;
	private Bitmap tileBitmap;
	Bitmap offscreenBitmap;
	Canvas offscreenCanvas;
	Paint multiplyPaint; 
	Paint shaderPaint; 
	Bitmap overlayBitmap; 
	/**
	 * Holds the horizontal shift of the strip in pixels. Because it is an int, a float added with
	 * += is truncated toward zero.
	 */
	int offset = 0; 
	private SizeScaler scaler;
	/**
	 * Set by surfaceChanged. While it is false, drawFrame returns without queuing a frame, which
	 * ends the frame chain.
	 */
	boolean surfaceReady = false; 
	int pageIndex = 0; 
	float progress; 
	float dragDelta = 0f; 

	public SlideView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		stripRect = new Rect();
		bitmapRect = new Rect();
		viewRect = new Rect(); 
		
		multiplyPaint = new Paint();
		multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		shaderPaint = new Paint();
		shaderPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG); 
		 
		dragTracker = new SlideView2DragTracker(this);
		snapRunnable = new SlideView2SnapRunnable(this);
		velocityTracker = VelocityTracker.obtain(); 
		flingRunnable = new SlideView2FlingRunnable(this); 
		progress = 0; 
	}

 
	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
		viewWidth = width; 
		viewHeight = height; 
		offscreenBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		offscreenCanvas = new Canvas(offscreenBitmap);

		surfaceReady = true; 
		 
	 	BitmapFactory.Options options = new BitmapFactory.Options();
		// Setting inScaled to false keeps the resource at its pixel size instead of the screen
		// density, so the ratios below use raw pixels.
		options.inScaled = false;
		options.inDither = true; 
		
		// Recycles bitmaps left from an earlier size change before decoding new ones.
		if (tileBitmap != null && !tileBitmap.isRecycled()){
			tileBitmap.recycle();
			tileBitmap = null; 
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled()){
			overlayBitmap.recycle();
			overlayBitmap = null; 
		} 
		tileBitmap =
				BitmapFactory.decodeResource(context.getResources(), R.drawable.double_slider_strip, options); 
		
		// The source width counts six tiles against the view width. For example, a 60 px tile and
		// a 720 px view give a width ratio of 2.0.
		sourceStripWidth = 6 * tileBitmap.getWidth();
		sourceHeight = tileBitmap.getHeight(); 
		
		overlayBitmap = 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.double_slider_multiply, options);
		
		scaler = new SizeScaler((double)viewWidth / (double)sourceStripWidth, (double)viewHeight / (double)sourceHeight);

		int scaledTileWidth = scaler.scaleWidth(tileBitmap.getWidth());
		int scaledTileHeight = scaler.scaleHeight(tileBitmap.getHeight());
		tileBitmap = Bitmap.createScaledBitmap(tileBitmap, scaledTileWidth, scaledTileHeight, true);
		tileWidth = tileBitmap.getWidth();
		tileHeight = tileBitmap.getHeight();

		bitmapRect.set(0, 0, scaledTileWidth, scaledTileHeight);
		// REPEAT tiles the image horizontally; CLAMP repeats its edge rows below the tile height.
		BitmapShader shader = new BitmapShader (tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP); 
		// The rectangle spans 18 tile widths on each side of 0. While offset stays under 11 tile
		// widths, its edges remain at least 7 tile widths beyond 0 on both sides.
		stripRect.set((-18) * tileWidth, 0, 18 * tileWidth, tileHeight);
		shaderPaint.setShader(shader);

		viewRect.set(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight());
 		 
		overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, viewWidth, viewHeight, true);
 		startAnimation(); 
	}

	public void surfaceDestroyed(SurfaceHolder holder) { 
		
		if (tileBitmap != null && !tileBitmap.isRecycled()){
			tileBitmap.recycle();
			tileBitmap = null; 
		}
		if (offscreenBitmap != null && !offscreenBitmap.isRecycled()){
			offscreenBitmap.recycle();
			offscreenBitmap = null; 
		}
		if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
			overlayBitmap.recycle();
			overlayBitmap = null; 
		} 
	}
 
	private boolean firstFrame;
	/**
	 * Resets the frame countdown and queues a frame with no delay. Move and release touches and
	 * fling steps call it to keep frames coming.
	 */
	final void startAnimation() {
		firstFrame = true;
		frameCount = 0;
		scheduleFrame(-1);
	}
	private int frameCount;
	// Keeps redrawing for a few frames after each trigger, then stops
	final void scheduleFrame(long delayTime) {
		if (firstFrame) {
			firstFrame = false;
			frameCount = 0;
		} else {
			frameCount++;
		}
		
		// The call from startAnimation uses count 0, and each drawFrame call adds one. Counts 0, 1
		// and 2 each queue a frame, so every startAnimation gives three frames.
		if (frameCount < 3) { 
			long delay = 0;
			// A delay of zero or less is sent at once. This covers the -1 from startAnimation and
			// any draw that takes longer than 16 ms.
			if (delayTime > 0) {
				delay = delayTime;
			}
			frameHandler.sendEmptyMessageDelayed(
					1, delay);
		}
	}
	
	private Handler frameHandler = new SlideView2Handler(this); 
  
	void drawFrame() {
		Canvas canvas = null;  
		if (!surfaceReady){
			return;
		}
		long startTime = System.currentTimeMillis();
 		try { 
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {  
				canvas.drawColor(Color.BLACK);
				// Wraps offset back to 0 once it reaches 11 tile widths in either direction, which
				// is the bound stripRect was sized for.
				if(offset >= 11 * tileWidth || offset <= -11 * tileWidth){
					offset = 0; 
				}
 				// Integer division truncates toward zero: an offset of -150 with a tileWidth of
 				// 100 gives -1.
 				pageIndex = offset / tileWidth; 
 				 
				canvas.save();   
				offscreenCanvas.save();
 				// The strip is shifted on the offscreen canvas and then copied whole to the
 				// surface. The restore below removes the shift so that the next frame starts from
 				// the origin.
 				offscreenCanvas.translate(offset, 0); 
				offscreenCanvas.drawRect(stripRect, shaderPaint);
				canvas.drawBitmap(offscreenBitmap, viewRect, viewRect, null);
 				offscreenCanvas.restore();
				canvas.restore(); 
				canvas.save();
				canvas.drawBitmap(overlayBitmap, 0, 0, multiplyPaint); 
				canvas.restore(); 				
			}
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		
		long endTime = System.currentTimeMillis();
		long duration = endTime - startTime;
		
		// Aims for a 16 ms frame: if the draw took 5 ms, the next frame is queued 11 ms later.
		long expectedDuration = 16;
		scheduleFrame(expectedDuration - duration);
	}
	
	public float getProgress(){
		return progress; 
	}
	
	public int getViewHeight(){
		return viewHeight;
	} 
	
	public int getViewWidth(){
		return viewWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		float xPos = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		// Down only records the start position. true is returned so that the later move and up
		// events reach this view.
		case MotionEvent.ACTION_DOWN:
			FlurryAgent.logEvent("btn_strobe_frequence");
			LogUtil.logDebug("SlideView2", "###### btn_strobe_frequence");
			dragTracker.beginTouch(0, xPos);
			break;
		// Each move feeds the velocity tracker used by the fling, and restarts the frame countdown
		// so the drag is drawn.
		case MotionEvent.ACTION_MOVE:
			velocityTracker.addMovement(event);
			dragTracker.beginTouch(1, xPos);
			startAnimation(); 
			break;
		// Up and every other action, including cancel, count as a release that can fling, and
		// these return false.
		case MotionEvent.ACTION_UP:
		default: 
			velocityTracker.addMovement(event);
			dragTracker.beginTouch(2, xPos);
			startAnimation(); 
			consumed = false;
			break; 
		}
		return consumed;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	} 
	
	
}
