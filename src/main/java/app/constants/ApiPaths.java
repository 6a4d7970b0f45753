package app.constants;

/**
 * Addresses the app builds outside the HTTP frame (the image upload goes through plain OkHttp).
 */
public class ApiPaths {

    /** Review API base, the same one CoreHttpManager uses. */
    public static final String REVIEW_BASE_URL = "http://review.example/api/";
    /** Multipart upload, the file goes in the part "file". */
    public static final String UPLOAD_IMAGE = "index/uploadImage";

    public static String buildUploadImageUrl() {
        return REVIEW_BASE_URL + UPLOAD_IMAGE;
    }
}
