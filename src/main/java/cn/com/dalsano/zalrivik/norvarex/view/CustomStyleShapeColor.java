/*
 * Tints a mask image with one colour: each mask pixel is combined with the parsed hex colour into
 * a new bitmap, which is then drawn into a fresh bitmap and shown as this view's image.
 * setImage(maskResId, iconHex) decodes the mask, builds the tinted pixels in getFrontPicture and
 * then displays them through compose, in that order, because compose reads the resultBitmap that
 * getFrontPicture fills.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CustomStyleShapeColor extends ImageView {
	private static final String TAG = "";
	private Context mcontext;
	private Bitmap maskBitmap;
	private Bitmap picBitmap;
	private Bitmap resultBitmap;
	private Bitmap composedBitmap;

	public CustomStyleShapeColor(Context context) {
		super(context);
		this.mcontext = context;
	}

	public CustomStyleShapeColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
	}

	public CustomStyleShapeColor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mcontext = context;
	}

	/**
	 * Shows the resource as it is, with no tinting.
	 */
	public void setImage(int mMaskResId) {
		this.setImageResource(mMaskResId);
	}

	public void setImage(int maskResId, String iconHex) {

		maskBitmap = BitmapFactory.decodeResource(mcontext.getResources(),
				maskResId, null);
		getFrontPicture(iconHex);

		compose();

	}

	private void getFrontPicture(String iconHex) {
		if (maskBitmap == null) {
			return;
		}
		final int width = maskBitmap.getWidth();
		final int height = maskBitmap.getHeight();
		// picBitmap and resultBitmap are reused while the mask keeps the same size, and made again
		// at the new size when it changes.
		if (picBitmap == null || picBitmap.isRecycled()
				|| picBitmap.getWidth() != width || picBitmap.getHeight() != height) {
			// ARGB_4444 keeps 4 bits per channel, so the tinted colours are rounded to 16 levels.
			picBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		if (resultBitmap == null || resultBitmap.getWidth() != width
				|| resultBitmap.getHeight() != height) {
			resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		int[] pixes = new int[width * height];
		int[] pixesMask = new int[width * height];

		picBitmap.getPixels(pixes, 0, width, 0, 0, width, height);
		maskBitmap.getPixels(pixesMask, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixes.length; i++) {
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on any other string.
			int clr = Color.parseColor(iconHex);
			pixes[i] = clr;

		}
		for (int i = 0; i < pixes.length; i++) {
			int maskcolor = pixesMask[i];

			// Only a pixel that is exactly 0, fully transparent black, is cleared; every other
			// pixel keeps just the colour bits its mask pixel also has.
			if (maskcolor == 0x00) {
				pixes[i] = 0x00;
			} else {
				// For colour #FF0000 (0xFFFF0000), an opaque white mask pixel 0xFFFFFFFF gives
				// 0xFFFF0000, and a half-transparent white 0x80FFFFFF gives 0x80FF0000, so the
				// mask's alpha and brightness shape the tint.
				pixes[i] = pixes[i] & pixesMask[i];
			}

		}

		resultBitmap.setPixels(pixes, 0, width, 0, 0, width, height);

	}

	private void compose() {
		// A new bitmap is made on every call, unlike picBitmap and resultBitmap.
		composedBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap
				.getHeight(), Bitmap.Config.ARGB_4444);

		if (composedBitmap != null && !composedBitmap.isRecycled()) {

		} else {
			Log
					.e(TAG, "compose ERROR: composedBitmap is not valuable");
			return;
		}

		if (resultBitmap != null && !resultBitmap.isRecycled()) {

		} else {
			Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
			return;
		}

		Canvas canvas = new Canvas(composedBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);

		canvas.restore();

		setImageBitmap(composedBitmap);
	}

}
