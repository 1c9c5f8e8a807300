// Stand-in for the GPUImage vignette filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter only keeps its centre, colour, start and end.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF vignetteCenter;
    private final float[] vignetteColor;
    private final float vignetteStart;
    private final float vignetteEnd;

    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart,
            float vignetteEnd) {
        super();
        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }
}
