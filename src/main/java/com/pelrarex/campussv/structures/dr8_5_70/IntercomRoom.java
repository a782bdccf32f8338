/*
 * Holds a name and a button number for one intercom room; dispose does nothing. The constructor
 * takes the name first, then the button, the reverse of HotZones.
 */
package com.pelrarex.campussv.structures.dr8_5_70;

public class IntercomRoom {
    String name;
    int rmBtn;

    public IntercomRoom() {
    }

    public IntercomRoom(String nm, int btn) {
        this.name = nm;
        this.rmBtn = btn;
    }

    public void dispose() {
    }

    public String getName() {
        return name;
    }

    public int getBtn() {
        return rmBtn;
    }
}
