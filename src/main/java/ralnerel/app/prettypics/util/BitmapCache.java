/*
 * Caches bitmaps by integer position and tracks the lowest and highest keys put since the last
 * clear. Once it holds five or more entries, a put first evicts the half of that key range farther
 * from the new key, recycling each evicted bitmap. All public methods are synchronized on the
 * instance.
 */
package ralnerel.app.prettypics.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Bitmap cache keyed by position.
 * 
 */
public class BitmapCache {
    
    private static final int DEFAULT_CAPCITY = 5;
    private HashMap<Integer, Bitmap> m_cache;
    /**
     * Both bounds start at 0 and each put only widens them, so until an eviction moves a bound,
     * the tracked range always includes 0.
     */
    private int m_min;
    private int m_max;
    
    public BitmapCache(){
        m_cache = new HashMap<Integer, Bitmap>();
        m_min = 0;
        m_max = 0;
    }
    
    public synchronized void put(Integer key, Bitmap value) {
        if (m_cache.size() >= DEFAULT_CAPCITY){
            // Eviction runs before the new key widens the bounds, so the middle is computed from
            // the old range.
            reduceCache(key);
        }
        if (key < m_min){
            m_min = key;
        }
        if (key > m_max){
            m_max = key;
        }
        m_cache.put(key, value);
        Logger.i("BitmapCache: put " + key + " (min=" + m_min +" ,max=" + m_max);
    }
    
    public synchronized Bitmap get(Integer key) {
        Logger.i("BitmapCache: getting " + key + " (min=" + m_min +" ,max=" + m_max);
        return m_cache.get(key);
    }
    
    public synchronized void clear(){
        // The keys are copied first so that entries can be removed from the map while looping over
        // them.
        Set<Integer> keys = new HashSet<Integer>(m_cache.keySet());
        for (int k : keys){
            Bitmap bm = m_cache.remove(k);
            if (bm != null){
                bm.recycle();
            }
        }
        m_min = 0;
        m_max = 0;
    }
    
    private void reduceCache(Integer key){
        // For example, bounds 0..8 give a middle of 4. Key 2 removes keys 8, 7 and 6 and sets the
        // max to 5, while key 9 removes keys 0, 1 and 2 and sets the min to 3.
        int middle = (m_min + m_max)/2;
        if (key < middle){
            // Discard bitmaps above the middle.
            for (int i=m_max; i>middle+1; --i){
                Bitmap bm = m_cache.remove(i);
                if (bm != null){
                    bm.recycle();
                }
                Logger.i("BitmapCache: removing cache key = " + i);
            }
            m_max = middle+1;
        } else {
            // Discard bitmaps below the middle.
            for (int i=m_min; i<middle-1; ++i){
                Bitmap bm = m_cache.remove(i);
                if (bm != null){
                    bm.recycle();
                }
                Logger.i("BitmapCache: removing cache key = " + i);
            }
            m_min = middle-1;
        }
    }

}
