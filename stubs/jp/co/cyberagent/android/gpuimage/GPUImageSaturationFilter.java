// Stand-in for the GPUImage saturation filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter only keeps its saturation value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        super();
        this.saturation = saturation;
    }
}
