/*
 * Holds shared constants for image uploads, including the upload directory name.
 */
package Business.ImageConfig;

public class ImageUpload {

    public static final String FILE_UPLOAD_URL = "";
    public static final String IMAGE_DIRECTORY_NAME = "Images_Upload";

}
