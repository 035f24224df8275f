// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {

    private float red;
    private float blue;
    private float green;

    public GPUImageRGBFilter() {
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public void setGreen(float green) {
        this.green = green;
    }
}
