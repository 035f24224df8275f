// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    private float[] convolutionKernel;
    private float texelWidth;
    private float texelHeight;
    private float lineSize;

    /**
     * The kernel stays null until set here, while the real default constructor starts from the
     * identity kernel.
     */
    public GPUImage3x3ConvolutionFilter() {
    }

    public void setConvolutionKernel(float[] convolutionKernel) {
        this.convolutionKernel = convolutionKernel;
    }

    public void setTexelWidth(float texelWidth) {
        this.texelWidth = texelWidth;
    }

    public void setTexelHeight(float texelHeight) {
        this.texelHeight = texelHeight;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }
}
