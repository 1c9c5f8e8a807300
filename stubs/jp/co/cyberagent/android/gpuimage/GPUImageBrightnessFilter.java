// Stand-in for the GPUImage brightness filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter only keeps its brightness value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        super();
        this.brightness = brightness;
    }
}
