/*
 * Plays short sound resources through one shared static SoundPool. initSounds must run first, then
 * loadSound for each resource, then playSound; the later two calls return silently if setup hasn't
 * happened.
 */
package com.obletec.utils.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class AppSoundPlayer {

    private static SoundPool _soundPool;
    /**
     * Maps each raw resource id to the sound id that the pool's load returned.
     */
    private static SparseIntArray _soundPoolMap;
    
    public static void initSounds() {
        _soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        _soundPoolMap = new SparseIntArray();
    }
    
    public static void loadSound(Context context, int id) {
        if (_soundPoolMap == null)
            return;
        _soundPoolMap.put(id, _soundPool.load(context, id, 1));
    }
    
    public static void playSound(int id) {
        if (_soundPool == null || _soundPoolMap == null)
            return;
        float volume = 0.5f;
        // Makes up to four play attempts with 50 ms sleeps on the calling thread, because play
        // returns 0 while an asynchronous load is unfinished or the id was never loaded.
        int tries = 0;
        while(true) {
            int streamID = _soundPool.play(_soundPoolMap.get(id), volume, volume, 1, 0, 1);
            if (streamID == 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (streamID != 0) break;
            if (tries++ >= 3) break;
        }
    }
    
}
