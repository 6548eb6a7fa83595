package com.dravavex.mediaplayer;

/**
 * OnPlayerErrorListener Interface receive player error when playing music.
 * 
 */
public  interface OnPlayerErrorListener
{

    /**
     * These are negative codes from -100 to -104, kept apart from the MediaPlayer codes this
     * player passes through.
     */
    public static final int FILEUNFOUND = -100;

    public static final int DECODEFAIL = -101;

    public static final int URLERROR = -102;

    public static final int UNKNOWERROR = -103;
    
    public static final int UNKNOWENCODE = -104;
   
    /** 
     * player error
     *  
     * @param what error code
     * @param msg  error message
     */
    void onPlayerError(int what, String msg);
}
