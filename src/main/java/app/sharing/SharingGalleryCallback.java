package app.sharing;

/**
 * Told by the sharing gallery which image the user picked for the share picture.
 */
public interface SharingGalleryCallback {

    /** The path (or uri text) of the picked image. */
    void onImagePathObtained(String imagePath);
}
