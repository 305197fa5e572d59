package com.prinono.pyhstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	/**
	 * Scales image down to fit in ww x hh (never up), then lowers the JPEG quality from quality
	 * in steps of 10 until the result is no larger than length bytes (the source file's size),
	 * down to 10. Returns the compressed image.
	 */
	public static Bitmap comp(Bitmap image, float ww, float hh, int quality, int length) {
		float scale = Math.min(1f, Math.min(ww / image.getWidth(), hh / image.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > length && quality > 10) {
			quality -= 10;
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		if (scaled != image) {
			scaled.recycle();
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * Writes bitmap to path as a JPEG.
	 */
	public static void saveBitmapFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A blurred copy of bitmap (three box-blur passes, radius 12), for the backdrop behind the
	 * avatar.
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, tmp, w, h, 12, 1, w);
			boxBlur(tmp, pixels, h, w, 12, w, 1);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	// One pass along lines of length len (step between pixels), lines apart by lineStep.
	private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			long a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[base + clamp(i, len) * step];
				a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
				int add = in[base + clamp(i + r + 1, len) * step];
				int sub = in[base + clamp(i - r, len) * step];
				a += (add >>> 24) - (sub >>> 24);
				red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
