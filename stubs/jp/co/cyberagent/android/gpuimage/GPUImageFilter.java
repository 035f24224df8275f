// Stand-in for GPUImage 1.x (OpenGL ES renderer, not served here and unable to run in Robolectric):
// a filter is its shader sources plus the values its setters keep.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    // GL hooks that subclasses override or call: with no GL here there is no program and nothing to send.
    public void onInit() {
    }

    public void onInitialized() {
    }

    /**
     * Always 0 here and values are never sent; the real filter links a GL program in onInit.
     */
    public int getProgram() {
        return 0;
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    protected void setFloat(int location, float floatValue) {
    }

    protected void setFloatVec2(int location, float[] arrayValue) {
    }
}
