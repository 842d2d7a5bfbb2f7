/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: only the
 * members the game calls. DirectUtils.getDirectGraphics hands out the working implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /**
     * Nokia's interface also has FLIP_VERTICAL and named ROTATE constants, absent here.
     */
    int FLIP_HORIZONTAL = 0x2000;

    /** Draws img with a manipulation: FLIP_HORIZONTAL, or a counter-clockwise turn of 90, 180 or 270. */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Fills the polygon with argbColor, its alpha applied over what is already drawn. */
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
