// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageCrosshatchFilter extends GPUImageFilter {

    private float crossHatchSpacing;
    private float lineWidth;

    public GPUImageCrosshatchFilter() {
    }

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        this.crossHatchSpacing = crossHatchSpacing;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
