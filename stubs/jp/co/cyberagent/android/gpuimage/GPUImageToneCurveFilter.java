// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Keeps each channel's control-point array as given, whereas GPUImage builds spline tone curves
 * from them.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private PointF[] rgbCompositeControlPoints;
    private PointF[] redControlPoints;
    private PointF[] greenControlPoints;
    private PointF[] blueControlPoints;

    public GPUImageToneCurveFilter() {
    }

    public void setRgbCompositeControlPoints(PointF[] rgbCompositeControlPoints) {
        this.rgbCompositeControlPoints = rgbCompositeControlPoints;
    }

    public void setRedControlPoints(PointF[] redControlPoints) {
        this.redControlPoints = redControlPoints;
    }

    public void setGreenControlPoints(PointF[] greenControlPoints) {
        this.greenControlPoints = greenControlPoints;
    }

    public void setBlueControlPoints(PointF[] blueControlPoints) {
        this.blueControlPoints = blueControlPoints;
    }
}
