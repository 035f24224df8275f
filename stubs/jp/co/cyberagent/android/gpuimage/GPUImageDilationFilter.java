// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDilationFilter extends GPUImageFilter {

    private int radius;

    public GPUImageDilationFilter() {
    }

    public GPUImageDilationFilter(int radius) {
        this.radius = radius;
    }
}
