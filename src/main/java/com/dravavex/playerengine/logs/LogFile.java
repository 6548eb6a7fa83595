/*
 * Appends timestamped lines to one log file on external storage when ServiceConfig.sOpenFileLog is
 * true, and otherwise forwards each message to PlayerEngineLog.d. getInstance lazily creates the
 * one shared instance, whose constructor opens the file and moves to its end. The static
 * logFileWrite drops messages while that instance is missing or the open failed, so getInstance
 * must run first for anything to reach the file. close releases the file handle but leaves the
 * shared instance in place.
 */
package com.dravavex.playerengine.logs;

import com.dravavex.playerengine.service.ServiceConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile
{
    
    /**
     * Created by getInstance; the static close and logFileWrite return early while it is null.
     */
    private static LogFile mInstance = null;
    /**
     * Null when file logging is off or opening failed, and logFileWrite treats that as "skip the
     * write".
     */
    private RandomAccessFile mOut = null;
    private File saveFile;
    
    public LogFile()
    {
        saveFile = new File("/sdcard/musicmobilelog.txt");
        if (ServiceConfig.sOpenFileLog)
        {
            try
            {
                // In "rws" mode each write reaches storage synchronously. Seeking to the current
                // length makes new output follow the existing text instead of overwriting from
                // offset 0.
                mOut = new RandomAccessFile(saveFile, "rws");
                long i = mOut.length();
                mOut.seek(i);
                mOut.write("\n".getBytes());
            }
            catch (Exception e)
            {
                // Any failure leaves mOut null, so later writes are skipped instead of throwing.
                mOut = null;
            }
        }
        else
        {
            return;
        }
        return;
    }
    
    public static void close()
    {
        if (mInstance == null)
        {
            return;
        }
        if (mInstance.mOut == null)
        {
            return;
        }
        try
        {
            mInstance.mOut.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return;
    }
    
    public static LogFile getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new LogFile();
        }
        return mInstance;
    }
    
    public static void logFileWrite(String log)
    {
        if (ServiceConfig.sOpenFileLog)
        {
            if ((mInstance == null) || (mInstance.mOut == null) || (log == null))
            {
                return;
            }
            try
            {
                // The pattern ends in two spaces and two more are added below, so each line is the
                // timestamp, four spaces, the message and a newline.
                SimpleDateFormat dateformat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss:SSS  ");
                String currentTime = dateformat.format(new Date(System
                        .currentTimeMillis()));
                mInstance.mOut.write((currentTime + "  " + log + "\n")
                        .getBytes());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else 
        {
            // With file logging off this path runs even before getInstance, under the tag
            // "FileLog".
            PlayerEngineLog.d("FileLog", log);
        }
    }
    
}
