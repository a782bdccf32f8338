/*
 * Stores Users objects under two keys: mapTable by the first key passed to addObject, and
 * mapPasswords by the second, which getUserFromPassword and checkPassword read back. Both maps
 * reference the same instance, and removeObject and cleanDB take entries out of both. Absent keys
 * give a new plain Object rather than null.
 */
package com.pelrarex.svfpsmgr.structures.dr8_5_70;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SvUserMap { 
	
	public Map mapTable;
	public Map mapPasswords;
        Users user = null;

// --------------------------------------------------
	
	public SvUserMap(){
            mapTable = new HashMap();
            mapPasswords = new HashMap();
        }
	
	public void addObject(Object key1, Object key2, Object obj){
	
            try{
                mapTable.put(key1, obj);
                // A second user added with the same second key replaces the first in mapPasswords,
                // while both stay in mapTable.
                mapPasswords.put(key2, obj);
            }catch(RuntimeException e){
		e.printStackTrace();
		}
	}

// --------------------------------------------------
	
	public Object getObject(Object key){
            
            try {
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
	
	public void removeObject(Object key){
	
		try{

                    // Removes the user from both maps.
                    if(mapTable.containsKey(key))
                      mapPasswords.values().remove(mapTable.remove(key));

		}catch(RuntimeException e){
                    e.printStackTrace();;
		}

       }

// --------------------------------------------------
	
	public Object getUserFromPassword(Object key){
           
            try {
                // An unmatched second key returns a new Object, so check with checkPassword or
                // instanceof before casting to Users.
                if(mapPasswords.containsKey(key))
                  return mapPasswords.get(key);
                else
                  return new Object();
            }catch(RuntimeException e){
                e.printStackTrace();;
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
	
	public boolean checkPassword( Object key ){
	
            try{
                if(mapPasswords.containsKey(key))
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

            // Disposes each user reached through mapTable; values must be Users, or the cast
            // throws before the maps are cleared.
            Iterator it = mapTable.keySet().iterator();

            while(it.hasNext()){
                user = (Users)mapTable.get(it.next());		
                user.dispose();
            }

            mapTable.clear();
            mapPasswords.clear();
        }
}
