package com.cyranex.activities.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyranex.activities.R;
import com.cyranex.activities.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Class ImageLoader.
 */
public class ImageLoader {

	/** The sTAG. */
	private static final String TAG = ImageLoader.class.getSimpleName();

	/** The cache. */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** The cache dir. */
	private File cacheDir;

	/** The default stub for images with non yet defined width/height. */
	private int stub_id = R.drawable.placeholder_large;

	/** The displayed images. */
	private ArrayList<String> displayedImages = new ArrayList<String>();

	/** The context. */
	private Context context;

	/** The have rounded conders. */
	private boolean haveRoundedCorders = false;
	/**
	 * One of the margin is enough to say that we need to have rounded corner<br>
	 * <br>
	 * We have 4 corners with 4 booleans to show is the corner is rounded or not
	 */
	private boolean roundTopLeftCorner, roundTopRightCorner, roundBottomLeftCorner, roundBottomRightCorner;

	/** The required_size. */
	private int REQUIRED_SIZE = 70;

	/** The adapter. */
	private BaseAdapter adapter;

	/** The bg resource. */
	private int bgResource = 0;

	/** The rounded intrensic range. */
	private float rounded_intrensic = 2f;

	/** The destory cahe. */
	private boolean destroyCahe = false;

	private Thread thumbnailUpdaterThread;
	private boolean stopped = true;
	/**
	 * These totals are shared by all ImageLoader instances and are changed only by the loader and
	 * eviction code.
	 */
	private static long sTotalCacheSize = 0;
	private static long sTotalImage = 0;

	private PhotosQueue photosQueue = new PhotosQueue();

	/** The photo loader thread. */
	private PhotosLoader photoLoaderThread = new PhotosLoader();

	private int maxAllowedItems = 50;

	/**
	 * Instantiates a new image loader.
	 * 
	 * @param context
	 *            the context
	 * @param cacheDir
	 *            the cache dir
	 */
	public ImageLoader(Context context, File cacheDir) {
		this.destroyCahe = false;
		// One below normal priority, so decoding yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		// The application context is kept instead of the caller's context.
		this.context = context.getApplicationContext();
		this.cacheDir = cacheDir;

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Instantiates a new image loader.
	 * 
	 * @param context
	 *            the context
	 * @param cacheDir
	 *            the cache dir
	 * @param internsic
	 *            the rounded corner intrinsic value
	 */
	public ImageLoader(Context context, File cacheDir, float internsic) {
		this.destroyCahe = false;
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		this.context = context.getApplicationContext();
		this.cacheDir = cacheDir;

		int density = context.getResources().getDisplayMetrics().densityDpi;
		this.rounded_intrensic = internsic;
		// This overwrites internsic only for the listed densities. Any other density keeps the
		// value passed in.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 5f);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 5f);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 3f);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 2f);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 0.5f);
			break;
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Constructor with BaseAdapter. It's necessary to update the adapter to
	 * preform lazy loading images.
	 * 
	 * @param context
	 *            the context
	 * @param cacheDir
	 *            the cache dir
	 * @param adapter
	 *            the adapter
	 */
	public ImageLoader(Context context, File cacheDir, BaseAdapter adapter,
			float internsic) {
		this.destroyCahe = false;
		this.context = context.getApplicationContext();
		this.adapter = adapter;
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		int density = context.getResources().getDisplayMetrics().densityDpi;
		this.rounded_intrensic = internsic;
		// This uses different dp values from the two-argument float constructor for XHIGH and
		// XXHIGH.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 5f);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 5f);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 3f);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 1.5f);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			rounded_intrensic = CommonUtils.dipToPixelNew(context, 1.0f);
			break;
		}
		this.cacheDir = cacheDir;
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (adapter != null)
			startAdapterUpdaterThread();
	}

	/**
	 * Gets the stub_id.
	 * 
	 * @return the stub_id
	 */
	public int getStub_id() {
		return stub_id;
	}

	/**
	 * Sets the stub_id.
	 * 
	 * @param stub_id
	 *            the stub_id to set
	 */
	public void setStub_id(int stub_id) {
		this.stub_id = stub_id;
	}

	/**
	 * Start adapter updater thread.
	 */
	private void startAdapterUpdaterThread() {
		this.stopped = false;
		this.thumbnailUpdaterThread = new Thread(new Runnable() {

			public void run() {
				// While stopped is false, this refreshes the adapter on the main thread every 3
				// seconds so items pick up loaded thumbnails.
				while (!stopped) {
					try {
						Thread.sleep(3 * 1000);
						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (adapter != null) {
									synchronized (adapter) {
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
					} catch (InterruptedException e) {
						Log.e(TAG, "Exception: ", e);
					}

				}
			}
		});
		this.thumbnailUpdaterThread.start();
	}

	/**
	 * Display image.
	 * 
	 * @param url
	 *            the url
	 * @param context
	 *            the context
	 * @param imageView
	 *            the image view
	 */

	public void displayImage(String url, Context context, ImageView imageView) {

		// The list and the cache are shared with the loader thread, which changes them under the
		// cache lock.
		synchronized (cache) {
			// Removing and re-adding moves the URL to the end, so index 0 is always the least recently
			// displayed entry that clearInMemoryCache drops first.
			displayedImages.remove(url);
			displayedImages.add(url);

			// The tag must be set before queuing because the loader compares it with the URL before
			// posting the bitmap.
			imageView.setTag(url);

			if (cache.containsKey(url)) {
				setImageBitmap(imageView, cache.get(url), bgResource, stub_id, true);
			} else {
				queuePhoto(url, context.getApplicationContext(), imageView);

				// The bitmap is usually not cached yet, so the stub shows until the loader posts the
				// real bitmap.
				setImageBitmap(imageView, cache.get(url), bgResource, stub_id, true);
			}
		}
	}

	/**
	 * Queue photo.
	 * 
	 * @param url
	 *            the url
	 * @param context
	 *            the context
	 * @param imageView
	 *            the image view
	 */
	private void queuePhoto(String url, Context context, ImageView imageView) {
		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		if (photosQueue != null && imageView != null) {
			// Drops earlier requests for this view, so a reused view receives only its latest URL.
			photosQueue.Clean(imageView);
			PhotoToLoad p = new PhotoToLoad(url, imageView);
			if (photosQueue.photosToLoad != null
					&& photosQueue.photosToLoad.size() >= 0) {

				synchronized (photosQueue.photosToLoad) {
					photosQueue.photosToLoad.push(p);
					// Wakes the loader thread if it is waiting on an empty stack.
					photosQueue.photosToLoad.notifyAll();
				}
			}
		}
		// Thread.start may be called only once, so the loader starts lazily on the first request
		// and never again.
		if (photoLoaderThread != null
				&& photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	/**
	 * Decode file.
	 * 
	 * @param f
	 *            the f
	 * @return the bitmap
	 */
	private Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPurgeable = true;
			o.inInputShareable = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			o.inJustDecodeBounds = true;

			InputStream readHeaderStream = new FileInputStream(f);
			BitmapFactory.decodeStream(readHeaderStream, null, o);

			try {
				readHeaderStream.close();
			} catch (IOException e) {
				Log.e(TAG, "Exception: ", e);
			}

			// Find the nearest power-of-2 (the 'inSampleSize' value for
			// "BitmapFactory.Options":
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;

			// sets the correct scale
			int scale = 1;
			// Halve both sides until either would drop below REQUIRED_SIZE. For a 1000x600 file
			// with REQUIRED_SIZE 70 the halvings give 500x300, 250x150 and 125x75, so scale is 8,
			// and 62 < 70 stops the loop. An unreadable file reports negative bounds, so scale
			// stays 1 and the second decode returns null.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			try {
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream fis = new FileInputStream(f);
				Bitmap bitmap1 = BitmapFactory.decodeStream(fis, null, o2);
				fis.close();
				return bitmap1;
			} catch (Exception e) {
				Log.e(TAG, "Exception: ", e);
			}
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * Gets the bitmap.
	 * 
	 * @param url
	 *            the url
	 * @return the bitmap
	 */
	private Bitmap getBitmap(String url) {
		Bitmap b = null;
		if (cache.containsKey(url) && cache.get(url) != null) {
			b = cache.get(url);
		} else {
			// from file
			String filename = CommonUtils.getMd5For(url);
			// The same URL always maps to the same file name in cacheDir.
			File f = new File(cacheDir, filename);
			float densityMultiplier = 1;
			// The corner radius in pixels is rounded_intrensic times the screen density, truncated
			// to int. For example, 3 at density 2.0 gives 6.
			if (rounded_intrensic == 2f) {
				densityMultiplier = 2 * context.getResources()
						.getDisplayMetrics().density;
			} else {
				densityMultiplier = rounded_intrensic
						* context.getResources().getDisplayMetrics().density;
			}
			b = decodeFile(f);
			if (b != null) {

				if (haveRoundedCorders) {
					b = ImageHelper.getRoundedCornerBitmap(b,
							(int) densityMultiplier, roundTopLeftCorner,
							roundTopRightCorner, roundBottomLeftCorner,
							roundBottomRightCorner);
				}
			}
			if (b == null) {
				// from network
				try {

					// If readFromNetwork returns null, copyStream fails and the file at f is
					// deleted, is.close() throws, and b ends up null. A failed copy leaves no
					// cache file, so the network is tried again next time.
					InputStream is = readFromNetwork(new URL(url));

					// The download goes to the cache file first and is decoded from there, so
					// later calls for this URL read from disk.
					OutputStream os = new FileOutputStream(f);
					boolean copied = copyStream(is, os);
					os.close();
					if (!copied)
						f.delete();
					is.close();

					b = decodeFile(f);
					if (b != null) {

						if (haveRoundedCorders) {
							b = ImageHelper.getRoundedCornerBitmap(b,
									(int) densityMultiplier, roundTopLeftCorner,
									roundTopRightCorner, roundBottomLeftCorner,
									roundBottomRightCorner);
						}
					}
				} catch (Exception ex) {
					Log.e(TAG, "Exception: ", ex);
					b = null;
				}
			}

		}
		return b;
	}

	private void printCacheSize() {
	}

	/**
	 * Sets the image bitmap.
	 * 
	 * @param imageView
	 *            the image view
	 * @param bitmap
	 *            the bitmap
	 * @param bgResource
	 *            the bg resource
	 * @param stub_id
	 *            the stub_id
	 * @param needDefault
	 *            the need default
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap,
			int bgResource, int stub_id, boolean needDefault) {
		// The background is applied only with a real bitmap. With needDefault false, a null bitmap
		// leaves the view unchanged.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setBackgroundResource(bgResource);
		} else if (needDefault)
			imageView.setImageResource(stub_id);

	}

	/**
	 * Read from network.
	 * 
	 * @param url
	 *            the url
	 * @return the input stream
	 */
	private synchronized InputStream readFromNetwork(URL url) {
		InputStream is = null;
		try {
			// Turns '+' into "%20" before the request is built.
			url = new URL(url.toString().replace("+", "%20"));

			HttpGet httpRequest = null;
			httpRequest = new HttpGet(url.toString());
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// Buffering reads the whole body into memory, so the returned stream stays readable
			// after the response is done. Any failure returns null.
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					entity);
			is = bufferedHttpEntity.getContent();
			// The body is in memory now, so the client's connections are released.
			httpclient.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return is;

	}

	/**
	 * Copy stream.
	 * 
	 * @param is
	 *            the is
	 * @param os
	 *            the os
	 * @return false if the copy failed part way
	 */
	private boolean copyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				// Copies in 1024-byte chunks until end of stream. Errors are not thrown but
				// returned as false, so the caller can drop the partial file.
				int count = is.read(bytes, 0, 1024);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
			os.flush();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Gets the max allowed items.
	 * 
	 * @return the max allowed items
	 */
	private int getMaxAllowedItems() {
		return maxAllowedItems;
	}

	/**
	 * Sets the max allowed items.
	 * 
	 * @param maxAllowedItems
	 *            the new max allowed items
	 */
	public void setMaxAllowedItems(int maxAllowedItems) {
		this.maxAllowedItems = maxAllowedItems;
	}

	/**
	 * This class uses ImageHelper to have rounded corners<br>
	 * <br>
	 * NOTE: If you want to have all the corners rounded, set all the margins
	 * true
	 * 
	 * @param roundTopLeftCorner
	 *            the top left corner
	 * @param roundTopRightCorner
	 *            the top right corner
	 * @param roundBottomLeftCorner
	 *            the bottom left corner
	 * @param roundBottomRightCorner
	 *            the bottom right corner
	 */
	public void setHaveRoundedCorners(boolean roundTopLeftCorner,
			boolean roundTopRightCorner, boolean roundBottomLeftCorner,
			boolean roundBottomRightCorner) {
		// A single true corner is enough to turn rounding on.
		haveRoundedCorders = roundTopLeftCorner | roundTopRightCorner
				| roundBottomLeftCorner | roundBottomRightCorner;
		this.roundTopLeftCorner = roundTopLeftCorner;
		this.roundTopRightCorner = roundTopRightCorner;
		this.roundBottomLeftCorner = roundBottomLeftCorner;
		this.roundBottomRightCorner = roundBottomRightCorner;
	}

	/**
	 * Sets the image size.
	 * 
	 * @param size
	 *            the new image size
	 */
	public void setImageSize(int size) {
		this.REQUIRED_SIZE = size;
	}

	/**
	 * Sets the cache dir.
	 * 
	 * @param cacheDir
	 *            the new cache dir
	 */
	public void setCacheDir(File cacheDir) {
		// Unlike the constructors, this does not create the directory.
		this.cacheDir = cacheDir;
	}

	public void destoryMemoryCache(String ClassName) {
		destoryMemoryCache(new ArrayList<String>(), ClassName);
	}

	private void destoryMemoryCache(ArrayList<String> except, String ClassName) {
		// Besides emptying the cache, this stops the loader thread at its next pass.
		destroyCahe = true;
		if (cache != null) {
			synchronized (cache) {
				if (displayedImages != null && displayedImages.size() > 0) {
					String str;
					ArrayList<String> removeUrls = new ArrayList<String>();
					for (int i = 0; i < displayedImages.size(); i++) {
						str = displayedImages.get(i);
						// The public overload passes an empty list, so every displayed URL with a
						// cached bitmap is recycled.
						if (!except.contains(str)) {
							removeUrls.add(str);
							Bitmap bt = cache.get(str);
							if (bt != null) {
								synchronized (ImageLoader.class) {
									sTotalCacheSize -= (cache.get(str).getWidth()
											* cache.get(str).getHeight() * 4f);
									sTotalImage--;
								}
								cache.get(str).recycle();
								cache.remove(str);
							}
						}
					}
					for (String s : removeUrls) {
						displayedImages.remove(s);
					}
				}
			}
		}
		printCacheSize();

	}

	/**
	 * Clean memory cache.
	 */
	private void clearInMemoryCache() {
		if (cache != null) {
			synchronized (cache) {
				if (displayedImages != null
						&& displayedImages.size() > getMaxAllowedItems()) {
					String str;
					ArrayList<String> removeUrls = new ArrayList<String>();
					// drop the oldest 20% of the displayed images
					int count = (int) (displayedImages.size() * 0.2f);
					for (int i = 0; i < count; i++) {

						str = displayedImages.get(i);
						removeUrls.add(str);
						Bitmap bt = cache.get(str);
						if (bt != null) {
							synchronized (ImageLoader.class) {
								sTotalCacheSize -= (cache.get(str).getWidth()
										* cache.get(str).getHeight() * 4f);
								sTotalImage--;
							}
							cache.get(str).recycle();
							cache.remove(str);
						}
					}
					for (String s : removeUrls) {
						displayedImages.remove(s);
					}
				}
			}
		}
		printCacheSize();
	}

	/**
	 * Gets the cache size.
	 * 
	 * @return the cache size
	 */
	public float getCacheSize() {
		return sTotalCacheSize;
	}

	/**
	 * Sets the destory cache.
	 * 
	 * @param destroyCache
	 *            the new destory cache
	 */
	public void setDestroyCache(boolean destroyCache) {
		this.destroyCahe = destroyCache;
	}

	/**
	 * The Class BitmapDisplayer.
	 */
	// Used to display bitmap in the UI thread
	private class BitmapDisplayer implements Runnable {
		
		/** The imageView. */
		ImageView imageView;

		/** The bitmap. */
		Bitmap bitmap;

		/**
		 * Instantiates a new bitmap displayer.
		 * 
		 * @param b
		 *            the b
		 * @param i
		 *            the i
		 */
		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			setImageBitmap(imageView, bitmap, bgResource, stub_id, true);
		}
	}

	private class PhotosLoader extends Thread {
		public void run() {
			try {
				while (true) {
					// Once destroyCahe is set, the loop exits at its next pass. queuePhoto starts
					// the thread only in state NEW, so later requests stay queued and are never
					// loaded.
					if (destroyCahe) {
						break;
					}
					// thread waits until there are images in the
					// queue to be loaded

					// The check and the wait share the lock, so a push cannot slip in between.
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0)
							photosQueue.photosToLoad.wait();
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							// Popping from the stack loads the most recently requested image
							// first, which favours the views just scrolled to.
							photoToLoad = photosQueue.photosToLoad.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.url);
						// Eviction runs before the new bitmap is added, so the cache can briefly
						// hold one more than maxAllowedItems.
						if (cache.size() > getMaxAllowedItems()) {
							ImageLoader.this.clearInMemoryCache();
						}
						if (bmp != null) {
							synchronized (cache) {
								cache.put(photoToLoad.url, bmp);
							}
							// This estimate assumes 4 bytes per pixel, so 125x75 adds 37,500. It
							// is static, so the total is shared by every loader and changed under
							// the class lock.
							synchronized (ImageLoader.class) {
								sTotalCacheSize += (bmp.getWidth() * bmp.getHeight() * 4f);
								sTotalImage++;
							}
							printCacheSize();
							if (photoToLoad.imageView != null) {
								// The view may have been reused for another URL since this request
								// was queued. The bitmap is posted only when the tag still
								// matches, and it stays cached either way.
								Object tag = photoToLoad.imageView.getTag();
								// Check if image has been changed
								if (tag != null
										&& ((String) tag)
												.equals(photoToLoad.url)) {
									BitmapDisplayer bd = new BitmapDisplayer(bmp,
											photoToLoad.imageView);
									// ImageView may be changed only on the main thread, so the
									// display is posted to the view's main looper.
									Handler handler = new Handler(
											photoToLoad.imageView.getContext()
													.getMainLooper());
									handler.post(bd);
								}
							}
						}
					}
					// Either an interrupt flag or an InterruptedException from wait ends the
					// thread.
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
				// allow thread to exit
			}
		}
	}

	/**
	 * The Class PhotosQueue.
	 */
	private class PhotosQueue {

		/** The photos to load. */
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		/**
		 * Clean.
		 * 
		 * @param image
		 *            the image
		 */
		public void Clean(ImageView image) {
			if (image != null) {
				for (int j = 0; j < photosToLoad.size();) {
					try {
						// Compares by reference. The index advances only when nothing was removed,
						// because remove shifts the later elements down.
						if (photosToLoad.get(j).imageView == image) {
							photosToLoad.remove(j);
						} else
							++j;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * The Class PhotoToLoad.
	 */
	private class PhotoToLoad {

		/** The url. */
		public String url;

		/** The image view. */
		public ImageView imageView;

		/**
		 * Instantiates a new photo to load.
		 * 
		 * @param u
		 *            the u
		 * @param i
		 *            the i
		 */
		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}
}
