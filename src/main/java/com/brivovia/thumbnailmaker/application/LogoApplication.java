package com.brivovia.thumbnailmaker.application;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The manifest's application. It holds the review-prompt value copied from Remote Config (it
 * gates backgrounds 6 to 11) and the exported thumbnail that EditActivity hands to ShareActivity.
 */
public class LogoApplication extends Application {

    private double showingPromt = 0;
    private Bitmap bitmapResult;

    public double getShowingPromt() {
        return showingPromt;
    }

    public void setShowingPromt(double showingPromt) {
        this.showingPromt = showingPromt;
    }

    public Bitmap getBitmapResult() {
        return bitmapResult;
    }

    public void setBitmapResult(Bitmap bitmapResult) {
        this.bitmapResult = bitmapResult;
    }
}
