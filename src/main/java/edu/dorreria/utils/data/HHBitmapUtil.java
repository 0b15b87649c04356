/*
 * Bitmap helpers that decode files, reduce them by a power-of-two sample size, scale and rotate
 * them with a matrix, and write them under the temporary folder given by BimtStore.
 */
package edu.dorreria.utils.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brivenex.core.constants.BimtStore;

/**
 * 图片的解码、缩放、旋转与保存
 */
public class HHBitmapUtil {

	/**
	 * 按所需宽高采样解码，节省内存
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image would still be at least the requested
		// size. For example, a 4000x3000 image asked for at 1000x750 ends at 4 and decodes at
		// 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 原图解码
	 */
	public static Bitmap decodeOriBitmapFromFile(String path) {
		return HHFileUtil.getBitmapFromFile(path);
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 缩放到指定宽高并旋转degree度
	 */
	public static Bitmap transfromBitmap(Bitmap bitmap, int width, int height, int degree) {
		Matrix matrix = new Matrix();
		// Scaling is applied before rotation, so with 90 degrees a 200x100 bitmap asked for at
		// 100x50 comes out 50 wide and 100 tall.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以jpg保存到临时目录，返回绝对路径
	 */
	public static String saveBitmapFile(Bitmap bitmap, String name) {
		// No separator is inserted, so name is joined straight onto BimtStore.tmp. The path is
		// returned without checking the write.
		String path = BimtStore.tmp + name + ".jpg";
		HHFileUtil.writeBitmap2Path(bitmap, path);
		return path;
	}

}
