package com.ralronia.samradar.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralronia.samradar.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from its URL off the main thread and sets it on an ImageView on the main thread.
 * Images are kept in memory (shared by all loaders) and, unless turned off, in files under
 * Constant.SamRadar_imageCache on the external storage, which the settings screen clears.
 */
public class ImageLoader {

	private static final LruCache<String, Bitmap> sharedCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	public final LruCache<String, Bitmap> memoryCache = sharedCache;
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The URL each view waits for, so that a recycled row does not get an older image.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		this(context, true);
	}

	public ImageLoader(Context context, boolean fileCache) {
		if (!fileCache) {
			cacheDir = null;
		} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), Constant.SamRadar_imageCache);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = cacheDir == null ? null : new File(cacheDir, String.valueOf(url.hashCode()));
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap = Tools.getBitmap(url);
		if (bitmap != null && file != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}
}
