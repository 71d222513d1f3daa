package ctrip.android.view.h5.url;

/**
 * Where the program's H5 pages are served from.
 */
public class H5URL {

    /** Base of the H5 modules; page paths starting with "/" are resolved against it. */
    public static final String H5_BASE_URL = "https://m.travel.example/webapp";
}
