/*
 * Reads a proc file as characters by wrapping a ProcFileInputStream in an InputStreamReader, which
 * uses the platform default charset.
 */
package com.alterel.procfs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * Specified reader for proc filesystem
 * 
 */
public final class ProcFileReader extends InputStreamReader {
    
    public ProcFileReader(File file) throws FileNotFoundException {
        
        super(new ProcFileInputStream(file));
    }
}
