// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {

    private int radius;

    public GPUImageKuwaharaFilter() {
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
