/*
 * Draws the drawable as a filled circle inside the padding, using a BitmapShader that center-crops
 * it, then strokes a border ring outside it. onDraw works out the content box, the outer radius
 * (half the shorter side) and the inner radius (outer minus the border). It rebuilds the shader
 * only when the drawable object or the content size changes, so most redraws reuse it. Drawables
 * that are not bitmaps are first rendered into an ARGB bitmap.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvetra.jcbc4coach.R;

/**
 * ImageView that draws its picture center-cropped into a circle, ringed by a border
 * (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	// The shader is rebuilt only when the drawable or the size changes.
	private Drawable shaderDrawable;
	private int shaderWidth;
	private int shaderHeight;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The border width defaults to 0 (no ring) and the color to black.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// Example: a 100x80 content box with a 4 px border gives outer 40 and inner 36; the stroke
		// at radius 38, 4 px wide, covers 36 to 40.
		float outer = Math.min(w, h) / 2f;
		float inner = outer - borderWidth;

		Drawable d = getDrawable();
		// The drawable is compared by reference, together with the content size.
		if (d != shaderDrawable || w != shaderWidth || h != shaderHeight) {
			// These fields must be set before makeShader, because toBitmap falls back to
			// shaderWidth and shaderHeight for drawables with no intrinsic size.
			shaderDrawable = d;
			shaderWidth = w;
			shaderHeight = h;
			bitmapPaint.setShader(makeShader(d, cx, cy, inner));
		}
		// inner is zero or less when the border is as wide as the outer radius; then only the ring
		// is drawn.
		if (bitmapPaint.getShader() != null && inner > 0) {
			canvas.drawCircle(cx, cy, inner, bitmapPaint);
		}
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	/** A shader that scales the picture to cover the circle of the given radius, centered. */
	private BitmapShader makeShader(Drawable d, float cx, float cy, float radius) {
		Bitmap bitmap = toBitmap(d);
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return null;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger of the two scales covers the circle, cropping the other axis. E.g. radius 36
		// and a 200x100 bitmap: max(0.36, 0.72) = 0.72, giving 144x72.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Moves the scaled bitmap's center onto (cx, cy), e.g. x offset cx - 72 for the 144 px
		// width above.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(matrix);
		return shader;
	}

	private Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Other drawables (colors, shapes) are drawn at their own size, or the view's.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : shaderWidth;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : shaderHeight;
		// Both sizes are positive, since onDraw returns early on an empty content box before this
		// can run.
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds are restored after drawing, so its own layout elsewhere is
		// unchanged.
		Rect bounds = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(canvas);
		d.setBounds(bounds);
		return bitmap;
	}
}
