/*
 * Draws the scanner overlay on top of the camera preview. Each onDraw asks the CameraManager
 * singleton for the framing rectangle and darkens everything outside it. Without a result bitmap
 * it also draws corner brackets, a scan line that moves down 5 px per frame and wraps, a centred
 * prompt, and candidate points. It then schedules a redraw of just the frame region 10 ms later,
 * which keeps the animation going. Points passed to addPossibleResultPoint collect in a set. The
 * next frame draws them as large opaque dots, and the frame after that redraws them as small faded
 * dots.
 */
package com.priberix.wms.picker.orderscan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.orderscan.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

	/**
	 * Static, so each constructed instance overwrites it. It scales cornerLength, the prompt text
	 * size and the prompt's offset below the frame.
	 */
	private static float density;// 屏幕密度
	private Paint paint;// 画笔对象
	private Bitmap resultBitmap;
	private final int maskColor;;
	private final int resultColor;
	private final int possiblePointColor;
	private String scanText;// 扫描文字
	/**
	 * 边角的长度
	 */
	private int cornerLength;

	/**
	 * Points drawn large in the previous frame, redrawn small and faded in this one; null when the
	 * previous frame had none.
	 */
	private Collection<ResultPoint> lastResultPoints;

	/**
	 * Collects points between frames; onDraw swaps in a fresh set after drawing, so each point is
	 * shown large only once.
	 */
	private Collection<ResultPoint> possibleResultPoints;

	/**
	 * Current scan line y in view pixels; it starts at frame.top and advances 5 px per draw.
	 */
	private int scanLineY;
	private int frameBottom;

	/**
	 * Makes the scan line start position come from the first non-null frame only; a later change
	 * of the framing rect does not reset it.
	 */
	boolean rectInitialized;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Corner bracket arm length of 20 dp in pixels, e.g. density 2.0 gives 40 px.
		cornerLength = (int) (20 * density);

		// 初始化画笔
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		possiblePointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
		scanText = getResources().getString(R.string.scan_text);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A null frame draws nothing and returns before the delayed redraw is posted, so the
		// animation starts only once something else invalidates the view.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		if (!rectInitialized) {
			rectInitialized = true;
			scanLineY = frame.top; // 设置扫描线的起始位置为取景框的最上方
			frameBottom = frame.bottom;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The four rectangles tile the whole view outside the frame. The +1 on right and bottom
		// leaves the frame's own edge row and column unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(0xFF);
			// Placed at the frame's top-left, replacing the corners, scan line and points for as
			// long as it is set.
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			paint.setColor(getResources().getColor(R.color.common_blue));
			// Each corner is an L of two bars, one cornerLength long and one 10 px thick; e.g.
			// left 100 and cornerLength 40 gives a top bar spanning x 100 to 140 and y top to
			// top+10.
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + 10, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top
					+ cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + 10, paint);
			canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top
					+ cornerLength, paint);

			canvas.drawRect(frame.left, frame.bottom - 10, frame.left
					+ cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength,
					frame.left + 10, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 10,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 10, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint);

			// 绘制扫描线
			scanLineY += 5;
			// With top 200 and bottom 600 the line is drawn at 205, 210 and so on. When it reaches
			// 600 it snaps back to 200 and is drawn there.
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			canvas.drawRect(frame.left + 5, scanLineY - 2, frame.right - 5,
					scanLineY + 2, paint);

			// 绘制扫描线结束
			paint.setColor(Color.WHITE);
			// Alpha is set after setColor because setColor replaces the whole ARGB value,
			// including alpha.
			paint.setTextSize(16 * density);
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			// Centred horizontally using the measured width of scanText; the baseline sits 30 dp
			// below the frame's bottom edge.
			canvas.drawText(getResources().getString(R.string.scan_text),
					(width - paint.measureText(scanText)) / 2, frame.bottom
							+ (30 * density), paint);

			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastResultPoints;
			// An empty set clears lastResultPoints. Otherwise the set is handed over to
			// lastResultPoints and replaced, so points added during this draw go to the next
			// frame.
			if (currentPossible.isEmpty()) {
				lastResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastResultPoints = currentPossible;
				paint.setAlpha(0xFF);
				paint.setColor(possiblePointColor);
				for (ResultPoint point : currentPossible) {
					// Point coordinates are treated as relative to the frame's top-left, hence the
					// frame.left and frame.top offsets.
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 6.0f, paint);
				}
			}
			// currentLast was captured before the swap, so these are the previous frame's points,
			// drawn at 3 px and half alpha.
			if (currentLast != null) {
				paint.setAlpha(0x7F);
				paint.setColor(possiblePointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							+ point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rectangle,
			// not the entire viewfinder mask.
			postInvalidateDelayed(10, frame.left, frame.top, frame.right,
					frame.bottom);
		}
	}

	/**
	 * Returns the view to scanning mode; invalidate redraws the whole view, and that draw posts
	 * the delayed redraw again.
	 */
	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Only adds to the set; nothing is drawn until the next onDraw.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
