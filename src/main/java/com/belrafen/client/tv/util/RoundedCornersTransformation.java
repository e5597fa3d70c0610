/*
 * A Glide bitmap transformation that center-crops the image to the requested size and then
 * repaints it through a shader onto an ARGB_8888 bitmap with rounded corners. The lower part is
 * then repainted square, so only the top corners stay rounded on images taller than 100 pixels.
 */
package com.belrafen.client.tv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

	private float radius;

	/**
	 * Default corner radius of 4 pixels.
	 */
	public RoundedCornersTransformation() {
		this(4);
	}

	/**
	 * adjust the corner radius
	 *
	 * @param radius
	 */
	public RoundedCornersTransformation(int radius) {
		super();
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap bitmap = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		return roundBitmap(pool, bitmap);
	}

	private Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// A pooled bitmap of the same size is reused when available; otherwise a new one is
		// allocated.
		Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// CLAMP tiling is enough because the shader covers exactly the bitmap's own bounds.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// 从y=100往下画直角矩形，覆盖下方的圆角
		RectF rect = new RectF(0, 100, bitmap.getWidth(), bitmap.getHeight());
		// For a 200x150 image with radius 4, the round rect rounds all four corners. This rect
		// then repaints y=100..150, restoring the square bottom corners. The 100 is fixed in
		// pixels and does not depend on the radius.
		canvas.drawRect(rect, paint);

		return result;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
	}

}
