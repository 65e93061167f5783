package com.melratec.game.client;

/**
 * A server message that no page could show yet: title is the payload, content the type. Kept in
 * ChatStatsReporter.getPendingEvents() until MainActivity shows it again; equal events are kept
 * once.
 */
public final class PendingEvent {
    public final String title;
    public final String content;

    public PendingEvent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PendingEvent)) {
            return false;
        }
        PendingEvent other = (PendingEvent) o;
        return java.util.Objects.equals(title, other.title) && java.util.Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(title, content);
    }
}
