/*
 * Draws a horizontally tiled ruler strip on a SurfaceView, with a dial panel bitmap slid across
 * it. surfaceChanged decodes both images, scales them by the ratio of the surface size to the
 * ruler image, installs the ruler as a repeating shader and then starts a short burst of frames.
 * Each burst runs on messages sent to frameHandler: resetAnimation restarts the count, and
 * drawFrame paints one frame and then asks scheduleFrame for the next, which stops after three.
 * setAngle only stores the position, which shows on the next frame drawn.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallario.flashlight.R;
import com.rallario.flashlight.partner.SizeScaler;

public class DialView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Horizontal position of the panel as a fraction of the free width: 0 puts it at the left edge
	 * and 1 puts it flush with the right edge.
	 */
	float angle = 0;
	
	private SizeScaler scaler;
	
	//要绘制背影
	private Bitmap backBitmap;
	//要绘制的刻度盘面板
	Bitmap dialBitmap;
	
	private int backWidth;
	private int backHeight;
	
	/**
	 * Set once surfaceChanged has sized the bitmaps and rectangles; drawFrame does nothing before
	 * that.
	 */
	boolean ready = false;
	//绘制的面板区域范围
	int viewWidth = 2;
	int viewHeight = 2;
	int dialDrawWidth;
	int dialDrawHeight;
	private Context context;
	Paint paint;
	Rect shaderRect;
	Rect destRect;
	Rect srcRect;
	SurfaceHolder holder;
	
	private Handler frameHandler = new DialHandler(this);
	private boolean pendingReset;
	private int frameCount;
	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		
		shaderRect = new Rect();
		destRect = new Rect();
		srcRect = new Rect();
		
		paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		
	}
	
	// Keeps redrawing for a few frames after the last reset.
	private void scheduleFrame(long delay)
	{
		// A reset sends its first message at count 0, and each later call adds one, so after two
		// more messages the count reaches 3 and the chain stops until the next reset.
		if (pendingReset) {
			pendingReset = false;
			frameCount = 0;
		}
		else {
			frameCount++;
		}
		
		if (frameCount < 3) {
			// A negative delay means the last frame took longer than 16 ms, so the next one is
			// sent at once; e.g. a 20 ms draw gives 16 - 20 = -4, which is clamped to 0.
			if (delay <= 0) delay = 0;
			frameHandler.sendEmptyMessageDelayed(1, delay);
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
					canvas.save();
					// Slides the panel across the free width and centres it vertically: with
					// viewWidth 720, dialDrawWidth 200 and angle 0.5, left = 520 * 0.5 = 260.
					int left = (int) ((viewWidth - dialDrawWidth) * angle);
					int top = (viewHeight - dialDrawHeight) / 2;
					destRect.set(left, top, dialDrawWidth + left, dialDrawHeight + top);
					// The paint carries the ruler shader, so this rectangle is filled with the
					// ruler tiled horizontally.
					canvas.drawRect(shaderRect, paint);
					canvas.drawBitmap(dialBitmap, srcRect, destRect, null);
					canvas.restore();
				}
			} finally {
				// The finally block runs even if drawing throws, so a locked canvas is always
				// posted and the surface is not left locked.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			scheduleFrame(16 - (System.currentTimeMillis() - start));
		}
	}
	
	private void resetAnimation()
	{
		pendingReset = true;
		frameCount = 0;
		scheduleFrame(-1);
	}

	public final void start()
	{
		resetAnimation();
	}

	/**
	 * Only stores the value; nothing is redrawn until a frame is scheduled, for example by start.
	 */
	public final void setAngle(float angle) {
		this.angle = angle;	
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		this.viewWidth = width;
		this.viewHeight = height;
		
		ready = true;
		
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's raw pixel size, so the ratios below are taken against the
        // bitmap's actual pixels rather than density-scaled ones.
        options.inScaled = false;
        options.inDither = true;
        
		// The isRecycled check skips a bitmap that surfaceDestroyed has already recycled.
		if (null != backBitmap && !backBitmap.isRecycled()) {
        	backBitmap.recycle();
        	backBitmap = null;
		}

        backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial_ruler, options);
        
        dialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial_panel, options);
        
        backWidth = backBitmap.getWidth();
        backHeight = backBitmap.getHeight();
        
        // Both images are scaled by these view-to-ruler ratios; e.g. a 1080-pixel-wide view over a
        // 540-pixel ruler gives sw = 2.0.
        double sw = ((double)viewWidth) / backWidth;
        double sh = ((double)viewHeight) / backHeight;
        scaler = new SizeScaler(sw, sh);
        
		int crW = scaler.scaleWidth(backBitmap.getWidth());
		int crH = scaler.scaleHeight(backBitmap.getHeight());
		
		dialDrawWidth = scaler.scaleWidth(dialBitmap.getWidth());
		dialDrawHeight = scaler.scaleHeight(dialBitmap.getHeight());
		
		backBitmap = Bitmap.createScaledBitmap(backBitmap, crW, crH, true);
		dialBitmap = Bitmap.createScaledBitmap(dialBitmap, dialDrawWidth, dialDrawHeight, true);
		
		final BitmapShader shader =
        new BitmapShader(backBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		
		shaderRect.set(0, 0, crW, crH);
		
		//原始图片的区域
		srcRect.set(0, 0, dialDrawWidth, dialDrawHeight);
		
        // Starts a fresh burst so the new layout is drawn at once.
        resetAnimation();
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (backBitmap != null) {
			backBitmap.recycle();
		}
	}
}
