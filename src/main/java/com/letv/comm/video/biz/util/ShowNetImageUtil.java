/*
 * Shows network images in Views through a file cache. Each URL maps to one ".temp" file in the
 * cache's temp directory. If that file exists it is decoded and shown at once. Otherwise a
 * placeholder drawable is shown and a FinalHttp download writes the file: on success the file is
 * shown, and on failure the partial file is deleted. The view's tag holds the running HttpHandler,
 * so the next call on the same view cancels the older download. show picks the image or the
 * background by view type, while show2Background always sets the background with a caller-given
 * corner radius.
 */
package com.letv.comm.video.biz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.commons_utils.FileUtil;
import com.letv.android.remotecontrol.commons_utils.LogUtil;
import com.letv.shared.widget.BorderedRoundedCornersImageView;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class ShowNetImageUtil {

	private static FinalBitmap finalBitmap;
	private static Executor exec = Executors.newFixedThreadPool(3);

	public static void show(Context context, final View imageView, String url, int default_res_id) {
		if (!TextUtils.isEmpty(url)) {
				try {
					// Cancels a download still running from an earlier call on this view, so that
					// download's callback does not later overwrite this URL's image. Any exception
					// from the unchecked cast or from cancelling is ignored.
					if (imageView.getTag() != null && imageView.getTag() instanceof HttpHandler) {
						HttpHandler<File> previous = (HttpHandler<File>) imageView.getTag();
						previous.cancel(true);
					}
				} catch (Exception e) {
				}
				// The same URL always maps to the same file, so a finished download serves as the
				// cache hit for later calls.
				final String tempFilePath = getPath(url);
				if (hasFile(tempFilePath)) {
					showHeadPic2Bg(imageView, tempFilePath);
				} else {
					// A zero resource id falls back to R.drawable.pic_default as the placeholder.
					if (default_res_id != 0)
					showHeadPic2Bg(imageView, default_res_id);
					else showHeadPic2Bg(imageView, R.drawable.pic_default);
					FinalHttp finalHttp = new FinalHttp();
					HttpHandler<File> handler = finalHttp.download(url, tempFilePath,new AjaxCallBack<File>() {
								@Override
								public void onSuccess(File t) {
									LogUtil.d("ss", "success");
									showHeadPic2Bg(imageView, t.getAbsolutePath());
									super.onSuccess(t);
								}
								
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									LogUtil.e("ss", "faile " + errorNo, t);
									// Removes the partial file; otherwise hasFile would treat it
									// as a finished cache entry on the next call.
									new File(tempFilePath).delete();
									super.onFailure(t, errorNo, strMsg);
								}
							});
					// Stored so that the next show call on this view can find and cancel this
					// download.
					imageView.setTag(handler);
				}
		}
	}
	
	private static void showHeadPic2Bg(final View imageView, final String path) {
		Bitmap bmp = getBitmap(imageView, path);
		if (imageView instanceof ImageView) {
			// The radius is half the current width, so a view 120 px wide gets radius 60 on every
			// corner. A view not yet laid out reports width 0, which gives radius 0. Rounded views
			// get the bitmap as their background, not as their image.
			if (imageView instanceof BorderedRoundedCornersImageView) {
				int r = imageView.getWidth()/2;
				BorderedRoundedCornersImageView biv = (BorderedRoundedCornersImageView) imageView;
				biv.setCornerRadii(r, r, r, r);
				biv.setRoundBackground(true);
				biv.setBackground(new BitmapDrawable(bmp));
			} else ((ImageView)imageView).setImageBitmap(bmp);
		} else imageView.setBackground(new BitmapDrawable(bmp));
	}
	private static void showHeadPic2Bg(final View imageView, int resid) {
		if (imageView instanceof ImageView) {
			if (imageView instanceof BorderedRoundedCornersImageView) {
				int r = imageView.getWidth()/2;
				BorderedRoundedCornersImageView biv = (BorderedRoundedCornersImageView) imageView;
				biv.setCornerRadii(r, r, r, r);
				biv.setBackgroundResource(resid);
			} else ((ImageView)imageView).setImageResource(resid);
		} else imageView.setBackgroundResource(resid);
	}
	
	public static void show2Background(Context context, final View imageView, String url, final int r) {
		if (!TextUtils.isEmpty(url)) {
			try {
				if (imageView.getTag() != null && imageView.getTag() instanceof HttpHandler) {
					HttpHandler<File> previous = (HttpHandler<File>) imageView.getTag();
					previous.cancel(true);
				}
			} catch (Exception e) {
			}
			final String tempFilePath = getPath(url);
			// On a cache hit this path string stays as the tag. The next call's instanceof
			// HttpHandler check then skips it, so there is nothing to cancel.
			imageView.setTag(tempFilePath);
			if (hasFile(tempFilePath)) {
				showPic2Bg(imageView, r,tempFilePath);
			} else {
				imageView.setBackgroundResource(R.drawable.pic_default);
				FinalHttp finalHttp = new FinalHttp();
				HttpHandler<File> handler = finalHttp.download(url, tempFilePath,new AjaxCallBack<File>() {
							@Override
							public void onSuccess(File t) {
								LogUtil.d("ss", "success");
								showPic2Bg(imageView, r, t.getAbsolutePath());
								super.onSuccess(t);
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								LogUtil.e("ss", "faile " + errorNo, t);
								new File(tempFilePath).delete();
								super.onFailure(t, errorNo, strMsg);
							}
						});
				imageView.setTag(handler);
				// Here the radius is the caller's r, not derived from the width as in show.
				if (imageView instanceof BorderedRoundedCornersImageView) {
					BorderedRoundedCornersImageView biv = (BorderedRoundedCornersImageView) imageView;
					biv.setCornerRadii(r, r, r, r);
				}
			}
		}
	}
	
	/**
	 * If setting the background throws a RuntimeException, the bitmap is posted to the view's
	 * queue through SetBgRunable. That retry sets only the background, not the corner radii.
	 */
	private static void showPic2Bg(final View imageView, final int r, final String path) {
		Bitmap bmp = getBitmap(imageView, path);
		try {
			imageView.setBackground(new BitmapDrawable(bmp));
			if (imageView instanceof BorderedRoundedCornersImageView) {
				BorderedRoundedCornersImageView biv = (BorderedRoundedCornersImageView) imageView;
				biv.setCornerRadii(r, r, r, r);
			}
		} catch (RuntimeException e) {
			// 一般是这是子线程中调用这个方法导致的异常
			imageView.post(
					new SetBgRunable(imageView, bmp)
					);
		}
	}
	
	 /**
	  * Holds the view and bitmap for a deferred background update that runs later on the view's
	  * message queue.
	  */
	 private static class SetBgRunable implements java.lang.Runnable {
		 private View view;
		 Bitmap bmp;
		 public SetBgRunable(final View imageView, Bitmap bmp) {
			 view = imageView;
			 this.bmp = bmp;
		}
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			view.setBackground(new BitmapDrawable(bmp));
		}
	 }

	/**
	 * Returns null if decoding fails; every exception is caught and printed. Views larger than 10
	 * px in both directions get a two-pass decode scaled to the view. Smaller or unmeasured views
	 * decode the file at full size.
	 */
	@SuppressWarnings("deprecation")
	private static Bitmap getBitmap(final View imageView, final String path) {
		Bitmap bmp = null;
		try {
			int dw = imageView.getWidth();
			int dh = imageView.getHeight();
			if (dw > 10 && dh > 10) {
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and
				// returns no pixels.
				bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);

				int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
						/ (float) dh);
				int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
						/ (float) dw);

				// Example: an 800x600 image in a 200x200 view gives heightRatio 3 and widthRatio
				// 4. The larger value, 4, becomes inSampleSize. If either ratio is 1 or less, no
				// downsampling is applied.
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio <= widthRatio) {
						heightRatio = widthRatio;
					}
					bmpFactoryOptions.inSampleSize = heightRatio;
				}

				bmpFactoryOptions.inJustDecodeBounds = false;
				// ARGB_4444 uses two bytes per pixel instead of four, at the cost of colour depth.
				bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bmpFactoryOptions.inPurgeable = true;
				bmpFactoryOptions.inInputShareable = true;
				bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
			} else {
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bmpFactoryOptions.inPurgeable = true;
				bmpFactoryOptions.inInputShareable = true;
				bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	public static String getPath(final String url) {
		LogUtil.d("ss", "getPath " + url);
		final String tempFilePath = getTempPath() + URLEncoder.encode(url)
				+ ".temp";
		LogUtil.d("ss", "getPath " + tempFilePath);
		return tempFilePath;
	}

	/**
	 * Creates the directory when it is missing, so downloads can write into it right away.
	 */
	public static String getTempPath() {
		String path = FileUtil.getLetvCacheDir() + "/temp/";
		File f = new File(path);
		if (!f.exists() || f.isFile()) {
			f.mkdirs();
		}
		return path;
	}

	/**
	 * 删除所有临时文件去
	 */
	public static void clearTempPath() {
		try {
			LogUtil.d("ss", "clear temp");
			File f = new File(getTempPath());
			if (f.exists()) {
				if (f.isDirectory()) {
					// Deletes only the directory's direct entries, then the directory itself. The
					// next getTempPath call recreates the directory.
					String[] ls = f.list();
					for (int i = 0; i < ls.length; i++) {
						String tpath = f.getAbsoluteFile() + "/" + ls[i];
						boolean re = new File(tpath).delete();
						LogUtil.d("ss", "delete file " + i + " " + tpath + " "
								+ re);
					}
				}
				boolean re = f.delete();
				LogUtil.d("ss", "delete file  p " + f.getAbsolutePath() + " "
						+ re);
			}
		} catch (Exception e) {
			LogUtil.e("ss", e.getMessage(), e);
		}
	}

	/**
	 * Only existence is checked, not size or whether the file decodes.
	 */
	public static boolean hasFile(String tempFilePath) {
		return new File(tempFilePath).exists();
	}

}
