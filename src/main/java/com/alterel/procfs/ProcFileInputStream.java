/*
 * Opens a proc file as a plain FileInputStream and adds no behavior; a missing file raises
 * FileNotFoundException.
 */
package com.alterel.procfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Specified input stream of proc filesystem  
 * 
 */
public final class ProcFileInputStream extends FileInputStream {
    
    public ProcFileInputStream(File file) throws FileNotFoundException {
        
        super(file);
    }
}
