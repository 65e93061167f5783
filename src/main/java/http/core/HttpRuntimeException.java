/*
 * Unchecked exception for this package that cannot be subclassed, created with or without a
 * message.
 */
package http.core;

public final class HttpRuntimeException extends RuntimeException {
    public HttpRuntimeException() {
    }

    public HttpRuntimeException(String msg) {
        super(msg);
    }

}
