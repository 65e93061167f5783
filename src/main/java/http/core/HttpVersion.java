package http.core;

import java.io.Serializable;

/*
 * HTTP协议版本: HTTP/major.minor
 */
public final class HttpVersion extends ProtocolVersion implements Serializable {

    /**
     * Shared instances; forVersion returns these for 0.9, 1.0 and 1.1.
     */
    public static final HttpVersion HTTP_0_9 = new HttpVersion(0, 9);

    public static final HttpVersion HTTP_1_0 = new HttpVersion(1, 0);

    public static final HttpVersion HTTP_1_1 = new HttpVersion(1, 1);

    /**
     * Create an HTTP protocol version designator.
     *
     * @param major   the major version number of the HTTP protocol
     * @param minor   the minor version number of the HTTP protocol
     */
    private HttpVersion(int major, int minor) {
        super("HTTP", major, minor);
    }

    @Override
    public final ProtocolVersion forVersion(int major, int minor) {
        // Any other major/minor pair yields a new instance on each call, so identity checks hold
        // only for the three shared versions.
        if ((major == this.major) && (minor == this.minor)) {
            return this;
        }
        if (major == 1) {
            if (minor == 0) {
                return HTTP_1_0;
            }
            if (minor == 1) {
                return HTTP_1_1;
            }
        }
        if ((major == 0) && (minor == 9)) {
            return HTTP_0_9;
        }
        return new HttpVersion(major, minor);
    }

}
