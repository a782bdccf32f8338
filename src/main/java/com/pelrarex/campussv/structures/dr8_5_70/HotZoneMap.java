/*
 * Stores objects under arbitrary keys in one public HashMap that addObject, getObject and checkMap
 * all read and write, and that dispose empties. getObject never returns null for a missing key; it
 * hands back a fresh plain Object instead, so callers should test with checkMap or instanceof
 * before casting. RuntimeExceptions thrown by the map in those three methods are printed and
 * swallowed rather than passed on.
 */
package com.pelrarex.campussv.structures.dr8_5_70;

import java.util.HashMap;
import java.util.Map;

public class HotZoneMap {

    /**
     * Raw, public map, so other code can also read or change the entries directly without going
     * through these methods.
     */
    public Map mapHotZones = new HashMap();
    HotZones hz = null;

    /**
     * put replaces any earlier value stored under an equal key, so duplicates keep only the newest
     * object.
     */
    public void addObject(Object key, Object obj) {
        try {
            mapHotZones.put(key, obj);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return;
    }


    public Object getObject(Object key) {
        try {
            if (mapHotZones.containsKey(key)) {
                // A key that is present but mapped to null returns null here, not a new Object.
                return (mapHotZones.get(key));
            } else
                return (new Object());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return (new Object());
        }
    }

    public boolean checkMap(Object key) {
        try {
            if (mapHotZones.containsKey(key)) {
                return true;
            } else
                return false;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return (false);
        }
    }


    public void dispose() {
        // Looks up Integer keys 0 to size-1 and casts each value to HotZones, so a value of
        // another type under such a key throws ClassCastException before clear is reached.
        for (int cnt = 0; cnt < mapHotZones.size(); cnt++) {
            hz = (HotZones) mapHotZones.get(new Integer(cnt));
            hz = null;
        }
        mapHotZones.clear();
    }

}
