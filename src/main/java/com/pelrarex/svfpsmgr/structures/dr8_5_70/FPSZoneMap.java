/*
 * Indexes FPSZone objects twice, once under a zone key and once under a button key, with both maps
 * holding the same instance. Lookups return a new plain Object rather than null when a key is
 * absent, so callers must test the type before casting. cleanDB disposes every zone reached
 * through the first map and empties both maps.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FPSZoneMap { 
	
	public Map mapFPSZones;
	public Map mapFPSZoneBtns;
        /**
         * Scratch reference used only while cleanDB walks the map.
         */
        FPSZone fps = null;

// --------------------------------------------------
	
	public FPSZoneMap(){
            mapFPSZones = new HashMap();
            mapFPSZoneBtns = new HashMap();
        }
	
	public void addFPSZone(Object key1, Object key2, Object obj){
	
		// A repeated key replaces the earlier entry in that map only, so the replaced zone may
		// still be reachable through the other key.
		try{
			mapFPSZones.put(key1, obj);
                        mapFPSZoneBtns.put(key2, obj);
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}

// --------------------------------------------------
	
	public Object getObject(Object key){
            
		try{
			// An absent key yields new Object(), so casting the result to FPSZone without a check
			// throws ClassCastException.
			if(mapFPSZones.containsKey(key)){
				return mapFPSZones.get(key);
			}else
				return new Object();
                }catch(RuntimeException e){
			e.printStackTrace();
			return new Object();
		}catch(Exception e){
                    System.out.println("Got Exception trying to get FPS object for Key: "+key);
                    e.printStackTrace();
                    return new Object();
                }
	}

// --------------------------------------------------
	
	public Object getObjectByBtn(Object key)
        {
            try
            {
                    // Same placeholder rule as getObject, applied to the button-keyed map.
                    if( mapFPSZoneBtns.containsKey(key) )
                      return mapFPSZoneBtns.get(key);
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
			if(mapFPSZones.containsKey(key))
				return true;
			else
				return false;
		}catch(RuntimeException e){
			e.printStackTrace();
			return false;
		}
	}

// --------------------------------------------------
	
	public boolean checkMapByBtn(Object key){
	
		try{
			if(mapFPSZoneBtns.containsKey(key))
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

		// Every value must be an FPSZone, or the cast throws ClassCastException and neither map is
		// cleared.
		Iterator it = mapFPSZones.keySet().iterator();

		while(it.hasNext()){
			fps = (FPSZone)mapFPSZones.get(it.next());		
			fps.dispose();
		}

		mapFPSZones.clear();
                mapFPSZoneBtns.clear();
	}
}
