/*
 * Holds two ints set by the constructor and read through getX and getY; no range is checked.
 */
package com.pelrarex.campussv.dr8_5_70;

/**
 * A pair of panel pixel values: a size (width, height) or a position (x, y).
 */
public class Dimension {
    int x;
    int y;

    public Dimension(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
