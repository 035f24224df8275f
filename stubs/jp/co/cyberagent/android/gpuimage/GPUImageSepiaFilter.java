// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private float intensity;

    public GPUImageSepiaFilter() {
    }

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }
}
