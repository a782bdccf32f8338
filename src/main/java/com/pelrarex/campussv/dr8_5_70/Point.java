/*
 * A Point is a Dimension built from the same x and y pair.
 */
package com.pelrarex.campussv.dr8_5_70;

public class Point extends Dimension {
    public Point(int x, int y) {
        super(x,y);
    }
}
