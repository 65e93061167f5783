package http.core;

import java.io.IOException;

/**
 * An IOException that carries only a message.
 */
public final class HttpIoException extends IOException {
    /**
     * @param msg the String representation of this Throwable
     */
    public HttpIoException(String msg) {
        super(msg);
    }

}
