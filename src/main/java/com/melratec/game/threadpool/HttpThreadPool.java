/*
 * Holds one shared PriorityThreadPool whose worker threads are named HttpThreadUtils- followed by
 * a counter.
 */
package com.melratec.game.threadpool;

public final class HttpThreadPool extends PriorityThreadPool {
    protected HttpThreadPool() {
        super("HttpThreadUtils-");
    }

    public static final class SingletonHolder {
        private static final HttpThreadPool INSTANCE = new HttpThreadPool();

        public static HttpThreadPool getInstance() {
            return INSTANCE;
        }
    }
}
