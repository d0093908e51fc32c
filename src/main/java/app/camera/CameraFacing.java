/*
 * Two-value enum naming which side of the device a camera faces.
 */
package app.camera;

public enum CameraFacing {
    BACK,
    FRONT
}
