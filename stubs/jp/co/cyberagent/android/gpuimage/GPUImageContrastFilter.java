// Stand-in for the GPUImage contrast filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter only keeps its contrast value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        super();
        this.contrast = contrast;
    }
}
