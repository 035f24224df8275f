// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageGlassSphereFilter extends GPUImageFilter {

    private PointF center;
    private float radius;
    private float refractiveIndex;

    public GPUImageGlassSphereFilter() {
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRefractiveIndex(float refractiveIndex) {
        this.refractiveIndex = refractiveIndex;
    }
}
