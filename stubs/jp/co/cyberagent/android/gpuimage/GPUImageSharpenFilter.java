// Stand-in for the GPUImage sharpen filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter only keeps its sharpness value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        super();
        this.sharpness = sharpness;
    }
}
