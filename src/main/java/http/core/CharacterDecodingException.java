/*
 * Checked decoding error that stores its own message, since CharacterCodingException offers only a
 * no-argument constructor; getMessage returns it and is final.
 */
package http.core;

import java.nio.charset.CharacterCodingException;

public final class CharacterDecodingException extends CharacterCodingException {
    private final String message;

    public CharacterDecodingException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
