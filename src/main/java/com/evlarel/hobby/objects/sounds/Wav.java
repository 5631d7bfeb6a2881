/*
 * Plays a WAV file through javax.sound.sampled, streaming it to a line of the default sound device
 * on the calling thread, so play() returns only when the sound has ended. The volume is a percent
 * of full level (100) set through the line's master gain where the device offers one. play()
 * returns without sound when volume is -1000. Any failure, including a missing file, also ends the
 * call quietly, as in Mp3.
 */
package com.evlarel.hobby.objects.sounds;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class Wav {
    private final String filename;
    private final int volume;

    public Wav(String filename, int volume) {
        this.filename = filename;
        this.volume = volume;
    }

    public void play() {
        // -1000 means muted
        if(volume == -1000) {
            return;
        }
        try (AudioInputStream stream = AudioSystem.getAudioInputStream(new File(this.filename))) {
            SourceDataLine line = AudioSystem.getSourceDataLine(stream.getFormat());
            line.open(stream.getFormat());
            if(line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                // Percent to decibels, e.g. 50 gives about -6 dB; held within the device's range.
                FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                float db = (float) (20 * Math.log10(volume / 100.0));
                gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
            }
            line.start();
            byte[] buffer = new byte[8192];
            int read;
            while((read = stream.read(buffer)) > 0) {
                line.write(buffer, 0, read);
            }
            // drain blocks until the device has played everything written.
            line.drain();
            line.close();
        }
        catch(Exception ex) {
            return;
        }
    }
}
