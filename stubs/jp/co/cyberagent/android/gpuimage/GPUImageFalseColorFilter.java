// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFalseColorFilter extends GPUImageFilter {

    private float[] firstColor;
    private float[] secondColor;

    public GPUImageFalseColorFilter() {
    }

    public void setFirstColor(float[] firstColor) {
        this.firstColor = firstColor;
    }

    public void setSecondColor(float[] secondColor) {
        this.secondColor = secondColor;
    }
}
