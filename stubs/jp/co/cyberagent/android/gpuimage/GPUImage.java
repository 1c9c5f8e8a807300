// Stand-in for the GPUImage renderer. OpenGL ES does not run here, so the renderer is a plain
// stand-in: applying a filter returns a new ARGB_8888 copy of the input's pixels unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private final Context context;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
        this.context = context;
        this.filter = new GPUImageFilter();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new mutable ARGB_8888 bitmap of the same size holding the input's pixels. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
