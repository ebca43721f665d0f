/*
 * Bitmap helpers that draw a Drawable into a new Bitmap and decode image files at reduced size.
 * The file paths first decode only the bounds to learn the picture size, derive an inSampleSize
 * from it, then decode the pixels. readBitmapAutoSize takes its options from setBitmapOption, so
 * the file is read twice. computeSampleSize only returns a size and leaves decoding to its caller.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class ImageUtil {

	/**
	 * 从Drawable获取Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// Opaque drawables get RGB_565, two bytes per pixel and no alpha, others ARGB_8888. A
		// drawable with no intrinsic size reports -1, which createBitmap rejects.
		Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(),	drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
				Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(b);
		// Without bounds set here, the drawable would paint into whatever bounds it had before.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),	drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return b;
	}

	/**
	 * 将Drawable转化为Bitmap(按宽高)
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int width,int height) {

		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() !=
				PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888	: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);
		// Stretches the drawable to the requested size, ignoring its own aspect ratio.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;

	}

	/**
	 * 快速计算适当的图片SampleSize
	 */
	public static int computeSampleSize(String filePath,
			int reqWidth, int reqHeight,long reqMaxMemory) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;//图片位深度(决定图片质量)
		options.inJustDecodeBounds = true;//仅解码边界，若要分配空间请false
		BitmapFactory.decodeFile(filePath, options);

		int picture_width=options.outWidth;
		int picture_height=options.outHeight;

		long jvm_max_mem=Runtime.getRuntime().maxMemory();//调用虚拟机最大内存限制
		long jvm_free_mem=Runtime.getRuntime().freeMemory();
		long jvm_total_mem=Runtime.getRuntime().totalMemory();

		long jvm_memory=(long)(picture_width*picture_height*32/8);
		Log.e("computeSampleSize()", "\u865a\u62df\u673a\u6700\u5927\u5185\ufffd?"+jvm_max_mem/1024/1024+",\u53ef\u7528\u5185\u5b58:"+jvm_free_mem/1024/1024+",\u5f53\u524d\u603b\u5185\ufffd?"+jvm_total_mem/1024/1024+",\u56fe\u7247\ufffd?\ufffd\ufffd\u5185\u5b58:"+jvm_memory/1024/1024);

		// Width over height as a double: a 1000x1500 image gives ratio about 0.667.
		double ratio = (double) picture_width / picture_height; //长宽比

		double temp_margin=4d;//安全域，避免oom

		//ratio的缩放
		double s = 1024*1024;//最大1024*1024像素
		// Shapes a budget of s / temp_margin = 262144 pixels to the image's ratio, overwriting the
		// passed reqWidth and reqHeight. For 1000x1500 (ratio 0.667) this gives 627 high by 418
		// wide, under the 800 and 480 caps.
		reqHeight=(int)Math.round(Math.sqrt(s/(temp_margin*ratio)));
		reqWidth=(int)Math.round(reqHeight*ratio);

		if(reqHeight>800){
			reqHeight=800;
		}
		if(reqWidth>480){
			reqWidth =480;
		}

		long reqMemory=jvm_max_mem/8;//安全域，只读取当前最大分配内存/8
		if(reqMaxMemory>0 &&reqMemory>reqMaxMemory){
			reqMemory=reqMaxMemory;
		}

		// The same shaping applied to the byte budget at 4 bytes per pixel. With a 256 MB heap,
		// reqMemory is 32 MB and memHeight 3547, so the 627x418 limit wins.
		int memHeight = (int)Math.round(Math.sqrt(reqMemory/(temp_margin*ratio)));
		int memWidth = (int)Math.round(memHeight*ratio);

		if(memHeight>reqHeight){
			memHeight=reqHeight;
		}

		if(memWidth>reqWidth){
			memWidth=reqWidth;
		}

		// Raw height and width of image
		final int picHeight = options.outHeight;
		final int picWidth = options.outWidth;


		// Averages the integer height and width ratios: 1500/627 = 2 and 1000/418 = 2 give 2. A
		// picture smaller than the target gives 0, which is returned as 1.
		int samplesize = Math.round(picHeight / memHeight + picWidth / memWidth)/2;

		if(samplesize>0){
			return samplesize;
		}else{
			return 1;
		}

	}


	/**
	 * 从本地读取图片，按需求宽高，自动裁剪图片大小
	 */
	public static Bitmap readBitmapAutoSize(String imgPath,
			                                int reqWidth, int reqHeight) {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(imgPath);
			bis = new BufferedInputStream(fis);

			// 设置选项属性
			BitmapFactory.Options opts = setBitmapOption(imgPath,
					reqWidth, reqHeight);
			opts.inTargetDensity = VellezaApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
			opts.inScaled =true;//这两行是为了缩放图片，需要
			Bitmap bmp = BitmapFactory.decodeStream(bis, null, opts);

			return bmp;

		} catch (Exception e) {
			// Any failure, such as a missing file, ends with null being returned.
			e.printStackTrace();
		} finally {
			try {
				bis.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static BitmapFactory.Options setBitmapOption(String file,
			                                  int reqWidth, int reqHeight) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);

		final int height = opts.outHeight;
		final int width = opts.outWidth;


		opts.inDither = false; /* 不进行图片抖动处理 */
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888; /* 图片位深度 */
		opts.inSampleSize = 1;

		// Calculate inSampleSize
		if (height != 0 && width != 0 && reqWidth != 0 && reqHeight != 0) {

			// Averages the integer ratios, e.g. height 4000 and width 3000 asked at 800x480 give
			// (5 + 6) / 2 = 5. The decoder rounds values that are not powers of two down, so 5
			// decodes as 4, and it treats values below 1 as 1.
			int inSampleSize = (height / reqHeight + width / reqWidth)/2;

			if(inSampleSize>=0){
				opts.inSampleSize =inSampleSize;
			}else{
				opts.inSampleSize =1;
			}

		}

		/* 这里一定要将其设置回false，因为之前我们将其设置成了true
		 * 设置inJustDecodeBounds为true后，decodeFile并不分配空间，
		 * 但可计算出原始图片的长度和宽度，即opts.width和opts.height。
		 * opts会返回原始图片的长宽尺寸。
		 */

		opts.inJustDecodeBounds = false;

		return opts;
	}

}
