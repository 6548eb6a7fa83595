/*
 * RandomAccessFile subclass whose ranged read passes straight to the superclass and returns its
 * count, so callers still get -1 at end of file.
 */
package com.dravavex.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PlayReadRandomAccessFile extends RandomAccessFile{
    public PlayReadRandomAccessFile(String name, String mode)
    throws FileNotFoundException
    {
        super(name, mode);
    }
    	
    @Override
    public int read(byte[] buffer, int byteOffest, int byteCount) throws IOException 
    { 
    	  int returnsize=super.read(buffer, byteOffest, byteCount); 

	    return returnsize;
    }
}
