/*
 * Plays an MP3 file through the JLayer Player, keeping the file open for the whole call and
 * closing the stream and the player afterwards. play() returns without sound when volume is -1000.
 * Any failure, including a missing file, also ends the call quietly, with no error reaching the
 * caller.
 */
package com.evlarel.hobby.objects.sounds;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javazoom.jl.player.Player;

public class Mp3 {
    private final String filename;
    private final int volume;

    public Mp3(String filename, int volume) {
        this.filename = filename;
        this.volume = volume;
    }

    public void play() {
        try {
            // -1000 means muted
            if(volume == -1000) {
                return;
            }
            // Playback runs on the calling thread, and play() does not return until the player
            // reports completion.
            BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(this.filename));
            Player player = new Player(buffer);
            try {
                player.play();
                while (!player.isComplete()) {
                }
            } finally {
                buffer.close();
                player.close();
            }
        }
        catch(FileNotFoundException ex) {
            return;
        }
        catch(Exception ex) {
            return;
        }

    }
}
