package com.pelrarex.svscheduler.dr8_5_70;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers over caller-supplied maps of SchedEvent values; the two public maps are only cleared
 * here.
 */
public class EventMap 
{
        /**
         * mapEvents - Holds the SchedEvent objects.
        */
        public Map mapEvents = new TreeMap() ;              
        
        /**
         * mapTimes - Holds the event times.
        */
        public Map mapTimes = new TreeMap() ;               
        
        SchedEvent evt = null ;
        
        Calendar cal = null ;
        
        private final static String EVENT_TIME_NOW = "HH:mm" ;
        private final static String EVENT_DAY_OF_WEEK = "EEE" ;
        
        
        /** 
         * Unload the map data.
         */
        public void dispose()
        {
            // Both maps are emptied, not discarded, so the instance stays usable.
            mapEvents.clear() ;
            mapTimes.clear() ;
        }
        
        /**
         * Add an object to the map.
         * @param map Map to store object
         * @param key 
         * @param obj
         */
        public void addObject( Map map, Object key, Object obj)
        {
            try
            {
                // A duplicate key replaces the earlier value; a TreeMap rejects null or
                // incomparable keys, which is printed and swallowed.
                map.put(key, obj );
            }
            catch(RuntimeException e)
            { e.printStackTrace();
            }
        }
        
        /**
         * Returns an object based on the key
         * @param map
         * @param key
         * @return Object
         */
        public Object getObject( Map map, Object key)
        {
            try
            {
                // An absent key or a failed lookup yields a new plain Object rather than null.
                if(map.containsKey(key))
                    return map.get(key );
                else 
                    return new Object();
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
            }  
            return new Object();
        }    
        
        /**
         * Method iterates through the map and puts all events that are ready, whose time match the time param
         * and that are scheduled for today into another map
         * @param map
         * @param String time
         * @return map of matching objects, could be 0 size if none matched.
         */
        public Map getAllObjects( Map map , String time)
        {
            Map curEvents = new TreeMap() ;
            
            int ptr = 0 ;
            cal = Calendar.getInstance();
            
            SimpleDateFormat sdf = new SimpleDateFormat(EVENT_TIME_NOW); 
            // Only the weekday pattern is used, giving a name such as "Mon" in the default locale.
            sdf = new SimpleDateFormat(EVENT_DAY_OF_WEEK );            
            String dateNow = sdf.format( cal.getTime() );
            
            Iterator it = map.keySet().iterator();
            
            while( it.hasNext() )
            {
                // Every value must be a SchedEvent; a ClassCastException here is not caught.
                SchedEvent evt = (SchedEvent) map.get(it.next() );
                
                /*
                *Check if the event has fired, the time and day of the week match the event date
                */
                if( evt.notFired() && evt.doesTimeMatch(time)
                    && ( evt.isEventToday(dateNow) ) )
                {
                    /*
                     * All matching event obects will be stored in this map.
                    */
                    curEvents.put( new Integer( ptr++), evt ) ;
                }
            }
            return curEvents;
        }
        
        /**
         * Checks whether the map contains the key.
         */
        public boolean checkMap( Map map, Object key)
        {
            try
            {
                if(map.containsKey(key))
                    return true;
                else 
                    return false;
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
            }  
            return false;
 
        }  
        
       /**
         * Returns true if any event in the map matches the time.
         */
        public boolean checkTimes( Map map, String time)
        {
            // Unlike getAllObjects, ignores fired state and weekday; stops at the first time match
            // and leaves it in the evt field.
            boolean bCheckOK = false ;
             
            Iterator it = map.keySet().iterator();
            
            while( it.hasNext() )
            {
                evt = (SchedEvent) map.get(it.next() );
           
                /*
                * Check only 1 time for a matching event entry.
                */
                if(  evt.doesTimeMatch(time) )
                {
                    bCheckOK = true;
                    break;
                }
            }
            return bCheckOK;
        }  
}
