// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {

    private float opacity;

    public GPUImageOpacityFilter() {
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
