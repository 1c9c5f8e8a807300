// Stand-in for the GPUImage overlay blend filter. OpenGL ES does not run here and the stand-in
// renderer executes no shaders; the filter keeps the overlay bitmap as its second input.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageOverlayBlendFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }
}
