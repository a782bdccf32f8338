/*
 * Holds a button number and a name for one hot zone; dispose does nothing. The two-argument
 * constructor takes the button first, then the name.
 */
package com.pelrarex.campussv.structures.dr8_5_70;

public class HotZones {
    int btn;
    String hzName;

    public HotZones() {
    }

    public HotZones(int btn, String nm) {
        this.btn = btn;
        this.hzName = nm;
    }

    public void dispose() {
    }

    public int getBtn() {
        return btn;
    }

    public String getName() {
        return hzName;
    }
}
