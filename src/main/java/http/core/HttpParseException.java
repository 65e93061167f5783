package http.core;

/**
 * Carries only a message, which is passed to HttpBaseException.
 */
public final class HttpParseException extends HttpBaseException {
    /**
     * @param msg the String representation of this Throwable
     */
    public HttpParseException(String msg) {
        super(msg);
    }

}
