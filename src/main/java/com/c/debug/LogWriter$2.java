package com.c.debug;

final class LogWriter$2 implements Runnable {

    final LogWriter logWriter;

    final String fileName;
    final String message;

    LogWriter$2(final LogWriter logWriter, final String fileName, final String message) {
        this.logWriter = logWriter;
        this.fileName = fileName;
        this.message = message;
    }

    @Override
    public final void run() {
        // Uses write, so the limit is LogWriter.maxFileSize, fixed at class load.
        this.logWriter.write(this.fileName, this.message);
    }

}
