package com.c.debug;

public final class LogWriter$1 implements Runnable {

    final LogWriter logWriter;
    
    final String fileName;
    final String message;
    
    final long maxSize;
    final boolean append;
    
    public LogWriter$1(final LogWriter logWriter, final String fileName, final String message) {
        this.logWriter = logWriter;
        this.fileName = fileName;
        this.message = message;
        
        // A fixed 200 KB (204800-byte) limit with rotation, independent of LogWriter.maxFileSize.
        this.maxSize = 204800L;
        this.append = true;
    }

    @Override
    public final void run() {
        this.logWriter.writeWithLimit(this.fileName, this.message, this.maxSize, this.append);
    }

}
