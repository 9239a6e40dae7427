/*
 * Holds a highlight region as four double edges and turns it into an Android Rect in pixels. Width
 * and height are computed from the edges on each call, and getRect grows the region to a square
 * whose side is its diagonal, keeps the same centre, and multiplies each edge by the screen
 * density.
 */
package com.cymevo.guideview.bean;

import android.content.Context;
import android.graphics.Rect;

public class HightLightRect {

    private double TOP, LEFT, RIGHT,BOTTOM;
    private double HEIGHT, WIDTH;

    public double getWIDTH() {
        return RIGHT-LEFT;
    }


    public double getHEIGHT() {
        return BOTTOM-TOP;
    }

    public double getTOP() {
        return TOP;
    }

    public void setTOP(double TOP) {
        this.TOP = TOP;
    }

    public double getLEFT() {
        return LEFT;
    }

    public void setLEFT(double LEFT) {
        this.LEFT = LEFT;
    }

    public double getRIGHT() {
        return RIGHT;
    }

    public void setRIGHT(double RIGHT) {
        this.RIGHT = RIGHT;
    }

    public double getBOTTOM() {
        return BOTTOM;
    }

    public void setBOTTOM(double BOTTOM) {
        this.BOTTOM = BOTTOM;
    }

    /**
     * Length of the diagonal, for example 50 for a 30 by 40 region.
     */
    public double getDiameter() {
        return Math.sqrt(this.getWIDTH()*this.getWIDTH() + this.getHEIGHT()*this.getHEIGHT());
    }

    public Rect getRect(Context mContext){
        return drawByDiameter(mContext);
    }

    /**
     * Keeps the region as it is when it is wider than tall; otherwise widens it evenly left and
     * right until its width equals its height.
     */
    private Rect drawByLongest(Context mContext){
        if(this.getWIDTH() > this.getHEIGHT()){
            //以WIDTH为直径
            float scale = mContext.getResources().getDisplayMetrics().density;
            return new Rect((int)(LEFT*scale+0.5),(int)(TOP*scale+0.5),(int)(RIGHT*scale+0.5),(int)(BOTTOM*scale+0.5));
        }else{
            //以HEIGHT为直径
            double gap_width_before = (this.getHEIGHT() - this.getWIDTH())/2;
            double gap_width_after = gap_width_before;
            float scale = mContext.getResources().getDisplayMetrics().density;
            return new Rect((int)((LEFT-gap_width_before)*scale+0.5),(int)(TOP*scale+0.5),(int)((RIGHT+gap_width_after)*scale+0.5),(int)(BOTTOM*scale+0.5));
        }
    }

    /**
     * For width 30 and height 40 the diagonal is 50, so the left and right edges each move out by
     * 10 and the top and bottom edges by 5, giving a 50 by 50 square around the same centre.
     */
    private Rect drawByDiameter(Context mContext){
        double gapWidthLeft = (this.getDiameter()-this.getWIDTH())/2;
        double gapWidthRight = gapWidthLeft;
        double gapHeightUp = (this.getDiameter()-this.getHEIGHT())/2;
        double gapHeightDown = gapHeightUp;
        // Each edge is multiplied by the density, and 0.5 is added before the int cast, which
        // rounds positive values to the nearest pixel.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return new Rect((int)((LEFT-gapWidthLeft)*scale+0.5),(int)((TOP-gapHeightUp)*scale+0.5),(int)((RIGHT+gapWidthRight)*scale+0.5),(int)((BOTTOM+gapHeightDown)*scale+0.5));
    }
}
