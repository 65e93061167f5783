package com.melratec.game.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melratec.game.client.MessageHost;
import com.melratec.game.main.game.playing.handler.GameServiceConnector;
import com.melratec.game.main.game.playing.handler.SendIntEventTask;
import com.melratec.game.stats.ChatStatsReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The game server connection (match and rooms) over an OkHttp WebSocket. Every message from the
 * server goes to each registered MessageHost as (payload, type) on the main thread, and the
 * opponent's in-game moves also go to a running game. Messages to the server go through send
 * (ChatStatsReporter is the sending side); those sent while not connected wait and go out when
 * the socket opens. The newest client is the one ChatStatsReporter sends through.
 */
public class GameSocketClient {
    public static final int STATE_STOPPED = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_OPEN = 2;

    /** Delay before a dropped connection is opened again, when autoReconnect is set. */
    static final long RECONNECT_DELAY_MS = 3000;

    public volatile int state = STATE_IDLE;
    public Connection connection;
    public Socket socket;

    final Context context;
    final String serverUrl;
    final boolean autoReconnect;
    final OkHttpClient okHttpClient;
    private final List<MessageHost> hosts = new CopyOnWriteArrayList<>();
    private final List<String> outbox = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScheduledFuture<?> reconnectTimer;

    public GameSocketClient(Builder builder) {
        this.context = builder.context;
        this.serverUrl = builder.serverUrl;
        this.autoReconnect = builder.autoReconnect;
        this.okHttpClient = builder.okHttpClient != null ? builder.okHttpClient : new OkHttpClient();
        this.connection = new Connection();
        ChatStatsReporter.client = this;
    }

    /**
     * Opens the socket unless it is open or opening (or the client is stopped).
     */
    public synchronized void connect() {
        if (state == STATE_STOPPED || state == STATE_CONNECTING || state == STATE_OPEN) {
            return;
        }
        state = STATE_CONNECTING;
        Request request = new Request.Builder().url(serverUrl).build();
        socket = new Socket();
        socket.webSocket = okHttpClient.newWebSocket(request, socket);
    }

    /**
     * Starts a stopped client again, then connects.
     */
    public synchronized void start() {
        if (state == STATE_STOPPED) {
            state = STATE_IDLE;
            if (connection.executor.isShutdown()) {
                connection = new Connection();
            }
        }
        connect();
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void cancelTimers() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel(false);
            reconnectTimer = null;
        }
    }

    public void registerHost(MessageHost host) {
        if (host != null && !hosts.contains(host)) {
            hosts.add(host);
        }
    }

    public void unregisterHost(MessageHost host) {
        hosts.remove(host);
    }

    /**
     * Sends at once when open; otherwise keeps the message and connects.
     */
    public synchronized void send(GameMessage message) {
        String text = message.toJson();
        Socket current = socket;
        if (state == STATE_OPEN && current != null && current.webSocket.send(text)) {
            return;
        }
        outbox.add(text);
        connect();
    }

    final void dispatch(String text) {
        final GameMessage message = GameMessage.parse(text);
        if (message == null) {
            return;
        }
        relayToGame(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageHost host : hosts) {
                    if (host.isImmersiveMode()) {
                        host.showMessage(message.payload(), message.type);
                    }
                }
            }
        });
    }

    /**
     * The opponent's moves during and after a game (back to the room, play again, restart, emoji,
     * left) also go to a running game, as an int event named by the payload.
     */
    private void relayToGame(GameMessage message) {
        switch (message.type) {
            case GameMessage.OPPONENT_BACK_ROOM:
            case GameMessage.PLAY_AGAIN:
            case GameMessage.RESTART:
            case GameMessage.EMOJI:
            case GameMessage.OPPONENT_LEFT:
                GameServiceConnector connector = GameServiceConnector.getInstance();
                if (connector.isConnected()) {
                    new SendIntEventTask(connector, message.payload(), Integer.parseInt(message.type)).run();
                }
                break;
            default:
                break;
        }
    }

    private synchronized void onOpen(Socket opened) {
        if (opened != socket || opened.closed) {
            return;
        }
        state = STATE_OPEN;
        for (String text : outbox) {
            if (opened.webSocket.send(text)) {
                outbox.remove(text);
            }
        }
    }

    private synchronized void onDropped(Socket dropped) {
        if (dropped != socket) {
            return;
        }
        socket = null;
        if (state == STATE_STOPPED) {
            return;
        }
        state = STATE_IDLE;
        if (autoReconnect && !dropped.closed && !connection.executor.isShutdown()) {
            cancelTimers();
            reconnectTimer = connection.executor.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    public static class Builder {
        public Context context;
        public String serverUrl;
        public boolean autoReconnect;
        public OkHttpClient okHttpClient;

        public Builder(Context context) {
            this.context = context;
        }
    }

    /**
     * Runs the client's timers.
     */
    public static final class Connection {
        public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * One WebSocket and its listener. close ends it for good (no reconnect).
     */
    public final class Socket extends WebSocketListener {
        WebSocket webSocket;
        volatile boolean closed;

        public void close(String reason) {
            closed = true;
            webSocket.close(1000, reason);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            GameSocketClient.this.onOpen(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            dispatch(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onDropped(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onDropped(this);
        }
    }
}
