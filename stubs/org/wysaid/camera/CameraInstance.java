// Stand-in for android-gpuimage-plus / libCGE (camera with a native GL filter engine, not served here):
// the shared camera, with no device behind it; it only keeps its state.
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    private String focusMode = "continuous-picture";
    private boolean stopped;

    private CameraInstance() {
    }

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    public void stopCamera() {
        stopped = true;
    }

    public void setFocusMode(String focusMode) {
        this.focusMode = focusMode;
    }
}
