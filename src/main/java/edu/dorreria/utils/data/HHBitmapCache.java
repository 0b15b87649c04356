package edu.dorreria.utils.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import edu.dorreria.utils.math.Units;

import java.io.File;

public class HHBitmapCache {

    private static HHBitmapCache instance;
    private LruCache<String , Bitmap> mMemoryCache;

    public static HHBitmapCache sharedInstance(){
        if ( instance == null ){
            instance = new HHBitmapCache();
        }
        return instance;
    }

    private HHBitmapCache( ){
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / Units.K);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String , Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each entry counts in kilobytes, the unit of cacheSize.
                return bitmap.getByteCount() / Units.K;
            }
        };
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when storage is mounted or built in and the directory is there,
        // and falls back to internal cache otherwise.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }



    /**
     * A miss decodes from disk but does not store the result; callers decide what to cache.
     * Sized loads are cached per path and size, apart from the full-size bitmap of a path.
     */
    private Bitmap hitFromCache(String iPath ,Integer reqWidth , Integer reqHeight ){
        Bitmap bitmap = mMemoryCache.get(sizedKey(iPath, reqWidth, reqHeight));
        if ( bitmap == null ){
            bitmap =  HHBitmapUtil.decodeSampledBitmapFromFile(iPath, reqWidth ,reqHeight );
            Log.i("bitmap cache", "cache miss");
        } else {
            Log.i(" bitmap cache" , "cache hit !" );
        }
        return bitmap;
    }

    /** The cache key of a sized load: apart from the full-size bitmap, which is keyed by its path. */
    private static String sizedKey(String iPath, Integer reqWidth, Integer reqHeight) {
        return iPath + "@" + reqWidth + "x" + reqHeight;
    }

    private void addBitmapToMemoryCache(String iPath, Bitmap bitmap) {
        if (mMemoryCache.get(iPath) == null) {
            mMemoryCache.put(iPath, bitmap);
        }
    }


    public  Bitmap loadBitmap(String iPath ) {
        Bitmap bitmap = mMemoryCache.get(iPath);
        if ( bitmap == null ) {
            // A decode that yields null is not cached, so the next call tries the file again.
            bitmap = HHBitmapUtil.decodeOriBitmapFromFile(iPath);
            if ( bitmap != null ) {
                addBitmapToMemoryCache(iPath, bitmap);
            }
        }
        return bitmap ;
    }

    public  Bitmap loadBitmap(String iPath  , int reqWidth, int reqHeight ){
        Bitmap bitmap ;
        if( reqWidth  < 1 || reqHeight<1 ){
           return  null ;
        }
        bitmap =   hitFromCache(iPath , reqWidth, reqHeight);
        if ( bitmap == null ){
            return  null;
        }else if ( bitmap != null && ( bitmap.getWidth()!= reqWidth || bitmap.getHeight()!= reqHeight) ) {
            bitmap = HHBitmapUtil.scaleImageTo(bitmap , reqWidth , reqHeight );
            // The first bitmap stored for a path and size stays; later resized results are returned
            // but not stored.
            addBitmapToMemoryCache(sizedKey(iPath, reqWidth, reqHeight), bitmap);
        }
        return bitmap ;
    }


    public  Bitmap loadBitmap(String iPath  , int reqWidth, int reqHeight , int degree   ){

        Bitmap bitmap ;
        if( reqWidth  < 1 || reqHeight<1 ){
            return  null ;
        }
        bitmap =   hitFromCache(iPath , reqWidth, reqHeight);
        if ( bitmap == null ){
            return  null ;
        }else  if ( bitmap != null ){
            // The decoded bitmap is cached, and transformed on every call, even on a cache hit,
            // because the cached entry carries no record of rotation.
            addBitmapToMemoryCache(sizedKey(iPath, reqWidth, reqHeight), bitmap);
            bitmap = HHBitmapUtil.transfromBitmap(bitmap, reqWidth, reqHeight , degree);
        }
        return bitmap ;
    }

}
