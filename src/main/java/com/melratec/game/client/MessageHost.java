package com.melratec.game.client;

/**
 * Receives the game server's messages from GameSocketClient, one call per message, on the main
 * thread. The payload is the message's data as text (JSON for the room and match types), the type
 * its type code (see GameMessage).
 */
public interface MessageHost {
    void showMessage(String payload, String type);

    /**
     * Only hosts that answer true get messages.
     */
    boolean isImmersiveMode();
}
