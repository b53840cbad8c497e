/*
 * Fetches bitmaps for ImageViews and listeners and caches them in the shared MemoryCache and a
 * per-instance FileCache. On a memory hit, downloadImage answers at once. On a miss it records a
 * PhotoInfoBean in the pending list and submits a PhotosLoader, which reads the cache file or
 * downloads into it, stores the bitmap under the URL first requested and posts a BitmapDisplayer.
 * The pending list is the state that ties these steps together: imageViewReused checks it so a
 * view that asked for a newer URL gets no stale bitmap, and BitmapDisplayer removes the entry
 * after notifying its listener. An OutOfMemoryError while queueing or downloading abandons all
 * pending requests and empties the memory cache.
 */
package com.braranex.tvexplorer.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images on a 10-thread pool, trying the memory cache, then the file cache, then the
 * network. Results are delivered on the main thread. downalodInfoList holds pending requests; an
 * entry leaves it once its result is delivered, its download fails or a newer request for the
 * same view replaces it.
 */
public class ImageDownloader {
	/**
	 * Static instance handed out by getInstance. clearResources and reset set it to null, and
	 * after that download failures skip their cleanup in getBitmap.
	 */
	private static ImageDownloader imageDownloader = null;
	FileCache fileCache;
	MemoryCache memoryCache;
	ExecutorService executorService;
	/**
	 * Pending requests, at most one per ImageView. The list is synchronized, but steps that search
	 * and then change it also lock it explicitly so the index they find stays valid.
	 */
	List<PhotoInfoBean> downalodInfoList; 
	public static final String DEBUG_TAG = ImageDownloader.class.getSimpleName();
	/**
	 * Main-looper handler, reassigned by every constructor; pool threads use it to run
	 * BitmapDisplayer and to send null to listeners on failure.
	 */
	private static Handler uiHandler=null; 
	public interface ImageDownloadListener{
		public void imageDownloaded(Bitmap bitmap);
	}

	/**
	 * Detaches each pending listener, clears its view's drawable and drops the static instance;
	 * the pool and both caches are left as they are.
	 */
	public void clearResources() {
		if (imageDownloader != null) {
			synchronized (downalodInfoList) {
			Iterator<PhotoInfoBean> iterator = downalodInfoList.listIterator();
			while (iterator.hasNext()) {
				PhotoInfoBean photoInfoBean = iterator.next();
				photoInfoBean.listener = null;
				if (photoInfoBean.imageView != null) {
					AndroidUtils.clearDrawable(photoInfoBean.imageView.get());
				}
			}
			downalodInfoList.clear();
			}
			imageDownloader = null;
		}
	}

	/**
	 * Works like clearResources, but also empties both caches and calls shutdownNow, which
	 * interrupts running downloads. This object's pool then rejects new tasks, and getInstance
	 * builds a fresh downloader.
	 */
	public void reset() {
		if (imageDownloader != null) {
			synchronized (downalodInfoList) {
			Iterator<PhotoInfoBean> iterator = downalodInfoList.listIterator();
			while (iterator.hasNext()) {
				PhotoInfoBean photoInfoBean = iterator.next();
				photoInfoBean.listener = null;
				if (photoInfoBean.imageView != null) {
					AndroidUtils.clearDrawable(photoInfoBean.imageView.get());
				}
			}
			downalodInfoList.clear();
			}
			memoryCache.clear();
			fileCache.clear(); //remove the temp files
			imageDownloader = null;
			executorService.shutdownNow();
		}
	}

	/**
	 * Drops pending requests and in-memory bitmaps but keeps the cached files, the pool and the
	 * static instance.
	 */
	public void clearCache() {
		synchronized (downalodInfoList) {
		Iterator<PhotoInfoBean> iterator = downalodInfoList.listIterator();
		while (iterator.hasNext()) {
			PhotoInfoBean photoInfoBean = iterator.next();
			photoInfoBean.listener = null;
			if (photoInfoBean.imageView != null) {
				AndroidUtils.clearDrawable(photoInfoBean.imageView.get());
			}
		}
		memoryCache.clear();
		downalodInfoList.clear();
		}
	}

	public ImageDownloader(Context context){
		// Each instance gets its own FileCache and pool, while MemoryCache.getInstance gives all
		// instances the same memory cache.
		fileCache = new FileCache(context);
		memoryCache= MemoryCache.getInstance();
		executorService=Executors.newFixedThreadPool(10);
		downalodInfoList=Collections.synchronizedList(new ArrayList<PhotoInfoBean>());
		uiHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Builds a new downloader, with its own file cache and pool, from
	 * AndroidUtils.applicationContext when no static instance is set, and returns the static instance.
	 */
	public static ImageDownloader getInstance(Context context){
		if (imageDownloader == null) {
			imageDownloader = new ImageDownloader(AndroidUtils.applicationContext);
		}
		return imageDownloader;
	}

	public Bitmap getBitmap(String url){
		// Looks in the memory cache only and starts no download, using the same "http" test as
		// downloadImage.
		if(url==null || !url.contains("http")){
			return null;
		}
		final Bitmap bitmap = memoryCache.get(url);
		return bitmap;
	}
	
	/**
	 * A memory hit is delivered synchronously on the calling thread before this method returns; a
	 * miss returns at once and the result arrives later on the main thread.
	 */
	public void downloadImage(final String url, final ImageView imageView, final ImageDownloadListener listener){
		if(url==null || !url.contains("http")){
			Logger.log(DEBUG_TAG, "Invalid URL : " + url);
			return;
		}
		final Bitmap bitmap =memoryCache.get(url);
		if(bitmap != null){
			Logger.log(DEBUG_TAG, "found in memory "+url);
			Logger.log("ImageInfo", "Image Info of " + url);
			if (url.contains("dim")) {
				Logger.log("ImageInfo", "Requested W x H " + url.substring(url.lastIndexOf("dim")));
			}
			Logger.log("ImageInfo", "Mem cache gave " + bitmap.getWidth() + "x" + bitmap.getHeight() );

			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}

			if (listener != null) {
				listener.imageDownloaded(bitmap);
			}

		}else
		{
			final PhotoInfoBean infoBean=new PhotoInfoBean(url, imageView, listener);
			synchronized (downalodInfoList) {
				// a newer request for the same view replaces the pending one
				if (imageView != null) {
					// remove goes through PhotoInfoBean.equals, which matches by view here. The
					// earlier request for this view leaves the list, and its in-flight result is
					// skipped later if its URL differs.
					downalodInfoList.remove(infoBean);
				}
				downalodInfoList.add(infoBean);
			}
			try {
				// Only an OutOfMemoryError from queueing is handled below; other failures to queue
				// are ignored.
				queueRequest(infoBean);
			} catch (Throwable ex) {
				// Abandons every pending request, this one included: views are cleared, each
				// listener that is still reachable is sent null on the main thread, and the list
				// and memory cache are emptied.
				if (ex instanceof OutOfMemoryError) {
					System.gc();
					if (downalodInfoList != null) {
						synchronized (downalodInfoList) {
						Iterator<PhotoInfoBean> iterator = downalodInfoList.listIterator();
						while (iterator.hasNext()) {
							// A catch for each entry keeps one failing entry from stopping the
							// sweep.
							try {
								final PhotoInfoBean photoInfoBean = iterator.next();
								if (photoInfoBean.imageView != null) {
									AndroidUtils.clearDrawable(photoInfoBean.imageView.get());
								}
								final ImageDownloadListener pendingListener = photoInfoBean.listener.get();
								if (pendingListener != null) {
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											pendingListener.imageDownloaded(null);
										}
									} );
								}

								photoInfoBean.listener = null;
							} catch (Exception e) {
							}
						}
						downalodInfoList.clear();
						}
					}
					memoryCache.clear();
					System.gc();
				}
			}
		}
	}


	private void queueRequest(PhotoInfoBean infoBean){
		Logger.log(DEBUG_TAG, "queueRequest "+infoBean.url);
		executorService.submit(new PhotosLoader(infoBean));
	}

	/**
	 * Runs on a pool thread and tries the cache file before the network. A redirect rewrites
	 * photoToLoad.url and recurses, while the file key stays the first URL. Any failure returns
	 * null.
	 */
	private Bitmap getBitmap(final PhotoInfoBean photoToLoad) {
		Logger.log("ImageInfo", "Image Info of " + photoToLoad.url);

		PhotoInfoBean tempphoto = photoToLoad;

		if (photoToLoad.url.contains("dim")) {
			Logger.log("ImageInfo", "Requested W x H " + photoToLoad.url.substring(photoToLoad.url.lastIndexOf("dim")));
		}

		// Keyed by originalURLWithoutAnyRedirect, so every hop of a redirect reads and writes the
		// same file.
		File f=fileCache.getFile(photoToLoad.originalURLWithoutAnyRedirect);

		//from SD cache
		Bitmap b = decodeFile(f);
		if(b!=null){

			Logger.log(DEBUG_TAG, "found in file  "+photoToLoad.url);
			Logger.log("ImageInfo", "Flie cache gave " + b.getWidth() + "x" + b.getHeight() );
		}
		else{

			//from web
			try{
				Logger.log(DEBUG_TAG, "queueRequest to Server : "+photoToLoad.url);
				URL imageUrl = new URL(photoToLoad.url);
				HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
				// Installs a process-wide default authenticator on each download; it answers any
				// challenge to any HttpURLConnection in the app with fixed guest credentials.
				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(
								"guest", "PASSWORD_PLACEHOLDER".toCharArray());
					}
				});
				// Allows 20 seconds for connecting and for each read; a timeout throws into the
				// catch below.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setInstanceFollowRedirects(true);

				int code =	conn.getResponseCode();

				// Redirects that the connection still reports, such as between http and https, are
				// retried with the Location URL by calling this method again.
				if (code == 302 || code == 307) {
					String location = conn.getHeaderField("Location");
					Logger.log(DEBUG_TAG, photoToLoad.url + " response code " + code );
					Logger.log(DEBUG_TAG, "Retry with " + location );
					photoToLoad.url = location;
					b = getBitmap(photoToLoad);
					return b;


				} else if (code == 401) {
					// 401 and 404 return null without entering the catch. The entry stays pending
					// until BitmapDisplayer passes null to its listener and removes it.
					Logger.log("ImageInfo", "401 received for: " + photoToLoad.url);
					b = null;
				} else if (code == 404) {
					Logger.log("Image Error", "404 received for: " + tempphoto.url);
					b = null;
				} else {
					try {
						// For other error statuses getInputStream throws, and the catch below
						// handles that as a failed download.
						InputStream is = conn.getInputStream();
						try {
							// Streams close in reverse order of opening, and the connection is
							// disconnected even when the copy fails.
							OutputStream os = new FileOutputStream(f);
							try {
								AndroidUtils.CopyStream(is, os);
							} finally {
								os.close();
							}
						} finally {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
					// Decoding from the written file means the body is cached before it is used; a
					// body that is not an image decodes to null.
					b = decodeFile(f);
					if (b != null) {
						Logger.log("ImageInfo", "For " + photoToLoad.url + " Server Gave " + b.getWidth() + "x" + b.getHeight());
					}
				}

			} catch(Throwable ex){
				// After clearResources or reset the static instance is null, and the failure only
				// becomes a null result.
				if (imageDownloader != null) {
					Logger.log(DEBUG_TAG, "Download Failed for "+photoToLoad.url);
					ex.printStackTrace();
					// Same sweep as in downloadImage: every pending request is abandoned and the
					// memory cache is emptied.
					if (ex instanceof OutOfMemoryError) {
						Logger.log(DEBUG_TAG, "MPOOM Before : "+ Runtime.getRuntime().freeMemory());
						System.gc();
						synchronized (downalodInfoList) {
						Iterator<PhotoInfoBean> iterator = downalodInfoList.listIterator();
						while (iterator.hasNext()) {
							try {
								final PhotoInfoBean photoInfoBean = iterator.next();
								if (photoInfoBean.imageView != null) {
									AndroidUtils.clearDrawable(photoInfoBean.imageView.get());
								}
								final ImageDownloadListener pendingListener = photoInfoBean.listener.get();
								if (pendingListener != null) {
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											pendingListener.imageDownloaded(null);
										}
									} );
								}

								photoInfoBean.listener = null;
							} catch (Exception e) {
							}
						}
						downalodInfoList.clear();
						}

						memoryCache.clear();
						System.gc();
						Logger.log(DEBUG_TAG, "MPOOM After : "+ Runtime.getRuntime().freeMemory());
					} else {
						// On other errors only this request is dropped and its listener sent null, unless
						// its view has since been given another url. indexOf matches through
						// PhotoInfoBean.equals.
						synchronized (downalodInfoList) {
						int index = downalodInfoList.indexOf(photoToLoad);
						if (index > -1 && !imageViewReused(photoToLoad)) {
							if (downalodInfoList.get(index).listener != null) {
								// take the listener now, the entry is removed before the post runs
								final ImageDownloadListener failedListener = downalodInfoList.get(index).listener.get();
								if (failedListener != null) {
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											try {
												failedListener.imageDownloaded(null);
											} catch (Exception e) {
											}

										}
									} );
								}
							}
							downalodInfoList.remove(index);
						}
						}
					}
				}
				// Every path through the catch ends with null. PhotosLoader still posts a
				// BitmapDisplayer, which finds no entry if it was removed above.
				b=null;
			}
		}
		return b;
	}

	//decodes image file
	private Bitmap decodeFile(File f){
		// Returns null when the file is absent (the usual cache miss), cannot be read or is not a
		// decodable image.
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			o.inPurgeable = true;
			o.inInputShareable = true;

			FileInputStream stream;
			stream = new FileInputStream(f);
			try {
				Bitmap inBitmap = BitmapFactory.decodeStream(stream);
				return inBitmap;
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
		}  catch(IOException e2){
			e2.printStackTrace();
		}
		return null;
	}

	//Task for the queue
	class PhotosLoader implements Runnable {
		PhotoInfoBean photoToLoad;
		PhotosLoader(PhotoInfoBean photoToLoad){
			this.photoToLoad=photoToLoad;
		}

		@Override
		public void run() {
			// Checks before the fetch and again after it, so a view that moved to another URL in
			// the meantime gets no stale bitmap, although the bitmap is still cached.
			try{
				if(!imageViewReused(photoToLoad)){
					Bitmap bmp = getBitmap(photoToLoad);

					// Cached under the URL first requested, which is the key downloadImage looks
					// up; a null bitmap adds no bytes to the size.
					memoryCache.put(photoToLoad.originalURLWithoutAnyRedirect, bmp);
					if(!imageViewReused(photoToLoad)){
						BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
						uiHandler.post(bd);
					}
				}
			}catch(Exception e){
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the pending entry equal to this request and returns true when that entry's url
	 * differs, meaning a newer request replaced this one. Example: view V asks for A, then for B;
	 * B's bean replaces A's, so for A indexOf finds B's bean, B differs from A, and A's result is
	 * dropped. With no entry it returns false.
	 */
	boolean imageViewReused(PhotoInfoBean photoToLoad){
		synchronized (downalodInfoList) {
		int index = downalodInfoList.indexOf(photoToLoad);
		if(index > -1 && downalodInfoList!= null && downalodInfoList.size() > index && downalodInfoList.get(index) != null) {
			String tag=downalodInfoList.get(index).url;
			if(tag == null || !tag.equals(photoToLoad.url)){
				Logger.log("AndroidUtils", "imageViewReused " + photoToLoad.url);
				return true;
			}

		}
		}
		return false;
	}


	//Used to display bitmap in the UI thread
	class BitmapDisplayer implements  Runnable{
		Bitmap bitmap;
		PhotoInfoBean photoToLoad;
		public BitmapDisplayer(Bitmap b, PhotoInfoBean p){bitmap=b;photoToLoad=p;}
		@Override
		public void run()
		{
			try
			{
				// Runs on the main thread. Sets the view only while it still wants this URL, then
				// notifies and removes the list entry. A null bitmap leaves the view as it is but
				// still sends null to the listener.
				if(imageViewReused(photoToLoad))
					return;
				if(bitmap!=null){
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					// Scales the drawable to the screen density held in
					// AndroidUtils.displayMetrics.
					bd.setTargetDensity(AndroidUtils.displayMetrics);

					if (photoToLoad.imageView != null) {
						ImageView imageView = photoToLoad.imageView.get();
						if (imageView != null) {
							imageView.setImageDrawable(bd);
						}
					}
				}

				synchronized (downalodInfoList) {
				// The listener is taken from the entry found through equals, which is normally
				// this same bean.
				int index = downalodInfoList.indexOf(photoToLoad);

				if (index > -1) {
					final PhotoInfoBean bean = downalodInfoList.get(index);
					if (bean.listener != null) {
						final ImageDownloadListener listener = bean.listener.get();

						if (listener != null) {
							listener.imageDownloaded(bitmap);
						}
					}
					downalodInfoList.remove(index);
				}
				}

			}catch(Exception e){

			}
		}
	}

	class PhotoInfoBean {
		/**
		 * url follows redirects, while originalURLWithoutAnyRedirect keeps the requested URL as
		 * the cache key.
		 */
		String url, originalURLWithoutAnyRedirect;
		/**
		 * Weak references keep pending requests from holding views or listeners alive; get() may
		 * return null by the time a result arrives.
		 */
		WeakReference<ImageView> imageView;
		WeakReference<ImageDownloadListener> listener;

		public PhotoInfoBean(String url, ImageView imageView, ImageDownloadListener listener) {
			this.url=url;
			this.originalURLWithoutAnyRedirect = url;
			if (imageView != null) {
				this.imageView = new WeakReference<ImageView>(imageView);
			}
			// Wrapped even when the argument is null, so the field itself is null only after a
			// clearing step sets it.
			this.listener = new WeakReference<ImageDownloader.ImageDownloadListener>(listener);
		}

		@Override
		public boolean equals(Object view) {
			// With a view, two beans are equal when the other bean also has a view and both refer
			// to the same ImageView; without a view, they are equal when the URLs match.
			return imageView != null ? ((PhotoInfoBean) view).imageView != null && imageView.get() == ((PhotoInfoBean) view).imageView.get() : url.equals(((PhotoInfoBean) view).url);
		}

	}

}
