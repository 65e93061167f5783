package com.melratec.game.hack.crashanalysis;

/**
 * An Exception that can "wrap" another exception. Constructor allows specifying
 * an exception which will be set as the "inner" exception.
 */
public class SMCustomException extends Exception {

    /**
     * The cause comes first here, the reverse of Exception's (message, cause) order.
     */
    public SMCustomException(Throwable cause, String message) {
        super(message, cause);
    }
}
