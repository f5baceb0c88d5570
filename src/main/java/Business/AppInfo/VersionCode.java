package Business.AppInfo;

/**
 * The app's version code, sent with every Authorization value. It must equal android:versionCode
 * in AndroidManifest.xml.
 */
public final class VersionCode {
    private static final int VERSION_CODE = 1;

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
