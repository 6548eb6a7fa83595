package com.dravavex.mediaplayer;

/**
 * PlayerStatusListener player Interface 
 * 
 */
public interface OnPlayerStatusListener
{
    /**
     * Player status change to notice
     * 
     * @param status
     */
    void onPlayerStatus(PlayerStatus status);
}
