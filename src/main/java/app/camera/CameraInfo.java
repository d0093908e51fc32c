/*
 * Holds an android.hardware.Camera together with its numeric id, facing side and orientation in
 * final fields set once by the constructor. Facing, orientation and the camera are read through
 * getters, while the id appears only in toString.
 */
package app.camera;

import android.hardware.Camera;

public final class CameraInfo {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, id 0, BACK and 90 give "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + "," + orientation;
    }

}
