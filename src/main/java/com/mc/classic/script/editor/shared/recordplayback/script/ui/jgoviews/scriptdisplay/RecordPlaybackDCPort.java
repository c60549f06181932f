/*
 * Port whose link points use a fixed width of 350 instead of the bounding rectangle's width. The
 * top, right and bottom center spots get extra offsets, while the other spots sit on the box's
 * corners and edges.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.jgoviews.scriptdisplay;

import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DCPort;
import com.nwoods.jgo.JGoObject;

import java.awt.Point;
import java.awt.Rectangle;

public class RecordPlaybackDCPort extends DCPort{
    private final static int s_TOPCENTERY = -60;
    private static final int s_BOTTOMCENTERY = 30;
    private static final int s_RIGHTCENTERX = 36;
    private static final int s_RIGHTCENTERY = 60;

    //-----------------------------------------------------------------------------------
    // calculates appropriate port position - overrides method in JGoPort ---------------
    //-----------------------------------------------------------------------------------
    public Point getLinkPoint(int spot, Point p) {

        Rectangle r = getBoundingRect();
        // When the caller passes a point, that point is filled in and returned; otherwise a new
        // one is created.
        if (p == null)
            p = new Point(0, 0);

        // Only the horizontal span uses this fixed width; all heights still come from the bounding
        // rectangle.
        int cx = 350/*defaultWidth*/;
        int x0 = r.x;
        int x1 = r.x + cx / 2;
        int x2 = r.x + cx;
        int y0 = r.y;
        int y1 = r.y + r.height / 2;
        int y2 = r.y + r.height;

        switch (spot) {
            case JGoObject.TopLeft:
                p.x = x0;
                p.y = y0;
                break;    
            // Example with bounds (10, 20, 100, 40): x1 = 185 and y0 = 20, so TopCenter gives
            // (185, -40), BottomCenter gives (185, 60 + 30) = (185, 90), and RightCenter gives
            // (360 + 36, 40 + 60) = (396, 100).
            case JGoObject.TopCenter: 
                p.x = x1;
                p.y = y0 + s_TOPCENTERY;
                break; 
            case JGoObject.TopRight: 
                p.x = x2;
                p.y = y0;
                break; 
            case JGoObject.RightCenter: 
                p.x = x2 + s_RIGHTCENTERX;
                p.y = y1 + s_RIGHTCENTERY;
                break; 
            case JGoObject.BottomRight: 
                p.x = x2;
                p.y = y2;
                break; 
            case JGoObject.BottomCenter: 
                p.x = x1;
                p.y = y2 + s_BOTTOMCENTERY;
                break; 
            case JGoObject.BottomLeft: 
                p.x = x0;
                p.y = y2;
                break; 
            case JGoObject.LeftCenter: 
                p.x = x0;
                p.y = y1;
                break;
            default: //Center  
                p.x = x1;
                p.y = y1;
                break;
        }
        return p;
    }
}
