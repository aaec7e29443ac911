/*
 * Keeps up to five recently used place-detail messages in one static LRU cache, created on the
 * first add; lookups before any add return null or false.
 */
package com.obrivel.uptourism.util;

import android.support.v4.util.LruCache;

import com.obrivel.uptourism.data.POIDetailedMessage;

public class POICache {

    private static int size = 5;
    private static LruCache<String,POIDetailedMessage> poiCache = null;
    public static void add(POIDetailedMessage message){

        if (poiCache == null){

            poiCache = new LruCache<String, POIDetailedMessage>(size);
        }

        // Keys are trimmed here, but get, exist and remove use the id as given, so callers must
        // pass it without surrounding spaces.
        poiCache.put(message.getPoiId().trim(),message);
    }

    public static POIDetailedMessage get(String id){

        if (poiCache != null){

           return poiCache.get(id);
        }

        return null;
    }

    public static boolean exist(String id){

        if (poiCache == null){

            return false;
        } else if (poiCache.get(id) != null){

            return true;
        } else{

            return false;
        }
    }

    public static void remove(String id){

        if (poiCache != null){
            poiCache.remove(id);
        }
    }

    public static void removeAll()
    {
      if(poiCache != null) {
          poiCache.evictAll();
      }
    }
}
