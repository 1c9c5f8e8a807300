// Stand-in for the GPUImage lookup (colour table) filter. OpenGL ES does not run here and the
// stand-in renderer executes no shaders; the filter keeps its intensity, and the lookup table
// bitmap as its second input.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private final float intensity;

    public GPUImageLookupFilter() {
        this(1.0f);
    }

    public GPUImageLookupFilter(float intensity) {
        super(NO_FILTER_FRAGMENT_SHADER);
        this.intensity = intensity;
    }
}
