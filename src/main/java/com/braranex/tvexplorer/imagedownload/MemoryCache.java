/*
 * Holds decoded bitmaps in one process-wide, access-ordered map and keeps their total pixel bytes
 * within a limit. put adds the new bitmap's bytes and evicts least recently used entries until the
 * total fits the limit. get drops entries whose bitmap was recycled and adjusts the total.
 */
package com.braranex.tvexplorer.imagedownload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PushNotificationUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	private static MemoryCache memoryCache=null;

	private static final String TAG = ImageDownloader.DEBUG_TAG;

	/**
	 * With access order set to true, get moves an entry to the end, so iteration starts at the
	 * least recently used entry.
	 */
	private Map<String, Bitmap> cache=Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(10, 1.5f, true));//Last argument true for LRU ordering
	
	private long size=0;//current allocated size
	/**
	 * Used only when no context is given; with a context, the constructor replaces it.
	 */
	private long limit=1000000;//max memory in bytes

	public MemoryCache(Context _context){
		if (_context != null) {
			ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
			// The memory class is in megabytes; for example, 64 gives 67,108,864 bytes, so the
			// limit is 8,388,608, or 4,194,304 on devices flagged by PushNotificationUtils.
			int memoryClass = am.getMemoryClass() * 1024 * 1024;
			Logger.log(TAG, "maxMemory " + Runtime.getRuntime().maxMemory());
			if (PushNotificationUtils.isAmazonDevice()) {
				setLimit(memoryClass/16);
			} else {
				setLimit(memoryClass/8);
			}
		}
	}

	public static MemoryCache getInstance() {
		if (memoryCache == null) {
			memoryCache = new MemoryCache(AndroidUtils.applicationContext);
		}
		return memoryCache;
	}

	//Changes internal cache size
	public void setLimit(long new_limit){
		limit=new_limit;
	}

	public synchronized Bitmap get(String id){

		Bitmap bitmap=null;
		try {
			bitmap = cache.get(id);

			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					return bitmap;
				} else {
					size-=getSizeInBytes(bitmap);
					cache.remove(id);
					bitmap = null;
				}
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			bitmap = null;
		}
		return bitmap;
		

	}

	/**
	 * Replacing a key first subtracts the old bitmap's bytes, so each key is counted once; null
	 * bitmaps count as zero.
	 */
	public synchronized void put(String id, Bitmap bitmap){
		try{
			if(cache.containsKey(id))
				size-=getSizeInBytes(cache.get(id));
			cache.put(id, bitmap);
			size+=getSizeInBytes(bitmap);
			checkSize();
		} catch(Throwable th){
			th.printStackTrace();
		}
	}

	private void checkSize() {
		// Example: with a limit of 8,000,000 and a size of 9,000,000, the oldest entries are
		// removed until the size is at most 8,000,000; the bitmap just put can be removed too if
		// it alone exceeds the limit.
		if(size>limit){
			//least recently accessed item will be the first one iterated
			Iterator<Map.Entry<String, Bitmap>> iter=cache.entrySet().iterator(); 
			while(iter.hasNext()){
				Map.Entry<String, Bitmap> entry=iter.next();
				size-=getSizeInBytes(entry.getValue());
				iter.remove();
				if(size<=limit)
					break;
			}
			Logger.log(TAG, "Clean cache. New size " + cache.size());

		}
	}

	/**
	 * Empties the map and resets the total; the bitmaps are not recycled.
	 */
	public synchronized void clear() {
		try{
		cache.clear();
		size=0;
		}catch(NullPointerException ex){
			ex.printStackTrace();
		}
	}

	long getSizeInBytes(Bitmap bitmap) {
		// Row bytes times height; for example, a 200x100 ARGB_8888 bitmap has 800-byte rows,
		// giving 80,000.
		return bitmap==null ? 0 : bitmap.getRowBytes()*bitmap.getHeight(); 
	}
}
