/*
 * Builds one GPUImage filter chain from a JSON config stored in the app's assets.
 * createFiltreFromJson gets the text from loadJSONFromAsset and checks the top-level object for a
 * fixed set of filter names in a fixed order. For each name it finds, it creates and configures
 * one library filter and appends it to the shared filters list, which is finally wrapped in a
 * GPUImageFilterGroup. Single numbers pass through BigDecimal to float or int, number arrays
 * through getArrayFromJson, and tone-curve point strings through getArrayPointFromJson and
 * StrTofloatarray. Lookup bitmaps are decoded from a second asset folder whose name comes from a
 * string resource.
 */
package com.pelnovia.shaping.photo.editor.utils.Filters;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.pelnovia.shaping.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one Context and one asset path given at construction; no file is read
 * until createFiltreFromJson runs.
 */
public class FilterFromJson {
    /**
     * Filters in the order they will be chained. The list is a field, not a local, and no shown
     * code clears it, so a second createFiltreFromJson call on the same instance appends a new set
     * after the first and returns a group holding both.
     */
    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
    /**
     * Used to open assets (the config file and lookup bitmaps) and to resolve the lookup folder
     * string resource.
     */
    private Context context;
    /**
     * Asset-relative path of the JSON config, handed unchanged to the asset manager.
     */
    private String path;
    ProgressDialog progressDialog;
    /**
     * Only stores the references; all parsing and asset access is deferred to
     * createFiltreFromJson.
     */
    public FilterFromJson(Context context, String path){
        this.context = context;
        this.path =path;

    }
    /**
     * Chain order is set by the order of the checks below, not by the order of keys in the JSON.
     * For {"SepiaFilter":{}, "BrightnessFilter":{"brightness":0.2}} the list becomes pass-through,
     * brightness 0.2, then default sepia. A filter key that is present without a setting gives the
     * library default for that setting. JSON and I/O errors are caught at the end, so the method
     * returns whatever was appended before the failure rather than throwing.
     */
    public GPUImageFilterGroup createFiltreFromJson() {
        // Scratch value reused by every numeric setting below; each branch assigns it right before
        // use, so no value carries over from one filter to the next.
        float floatJSON;
        {
            // A pass-through filter always goes first, so the group has at least one member even
            // when the config is empty, malformed or names no known filter. The braces around it
            // only limit the scope of the local name.
            GPUImageFilter GPUImage = new GPUImageFilter();
            filters.add(GPUImage);
        }

        try {
            // An unreadable asset makes loadJSONFromAsset return "{}", which parses to an empty
            // object. Text that is not a JSON object throws JSONException here and jumps straight
            // to the catch, with only the pass-through filter in the list.
            JSONObject obj = new JSONObject(loadJSONFromAsset(path));

            // For filters with settings, the value under the filter name must itself be a JSON
            // object. getJSONObject throws JSONException for a number, string or boolean, and that
            // skips every check that follows.
            if (obj.has("BrightnessFilter"))
            {
                JSONObject BrightnessFilterjsonObject = obj.getJSONObject("BrightnessFilter");
                if (BrightnessFilterjsonObject.has("brightness"))
                {
                    // BigDecimal.valueOf goes through the double's shortest decimal text, then
                    // floatValue rounds to the nearest float, so 0.1 in the JSON arrives as the
                    // float closest to 0.1. A non-numeric value throws JSONException.
                    floatJSON = BigDecimal.valueOf(BrightnessFilterjsonObject.getDouble("brightness")).floatValue();
                    GPUImageBrightnessFilter GPUImage = new GPUImageBrightnessFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    // A present "BrightnessFilter" object without "brightness" uses the
                    // no-argument constructor and so the library's default level.
                    GPUImageBrightnessFilter GPUImage = new GPUImageBrightnessFilter();
                    filters.add(GPUImage);
                }
            }
            // Same two-way choice as the brightness block: the float constructor when "contrast"
            // is given, the no-argument one otherwise. Hue, sepia, sharpen and saturation below
            // follow this pattern with their own keys.
            if (obj.has("ContrastFilter"))
            {
                JSONObject ContrastFilterjsonObject = obj.getJSONObject("ContrastFilter");
                if (ContrastFilterjsonObject.has("contrast"))
                {
                    floatJSON = BigDecimal.valueOf(ContrastFilterjsonObject.getDouble("contrast")).floatValue();
                    GPUImageContrastFilter GPUImage = new GPUImageContrastFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageContrastFilter GPUImage = new GPUImageContrastFilter();
                    filters.add(GPUImage);
                }
            }
            // Filters without settings only test that the key exists, so its value can be
            // anything, such as {} or true, and is never read.
            if (obj.has("ColorInvertFilter"))
            {
                GPUImageColorInvertFilter GPUImage = new GPUImageColorInvertFilter();
                filters.add(GPUImage);
            }
            if (obj.has("HueFilter"))
            {
                JSONObject HueFilterjsonObject = obj.getJSONObject("HueFilter");
                if (HueFilterjsonObject.has("hue"))
                {
                    floatJSON = BigDecimal.valueOf(HueFilterjsonObject.getDouble("hue")).floatValue();
                    GPUImageHueFilter GPUImage = new GPUImageHueFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageHueFilter GPUImage = new GPUImageHueFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("GrayscaleFilter"))
            {
                GPUImageGrayscaleFilter GPUImage = new GPUImageGrayscaleFilter();
                filters.add(GPUImage);
            }
            if (obj.has("SepiaFilter"))
            {
                JSONObject SepiaFilterjsonObject = obj.getJSONObject("SepiaFilter");
                if (SepiaFilterjsonObject.has("intensity"))
                {
                    floatJSON = BigDecimal.valueOf(SepiaFilterjsonObject.getDouble("intensity")).floatValue();
                    GPUImageSepiaFilter GPUImage = new GPUImageSepiaFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageSepiaFilter GPUImage = new GPUImageSepiaFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("SharpenFilter"))
            {
                JSONObject SharpenFilterjsonObject = obj.getJSONObject("SharpenFilter");
                if (SharpenFilterjsonObject.has("sharpness"))
                {
                    floatJSON = BigDecimal.valueOf(SharpenFilterjsonObject.getDouble("sharpness")).floatValue();
                    GPUImageSharpenFilter GPUImage = new GPUImageSharpenFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageSharpenFilter GPUImage = new GPUImageSharpenFilter();
                    filters.add(GPUImage);
                }
            }

            // The filter is built first and each setting is applied through its own setter, so any
            // subset of the four keys may be given and absent ones keep library defaults.
            if (obj.has("3x3ConvolutionFilter"))
            {
                JSONObject _3x3ConvolutionFilterjsonObject = obj.getJSONObject("3x3ConvolutionFilter");
                GPUImage3x3ConvolutionFilter GPUImage = new GPUImage3x3ConvolutionFilter();
                if (_3x3ConvolutionFilterjsonObject.has("convolutionKernel"))
                {
                    JSONArray jsonArray = _3x3ConvolutionFilterjsonObject.getJSONArray("convolutionKernel");
                    // The kernel array keeps the length the JSON gives; an empty array yields an
                    // empty float[].
                    float[] arrayJSON = getArrayFromJson(jsonArray);
                    GPUImage.setConvolutionKernel(arrayJSON);
                }
                if (_3x3ConvolutionFilterjsonObject.has("texelWidth"))
                {
                    floatJSON = BigDecimal.valueOf(_3x3ConvolutionFilterjsonObject.getDouble("texelWidth")).floatValue();
                    GPUImage.setTexelWidth(floatJSON);
                }
                if (_3x3ConvolutionFilterjsonObject.has("texelHeight"))
                {
                    floatJSON = BigDecimal.valueOf(_3x3ConvolutionFilterjsonObject.getDouble("texelHeight")).floatValue();
                    GPUImage.setTexelHeight(floatJSON);
                }
                // The "size" key feeds setLineSize.
                if (_3x3ConvolutionFilterjsonObject.has("size"))
                {
                    floatJSON = BigDecimal.valueOf(_3x3ConvolutionFilterjsonObject.getDouble("size")).floatValue();
                    GPUImage.setLineSize(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("SaturationFilter"))
            {
                JSONObject SatFilterjsonObject = obj.getJSONObject("SaturationFilter");
                if (SatFilterjsonObject.has("saturation"))
                {
                    floatJSON = BigDecimal.valueOf(SatFilterjsonObject.getDouble("saturation")).floatValue();
                    GPUImageSaturationFilter GPUImage = new GPUImageSaturationFilter(floatJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageSaturationFilter GPUImage = new GPUImageSaturationFilter();
                    filters.add(GPUImage);
                }
            }

            // Channel setters run in red, blue, green order. Each is independent, so an absent
            // channel keeps its default while the others change.
            if (obj.has("RGBFilter"))
            {
                JSONObject RGBFilterjsonObject = obj.getJSONObject("RGBFilter");
                GPUImageRGBFilter GPUImage = new GPUImageRGBFilter();
                if (RGBFilterjsonObject.has("red"))
                {
                    floatJSON = BigDecimal.valueOf(RGBFilterjsonObject.getDouble("red")).floatValue();
                    GPUImage.setRed(floatJSON);
                }
                if (RGBFilterjsonObject.has("blue"))
                {
                    floatJSON = BigDecimal.valueOf(RGBFilterjsonObject.getDouble("blue")).floatValue();
                    GPUImage.setBlue(floatJSON);
                }
                if (RGBFilterjsonObject.has("green"))
                {
                    floatJSON = BigDecimal.valueOf(RGBFilterjsonObject.getDouble("green")).floatValue();
                    GPUImage.setGreen(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("PixelationFilter"))
            {
                JSONObject PixelationFilterjsonObject = obj.getJSONObject("PixelationFilter");
                GPUImagePixelationFilter GPUImage = new GPUImagePixelationFilter();
                // Only "pixel" is read; the filter is added with its default when the key is
                // absent.
                if (PixelationFilterjsonObject.has("pixel"))
                {
                    floatJSON = BigDecimal.valueOf(PixelationFilterjsonObject.getDouble("pixel")).floatValue();
                    GPUImage.setPixel(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("BilateralFilter"))
            {
                JSONObject BilateralFilterjsonObject = obj.getJSONObject("BilateralFilter");
                GPUImageBilateralFilter GPUImage = new GPUImageBilateralFilter();
                // Bilateral and halftone below read one optional float each and otherwise keep the
                // constructor's value.
                if (BilateralFilterjsonObject.has("distanceNormalizationFactor"))
                {
                    floatJSON = BigDecimal.valueOf(BilateralFilterjsonObject.getDouble("distanceNormalizationFactor")).floatValue();
                    GPUImage.setDistanceNormalizationFactor(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("HalftoneFilter"))
            {
                JSONObject HalftoneFilterjsonObject = obj.getJSONObject("HalftoneFilter");

                GPUImageHalftoneFilter GPUImage = new GPUImageHalftoneFilter();
                if (HalftoneFilterjsonObject.has("fractionalWidthOfAPixel"))
                {
                    floatJSON = BigDecimal.valueOf(HalftoneFilterjsonObject.getDouble("fractionalWidthOfAPixel")).floatValue();
                    GPUImage.setFractionalWidthOfAPixel(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("ColorBalanceFilter"))
            {
                JSONObject ColorBalanceFilterjsonObject = obj.getJSONObject("ColorBalanceFilter");
                GPUImageColorBalanceFilter GPUImage = new GPUImageColorBalanceFilter();

                // The key is matched exactly as "showdows", so a config must use that spelling for
                // this setting to apply.
                if (ColorBalanceFilterjsonObject.has("showdows"))
                {
                    JSONArray jsonArray = ColorBalanceFilterjsonObject.getJSONArray("showdows");
                    // Each of the three arrays is converted element by element, and its length is
                    // whatever the JSON holds.
                    float[] arrayJSON = getArrayFromJson(jsonArray);
                    GPUImage.setShowdows(arrayJSON);
                }

                if (ColorBalanceFilterjsonObject.has("midtones"))
                {
                    JSONArray jsonArray = ColorBalanceFilterjsonObject.getJSONArray("midtones");
                    float[] arrayJSON = getArrayFromJson(jsonArray);
                    GPUImage.setMidtones(arrayJSON);
                }
                if (ColorBalanceFilterjsonObject.has("highlights"))
                {
                    JSONArray jsonArray = ColorBalanceFilterjsonObject.getJSONArray("highlights");
                    float[] arrayJSON = getArrayFromJson(jsonArray);
                    GPUImage.setHighlights(arrayJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("FalseColorFilter"))
            {
                JSONObject FalseColorFilterjsonObject = obj.getJSONObject("FalseColorFilter");
                GPUImageFalseColorFilter GPUImage = new GPUImageFalseColorFilter();
                // A colour is set only when all three of its components are present. With just two
                // of the three, that colour stays at the library default and the two values are
                // ignored.
                if (FalseColorFilterjsonObject.has("firstRed") && FalseColorFilterjsonObject.has("firstGreen") && FalseColorFilterjsonObject.has("firstBlue"))
                {
                    // A new array is used for each colour, filled in red, green, blue order at
                    // indices 0, 1 and 2.
                    float[] color = {0, 0, 0};

                    color[0] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("firstRed")).floatValue();
                    color[1] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("firstGreen")).floatValue();
                    color[2] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("firstBlue")).floatValue();
                    GPUImage.setFirstColor(color);
                }
                if (FalseColorFilterjsonObject.has("secondRed") && FalseColorFilterjsonObject.has("secondGreen") && FalseColorFilterjsonObject.has("secondBlue"))
                {
                    float[] color = {0, 0, 0};
                    color[0] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("secondRed")).floatValue();
                    color[1] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("secondGreen")).floatValue();
                    color[2] = BigDecimal.valueOf(FalseColorFilterjsonObject.getDouble("secondBlue")).floatValue();
                    GPUImage.setSecondColor(color);
                }
                filters.add(GPUImage);
            }
            if (obj.has("WeakPixelInclusionFilter"))
            {
                GPUImageWeakPixelInclusionFilter GPUImage = new GPUImageWeakPixelInclusionFilter();
                filters.add(GPUImage);
            }
            if (obj.has("SwirlFilter"))
            {
                JSONObject SwirlFilterjsonObject = obj.getJSONObject("SwirlFilter");
                GPUImageSwirlFilter GPUImage = new GPUImageSwirlFilter();
                // The centre needs both PointFx and PointFy; either one alone is ignored. Radius
                // and angle are then applied independently of the centre.
                if (SwirlFilterjsonObject.has("PointFx") && SwirlFilterjsonObject.has("PointFy"))
                {
                    float x = BigDecimal.valueOf(SwirlFilterjsonObject.getDouble("PointFx")).floatValue();
                    float y = BigDecimal.valueOf(SwirlFilterjsonObject.getDouble("PointFy")).floatValue();
                    GPUImage.setCenter(new PointF(x, y));
                }
                if (SwirlFilterjsonObject.has("radius"))
                {
                    floatJSON = BigDecimal.valueOf(SwirlFilterjsonObject.getDouble("radius")).floatValue();
                    GPUImage.setRadius(floatJSON);
                }
                if (SwirlFilterjsonObject.has("angle"))
                {
                    floatJSON = BigDecimal.valueOf(SwirlFilterjsonObject.getDouble("angle")).floatValue();
                    GPUImage.setAngle(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("SphereRefractionFilter"))
            {
                JSONObject SphereRefractionFilterjsonObject = obj.getJSONObject("SphereRefractionFilter");
                GPUImageSphereRefractionFilter GPUImage = new GPUImageSphereRefractionFilter();
                // Same centre and radius handling as the swirl block, with refractiveIndex in
                // place of angle. The glass-sphere block below reads the same keys.
                if (SphereRefractionFilterjsonObject.has("PointFx") && SphereRefractionFilterjsonObject.has("PointFy"))
                {
                    float x = BigDecimal.valueOf(SphereRefractionFilterjsonObject.getDouble("PointFx")).floatValue();
                    float y = BigDecimal.valueOf(SphereRefractionFilterjsonObject.getDouble("PointFy")).floatValue();
                    GPUImage.setCenter(new PointF(x, y));
                }
                if (SphereRefractionFilterjsonObject.has("radius"))
                {
                    floatJSON = BigDecimal.valueOf(SphereRefractionFilterjsonObject.getDouble("radius")).floatValue();
                    GPUImage.setRadius(floatJSON);
                }
                if (SphereRefractionFilterjsonObject.has("refractiveIndex"))
                {
                    floatJSON = BigDecimal.valueOf(SphereRefractionFilterjsonObject.getDouble("refractiveIndex")).floatValue();
                    GPUImage.setRefractiveIndex(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("GlassSphereFilter"))
            {
                JSONObject GlassSphereFilterjsonObject = obj.getJSONObject("GlassSphereFilter");
                GPUImageGlassSphereFilter GPUImage = new GPUImageGlassSphereFilter();
                if (GlassSphereFilterjsonObject.has("PointFx") && GlassSphereFilterjsonObject.has("PointFy"))
                {
                    float x = BigDecimal.valueOf(GlassSphereFilterjsonObject.getDouble("PointFx")).floatValue();
                    float y = BigDecimal.valueOf(GlassSphereFilterjsonObject.getDouble("PointFy")).floatValue();
                    GPUImage.setCenter(new PointF(x, y));
                }
                if (GlassSphereFilterjsonObject.has("radius"))
                {
                    floatJSON = BigDecimal.valueOf(GlassSphereFilterjsonObject.getDouble("radius")).floatValue();
                    GPUImage.setRadius(floatJSON);
                }
                if (GlassSphereFilterjsonObject.has("refractiveIndex"))
                {
                    floatJSON = BigDecimal.valueOf(GlassSphereFilterjsonObject.getDouble("refractiveIndex")).floatValue();
                    GPUImage.setRefractiveIndex(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("NonMaximumSuppressionFilter"))
            {
                // No settings are read; presence of the key alone adds the filter.
                GPUImageNonMaximumSuppressionFilter GPUImage = new GPUImageNonMaximumSuppressionFilter();

                filters.add(GPUImage);
            }
            if (obj.has("LaplacianFilter"))
            {
                JSONObject LaplacianFilterjsonObject = obj.getJSONObject("LaplacianFilter");
                // The key here is "ConvolutionKernel" with a capital C, while the 3x3 block reads
                // "convolutionKernel". JSON keys are case-sensitive, so each filter needs its own
                // spelling. The kernel goes to the constructor instead of a setter.
                if (LaplacianFilterjsonObject.has("ConvolutionKernel"))
                {
                    JSONArray jsonArray = LaplacianFilterjsonObject.getJSONArray("ConvolutionKernel");
                    GPUImageLaplacianFilter GPUImage = new GPUImageLaplacianFilter(getArrayFromJson(jsonArray));
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageLaplacianFilter GPUImage = new GPUImageLaplacianFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("BulgeDistortionFilter"))
            {
                JSONObject BulgeDistortionFilterjsonObject = obj.getJSONObject("BulgeDistortionFilter");
                GPUImageBulgeDistortionFilter GPUImage = new GPUImageBulgeDistortionFilter();
                // Same centre and radius handling as the swirl block, with scale as the third
                // optional setting.
                if (BulgeDistortionFilterjsonObject.has("PointFx") && BulgeDistortionFilterjsonObject.has("PointFy"))
                {
                    float x = BigDecimal.valueOf(BulgeDistortionFilterjsonObject.getDouble("PointFx")).floatValue();
                    float y = BigDecimal.valueOf(BulgeDistortionFilterjsonObject.getDouble("PointFy")).floatValue();
                    GPUImage.setCenter(new PointF(x, y));
                }
                if (BulgeDistortionFilterjsonObject.has("radius"))
                {
                    floatJSON = BigDecimal.valueOf(BulgeDistortionFilterjsonObject.getDouble("radius")).floatValue();
                    GPUImage.setRadius(floatJSON);
                }
                if (BulgeDistortionFilterjsonObject.has("scale"))
                {
                    floatJSON = BigDecimal.valueOf(BulgeDistortionFilterjsonObject.getDouble("scale")).floatValue();
                    GPUImage.setScale(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("SmoothToonFilter"))
            {
                GPUImageSmoothToonFilter GPUImage = new GPUImageSmoothToonFilter();

                filters.add(GPUImage);
            }
            if (obj.has("ToonFilter"))
            {
                JSONObject ToonFilterjsonObject = obj.getJSONObject("ToonFilter");
                GPUImageToonFilter GPUImage = new GPUImageToonFilter();

                if (ToonFilterjsonObject.has("threshold"))
                {
                    floatJSON = BigDecimal.valueOf(ToonFilterjsonObject.getDouble("threshold")).floatValue();
                    GPUImage.setThreshold(floatJSON);
                }
                // quantizationLevels is read and passed as a float, like every other single value
                // in this method.
                if (ToonFilterjsonObject.has("quantizationLevels"))
                {
                    floatJSON = BigDecimal.valueOf(ToonFilterjsonObject.getDouble("quantizationLevels")).floatValue();
                    GPUImage.setQuantizationLevels(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("RGBDilationFilter"))
            {
                JSONObject RGBDilationFilterjsonObject = obj.getJSONObject("RGBDilationFilter");

                if (RGBDilationFilterjsonObject.has("radius"))
                {
                    // intValue truncates toward zero after the BigDecimal conversion, so a radius
                    // of 2.9 becomes 2 and -1.5 becomes -1. The int constructor is used only when
                    // the key is present.
                    int intJSON = BigDecimal.valueOf(RGBDilationFilterjsonObject.getDouble("radius")).intValue();
                    GPUImageRGBDilationFilter GPUImage = new GPUImageRGBDilationFilter(intJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageRGBDilationFilter GPUImage = new GPUImageRGBDilationFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("KuwaharaFilter"))
            {
                JSONObject KuwaharaFilterjsonObject = obj.getJSONObject("KuwaharaFilter");
                GPUImageKuwaharaFilter GPUImage = new GPUImageKuwaharaFilter();

                if (KuwaharaFilterjsonObject.has("radius"))
                {
                    // Same truncation as the dilation radius, but applied through setRadius on a
                    // default-built filter.
                    int intJSON = BigDecimal.valueOf(KuwaharaFilterjsonObject.getDouble("radius")).intValue();
                    GPUImage.setRadius(intJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("DilationFilter"))
            {
                JSONObject DilationFilterjsonObject = obj.getJSONObject("DilationFilter");
                if (DilationFilterjsonObject.has("radius"))
                {
                    int intJSON = BigDecimal.valueOf(DilationFilterjsonObject.getDouble("radius")).intValue();
                    GPUImageDilationFilter GPUImage = new GPUImageDilationFilter(intJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageDilationFilter GPUImage = new GPUImageDilationFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("BoxBlurFilter"))
            {
                JSONObject BoxBlurFilterjsonObject = obj.getJSONObject("BoxBlurFilter");
                // Box blur follows the dilation pattern: a truncated int radius into the
                // constructor, or the no-argument constructor without one.
                if (BoxBlurFilterjsonObject.has("radius"))
                {
                    int intJSON = BigDecimal.valueOf(BoxBlurFilterjsonObject.getDouble("radius")).intValue();
                    GPUImageBoxBlurFilter GPUImage = new GPUImageBoxBlurFilter(intJSON);
                    filters.add(GPUImage);
                }
                else
                {
                    GPUImageBoxBlurFilter GPUImage = new GPUImageBoxBlurFilter();
                    filters.add(GPUImage);
                }
            }
            if (obj.has("CrosshatchFilter"))
            {
                JSONObject CrosshatchFilterjsonObject = obj.getJSONObject("CrosshatchFilter");
                GPUImageCrosshatchFilter GPUImage = new GPUImageCrosshatchFilter();

                // Spacing and line width are independent, so either may be given alone.
                if (CrosshatchFilterjsonObject.has("crossHatchSpacing"))
                {
                    floatJSON = BigDecimal.valueOf(CrosshatchFilterjsonObject.getDouble("crossHatchSpacing")).floatValue();
                    GPUImage.setCrossHatchSpacing(floatJSON);
                }
                if (CrosshatchFilterjsonObject.has("lineWidth"))
                {
                    floatJSON = BigDecimal.valueOf(CrosshatchFilterjsonObject.getDouble("lineWidth")).floatValue();
                    GPUImage.setLineWidth(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("GaussianBlurFilter"))
            {
                JSONObject GaussianBlurFilterjsonObject = obj.getJSONObject("GaussianBlurFilter");
                GPUImageGaussianBlurFilter GPUImage = new GPUImageGaussianBlurFilter();

                // Only blurSize is read; without it the filter keeps its constructor value.
                if (GaussianBlurFilterjsonObject.has("blurSize"))
                {
                    floatJSON = BigDecimal.valueOf(GaussianBlurFilterjsonObject.getDouble("blurSize")).floatValue();
                    GPUImage.setBlurSize(floatJSON);
                }
               filters.add(GPUImage);
            }
            if (obj.has("WhiteBalanceFilter"))
            {
                JSONObject WhiteBalanceFilterjsonObject = obj.getJSONObject("WhiteBalanceFilter");
                GPUImageWhiteBalanceFilter GPUImage = new GPUImageWhiteBalanceFilter();

                // Temperature and tint are applied independently through their setters.
                if (WhiteBalanceFilterjsonObject.has("temperature"))
                {
                    floatJSON = BigDecimal.valueOf(WhiteBalanceFilterjsonObject.getDouble("temperature")).floatValue();
                    GPUImage.setTemperature(floatJSON);
                }
                if (WhiteBalanceFilterjsonObject.has("tint"))
                {
                    floatJSON = BigDecimal.valueOf(WhiteBalanceFilterjsonObject.getDouble("tint")).floatValue();
                    GPUImage.setTint(floatJSON);
                }
                filters.add(GPUImage);
            }
            if (obj.has("ToneCurveFilter"))
            {
                JSONObject ToneCurveFilterjsonObject = obj.getJSONObject("ToneCurveFilter");
                GPUImageToneCurveFilter GPUImage = new GPUImageToneCurveFilter();
                // Each curve value is read as a string such as "(0,0)(0.5,0.6)(1,1)", not as a
                // JSON array, and turned into points by getArrayPointFromJson. Each of the four
                // curves is optional.
                if (ToneCurveFilterjsonObject.has("Rgb"))
                {
                    // A malformed point string raises NumberFormatException. Neither catch clause
                    // below handles it, so it leaves this method.
                    GPUImage.setRgbCompositeControlPoints(getArrayPointFromJson(ToneCurveFilterjsonObject.getString("Rgb")));
                }
                if (ToneCurveFilterjsonObject.has("R"))
                {
                    GPUImage.setRedControlPoints(getArrayPointFromJson(ToneCurveFilterjsonObject.getString("R")));
                }
                if (ToneCurveFilterjsonObject.has("G"))
                {
                    GPUImage.setGreenControlPoints(getArrayPointFromJson(ToneCurveFilterjsonObject.getString("G")));

                }
                if (ToneCurveFilterjsonObject.has("B"))
                {
                    GPUImage.setBlueControlPoints(getArrayPointFromJson(ToneCurveFilterjsonObject.getString("B")));

                }
                filters.add(GPUImage);
            }

            if (obj.has("LookupFilter"))
            {

                JSONObject LookupFilterjsonObject = obj.getJSONObject("LookupFilter");
                GPUImageLookupFilter GPUImage = new GPUImageLookupFilter();

                // Intensity and bitmap are independent; a lookup filter is added even when neither
                // key is present.
                if (LookupFilterjsonObject.has("intensity"))
                {
                    floatJSON = BigDecimal.valueOf(LookupFilterjsonObject.getDouble("intensity")).floatValue();
                    GPUImage.setIntensity(floatJSON);
                }
                if (LookupFilterjsonObject.has("bitmap"))
                {
                    String lookupFileName = LookupFilterjsonObject.getString("bitmap");
                    // The file is opened under the folder named by the lookupconfigpath string
                    // resource, then "/", then the JSON value; folder "lut" and value "warm.png"
                    // give "lut/warm.png". A missing file throws IOException, which is caught
                    // below and skips this and every later filter.
                    InputStream lookupStream = context.getAssets().open(context.getString(R.string.lookupconfigpath)+"/"+lookupFileName);
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image, and that null goes on to setBitmap.
                    Bitmap bitmapLookup= BitmapFactory.decodeStream(lookupStream);
                    lookupStream.close();
                    GPUImage.setBitmap(bitmapLookup);
                }
                filters.add(GPUImage);

            }


            // Last check in the chain; its two levels are read independently. A failure here still
            // leaves every earlier filter in the returned group.
            if (obj.has("BeautyFilter"))
            {
                JSONObject BeautyFilterjsonObject = obj.getJSONObject("BeautyFilter");
                GPUImageBeautyFilter GPUImage = new GPUImageBeautyFilter();
                if (BeautyFilterjsonObject.has("beautyLevel"))
                {
                    floatJSON = BigDecimal.valueOf(BeautyFilterjsonObject.getDouble("beautyLevel")).floatValue();
                    GPUImage.setBeautyLevel(floatJSON);
                }
                if (BeautyFilterjsonObject.has("brightLevel"))
                {
                    floatJSON = BigDecimal.valueOf(BeautyFilterjsonObject.getDouble("brightLevel")).floatValue();
                    GPUImage.setBrightLevel(floatJSON);
                }
               filters.add(GPUImage);
            }

        } catch (JSONException e) {
            // The error is only logged. Control falls through to the return, so the caller gets a
            // group of whatever filters were appended before the failing key.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // GPUImageFilterGroup runs its members one after another in list order, so the
        // pass-through filter comes first and the order of the checks above decides the rest.
        return new GPUImageFilterGroup(filters);
    }

    /**
     * Reads the asset into a byte array sized by available() and decodes it as UTF-8. On
     * IOException it logs and returns "{}", so the caller never gets null.
     */
    private String loadJSONFromAsset(String path) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return "{}"; // no config: parsed as empty, so only the plain filter
        }
        return json;
    }
    /**
     * Converts each element to float through BigDecimal, with the same rounding as single values.
     * The result has the JSON array's length, zero for []. A non-numeric element throws
     * JSONException to the caller.
     */
    private float [] getArrayFromJson(JSONArray jsonArray) throws JSONException {
        float arrayJSON[] = new float[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); ++i){
            arrayJSON[i]=BigDecimal.valueOf(jsonArray.getDouble(i)).floatValue();
        }
        return arrayJSON;
    }
    // Parses points written as "(x,y)(x,y)..."
    private PointF[] getArrayPointFromJson(String points) throws JSONException {

        // Spaces are removed first so that "( 0 , 0 )" still matches the ")(" replacement that
        // follows.
        points=points.replace(" ","");
        // Joining adjacent points with a comma turns "(0,0)(1,1)" into "(0,0,1,1)", and the next
        // two lines strip the parentheses, leaving "0,0,1,1".
        points=points.replace(")(",",");
        points=points.replace("(","");
        points=points.replace(")","");
        // Trace: "(0, 0)(0.5, 0.6)(1, 1)" ends as six strings, "0","0","0.5","0.6","1","1". An
        // empty input leaves one empty string, which Float.parseFloat rejects with
        // NumberFormatException.
        String[] stringArray = points.split(",");

        float arrayJSON[] = StrTofloatarray(stringArray);
        // Integer division pairs the values as x,y. With an odd count the last value has no
        // partner and is dropped, so five numbers give two points.
        PointF pArray[] = new PointF[arrayJSON.length/2];

        for (int i = 0; i < pArray.length; ++i){
            // Even indices are x and odd indices are y, so the pairs keep the order in which they
            // were written.
            pArray[i]= new PointF(arrayJSON[i*2],arrayJSON[i*2 +1]) ;
        }

        return pArray;
    }
    /**
     * Parses each string with Float.parseFloat into an array of the same length and order. A blank
     * or non-numeric entry throws NumberFormatException, which is not a JSONException even though
     * the caller declares only that.
     */
    private float[] StrTofloatarray(String[] stringArray) {
        int i = 0;
        float f [] = new float[stringArray.length];
        for(String s : stringArray){f[i++] =Float.parseFloat(s);}
        return(f);
    }
}
