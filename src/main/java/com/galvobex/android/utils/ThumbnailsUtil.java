/*
 * Holds one shared map from an integer index to a path, and returns the caller's path when the
 * index has no entry.
 */
package com.galvobex.android.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ThumbnailsUtil {

	private HashMap<Integer, String> hash;

	@SuppressLint("UseSparseArrays") 
	private ThumbnailsUtil() {
		
		if (hash == null) {
			hash = new HashMap<Integer, String>();
		}
	}
	
	public static ThumbnailsUtil getInstance(){
		return SingleHolder.thumbnailsUtil;
	}

	public String MapgetHashValue(int pIndex,String pPath) {

		if (hash != null) {
			
			if (hash.containsKey(pIndex)) {
				return hash.get(pIndex);
			}
		}
		return pPath;
	}

	public void put(Integer pIndex, String pPath) {
		hash.put(pIndex, pPath);
	}

	public void clear(){
		hash.clear();
	}
	
	
	/**
	 * The holder class creates the single instance the first time getInstance reads it.
	 */
	private static class SingleHolder {
        private static ThumbnailsUtil thumbnailsUtil = new ThumbnailsUtil();
    }
	
}
