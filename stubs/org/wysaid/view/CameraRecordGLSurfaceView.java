// Stand-in for android-gpuimage-plus / libCGE (camera with a native GL filter engine, not served here):
// the camera view that layouts declare; everything it does comes from CameraGLSurfaceView.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Has none of the real view's recording calls, such as startRecording.
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
