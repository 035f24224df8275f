// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {

    private float[] showdows;
    private float[] midtones;
    private float[] highlights;

    public GPUImageColorBalanceFilter() {
    }

    public void setShowdows(float[] showdows) {
        this.showdows = showdows;
    }

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
    }

    public void setHighlights(float[] highlights) {
        this.highlights = highlights;
    }
}
