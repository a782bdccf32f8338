/*
 * Holds one button rectangle as given and turns it into corner coordinates on read. Example: new
 * SvButton(10, 20, 100, 40) gives getX 10, getY 20, getW 110 and getH 60.
 */
package com.pelrarex.campussv.dr8_5_70;

/**
 * A panel button area: left, top, width and height in panel pixels.
 * TeacherClient.moveButton sends getX, getY, getW, getH as the ^BMF %R rectangle, which is
 * left,top,right,bottom, so getW and getH give the right and bottom edges (x + w, y + h).
 */
public class SvButton {
    int x;
    int y;
    int w;
    int h;

    public SvButton(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return x + w;
    }

    public int getH() {
        return y + h;
    }
}
