/*
 * Blurs and brightens the picture on the GPU in a single fragment shader pass. GPUImageFilter
 * builds the program; onInit then looks up the three uniforms, and onInitialized sends the stored
 * levels. onOutputSizeChanged sets the step between neighbouring samples. The setters change a
 * level at any time after that.
 */
package com.pelnovia.shaping.photo.editor.utils.Filters;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

// Skin smoothing ("BeautyFilter" of the fx configs): each pixel is blended toward the mean
// of its neighbours by beautyLevel, then lifted toward white by brightLevel.
public class GPUImageBeautyFilter extends GPUImageFilter {

    /**
     * The blur is an unweighted mean over a 5x5 block: the centre plus 24 neighbours, divided by
     * 25. Both levels are clamped to 0..1, and brightLevel is scaled by 0.3. For example,
     * brightLevel 1 moves a channel of 0.5 to 0.5 + 0.3 * (1 - 0.5) = 0.65. Alpha is taken from
     * the centre sample unchanged.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "uniform float beautyLevel;\n"
            + "uniform float brightLevel;\n"
            + "void main() {\n"
            + "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = centre.rgb;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            if (i != 0 || j != 0) {\n"
            + "                vec2 offset = vec2(float(i), float(j)) * singleStepOffset;\n"
            + "                sum += texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    vec3 blurred = sum / 25.0;\n"
            + "    vec3 smoothed = mix(centre.rgb, blurred, clamp(beautyLevel, 0.0, 1.0));\n"
            + "    vec3 bright = mix(smoothed, vec3(1.0), clamp(brightLevel, 0.0, 1.0) * 0.3);\n"
            + "    gl_FragColor = vec4(bright, centre.a);\n"
            + "}";

    /**
     * The defaults go half way to the blur with no lift, and the fields keep the values so
     * onInitialized can send them again.
     */
    private float beautyLevel = 0.5f;
    private float brightLevel = 0.0f;
    private int beautyLevelLocation, brightLevelLocation, singleStepOffsetLocation;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
        setFloat(beautyLevelLocation, beautyLevel);
    }

    public void setBrightLevel(float brightLevel) {
        this.brightLevel = brightLevel;
        setFloat(brightLevelLocation, brightLevel);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Lookups need the program that super.onInit builds, and each name must match a uniform
        // declared in the shader.
        beautyLevelLocation = GLES20.glGetUniformLocation(getProgram(), "beautyLevel");
        brightLevelLocation = GLES20.glGetUniformLocation(getProgram(), "brightLevel");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    // levels set before the program existed are sent once it does
    @Override
    public void onInitialized() {
        super.onInitialized();
        setBeautyLevel(beautyLevel);
        setBrightLevel(brightLevel);
    }

    // neighbours are one texel apart
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Texture coordinates run 0..1, so one texel is 1/width across. A 640-pixel-wide output
        // gives a step of 1/640.
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
