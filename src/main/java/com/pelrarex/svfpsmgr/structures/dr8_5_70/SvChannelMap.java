/*
 * Holds Channels objects in two HashMaps, mapTable under the first key and mapChannels under the
 * second, both pointing at the same instance. A lookup by either key returns a new plain Object
 * when the key is absent, never null, so results need a type check before use as Channels. cleanDB
 * calls dispose on each entry of mapTable and then empties both maps.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SvChannelMap { 
	
	public Map mapTable;
	public Map mapChannels;
        /**
         * Scratch reference reused by cleanDB.
         */
        Channels channel = null;

// --------------------------------------------------
	
	public SvChannelMap(){

                mapTable = new HashMap();
                mapChannels = new HashMap();
	}
	
	public void addObject(Object key1, Object key2, Object obj){
	
            // Putting an existing key overwrites only that map's entry, so the two maps can end up
            // different in size.
            try{
                mapTable.put(key1, obj);
                mapChannels.put(key2, obj);
            }catch(RuntimeException e){
		e.printStackTrace();
            }
	}

// --------------------------------------------------
	
	public Object getObject(Object key){
            
            try {
                // The containsKey test comes first, so a missing key gives a placeholder Object
                // instead of null.
                if(mapTable.containsKey(key))
                  return mapTable.get(key);
                else
                  return new Object();
            }catch(RuntimeException e){
                e.printStackTrace();
		return new Object();
            }
	}

// --------------------------------------------------
	
	public Object getObjectByChannel(Object key){
            
            try {
                // Looks up by the second key passed to addObject, with the same placeholder on a
                // miss.
                if(mapChannels.containsKey(key))
                  return mapChannels.get(key);
                else
                  return new Object();
            }catch(RuntimeException e){
                System.out.println(" Error trying to access FPS Object.");
                e.printStackTrace();
                return new Object();
            }
	}
	
// --------------------------------------------------
	
	public boolean checkMap(Object key){
	
            try{
                if(mapTable.containsKey(key))
                        return true;
                else
                        return false;
            }catch(RuntimeException e){
                e.printStackTrace();
                return false;
            }
        }

// --------------------------------------------------
	
	public boolean checkMapByChannel(Object key){
	
		try{
			if(mapChannels.containsKey(key))
				return true;
			else
				return false;
		}catch(RuntimeException e){
			e.printStackTrace();
			return false;
		}
	}

// --------------------------------------------------
	
	public void cleanDB(){

		// Values must be Channels; any other type stops the loop with ClassCastException before
		// the maps are cleared.
		Iterator it = mapTable.keySet().iterator();

		while(it.hasNext()){
			channel = (Channels)mapTable.get(it.next());		
			channel.dispose();
		}

		mapTable.clear();
                mapChannels.clear();
	}
}
