// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here): no GL, the filter only keeps its values.
package jp.co.cyberagent.android.gpuimage;

/**
 * Keeps the pass-through shader here; the real filter passes its own sphere shader.
 */
public class GPUImageGlassSphereFilter extends GPUImageSphereRefractionFilter {
}
