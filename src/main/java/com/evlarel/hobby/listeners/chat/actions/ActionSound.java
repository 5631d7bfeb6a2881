/*
 * Plays sound files one after another for commands, announcements, custom rewards, bit rewards or
 * a plain path. Every queueSound overload adds an entry holding the file path and a volume to a
 * shared array, then calls playQueuedSounds. That method starts a background thread only when none
 * is running. The thread plays the head entry, removes it once it has played, and loops until the
 * array is empty. It then clears its own reference, so the next queued sound starts a new thread.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.AnnounceSpecial;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.CustomRewards;
import com.evlarel.hobby.objects.sounds.Mp3;
import com.evlarel.hobby.objects.sounds.Wav;

public class ActionSound {
    /**
     * Entries are objects with a file and a volume; the head entry stays in place while it plays
     * and is removed only afterwards.
     */
    private final JsonArray soundQueue = new JsonArray();
    /**
     * Null means no player thread is active; the thread sets it back to null itself when the queue
     * drains.
     */
    private Thread soundPlayer;
    Hobby hobby;

    public ActionSound(Hobby hobby) {
        this.hobby = hobby;
    }

    /**
     * Process sound from for a command, and display it if enabled.
     *
     * @param command Command object used to display the sound.
     */
    public synchronized void queueSound(Command command) {
        // If this command doesn't have a sound quit. While it should have been checked before now, we'll do it again just to be safe.
        if(!command.hasSound()) {
            return;
        }
        try {
            String sound = command.getSound();
            // Stays at 100 when reading the command's volume throws, so the sound still plays at
            // full volume.
            int volume = 100;
            try {
                volume = command.getSoundVolume();
            } catch (Exception e) {
                this.hobby.logError(e);
            }
            soundQueue.add(new JsonObject().add("file", sound).add("volume", volume));
            playQueuedSounds();
        } catch (Exception e) {
            this.hobby.logError(e);
        }
    }

    /**
     * Queue sound from an announcement and display it if enabled.
     *
     * @param announceSpecial AnnounceSpecial object used to display the sound.
     */
    public synchronized void queueSound(AnnounceSpecial announceSpecial) {
        String sound = announceSpecial.getSound();
        // An announcement without a sound is marked by an empty string rather than by a hasSound
        // flag like the other sources.
        if(sound.isEmpty()) {
            return;
        }
        soundQueue.add(new JsonObject().add("file", sound).add("volume", 100));
        playQueuedSounds();
    }

    /**
     * Queue a sound from a Custom Reward if one is present.
     *
     * @param reward CustomReward object used to display the sound.
     */
    public synchronized void queueSound(CustomRewards reward) {
        if(!reward.hasSound()) {
            return;
        }
        String sound = reward.getSound();
        soundQueue.add(new JsonObject().add("file", sound).add("volume", 100));
        playQueuedSounds();
    }

    /**
     * Queue a sound from a Bit Reward if one is present.
     *
     * @param reward BitReward object used to display the sound.
     */
    public synchronized void queueSound(BitReward reward) {
        if(!reward.hasSound()) {
            return;
        }
        String sound = reward.getSound();
        soundQueue.add(new JsonObject().add("file", sound).add("volume", 100));
        playQueuedSounds();
    }

    /**
     * Queues any path at volume 100 without checking it; a path without a supported extension is
     * skipped at play time.
     */
    public synchronized void queueSound(String sound) {
        soundQueue.add(new JsonObject().add("file", sound).add("volume", 100));
        playQueuedSounds();
    }

    private void playQueuedSounds() {
        // A sound queued while the thread is running is picked up by its existing loop instead of
        // by a second thread.
        if(soundPlayer == null) {
            soundPlayer = new Thread(() -> {
                while(true) {
                    String soundPath;
                    int volume;
                    // The queue and soundPlayer change only under this object's lock, as in
                    // queueSound, so a sound queued as the loop ends is played or starts a thread.
                    synchronized(this) {
                        if(soundQueue.isEmpty()) {
                            soundPlayer = null;
                            return;
                        }
                        soundPath = soundQueue.get(0).asObject().get("file").asString();
                        volume = soundQueue.get(0).asObject().get("volume").asInt();
                    }
                    this.playSound(soundPath, volume);
                    // Removing the entry only after playback keeps the array non-empty during
                    // play, so the loop does not end while a sound is still playing.
                    synchronized(this) {
                        soundQueue.remove(0);
                    }
                }
            });
            soundPlayer.start();
        }
    }

    /**
     * Plays the sound with the desired audio device. Relied on various differences in the two audio file types to determine how to play it, and if it will even play at all.
     *
     * @param fileName Path where the sound is located.
     * @param volumeLevel Volume in which it should be played.
     */
    private void playSound(String fileName, int volumeLevel) {
        // The extension test ignores case, so both NAME.WAV and name.wav play; any extension other
        // than .wav or .mp3 is dropped without playing.
        if(fileName.toLowerCase().endsWith(".wav")) {
            new Wav(fileName, volumeLevel).play();
        } else if(fileName.toLowerCase().endsWith(".mp3")) {
            new Mp3(fileName, volumeLevel).play();
        }
    }


}
