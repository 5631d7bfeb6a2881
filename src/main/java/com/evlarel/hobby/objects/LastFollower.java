/*
 * Keeps the newest follower's name written to a file. The constructor reads the enabled flag and
 * file name from the settings and starts a single-thread scheduler that runs the check at once and
 * then once a minute. Each run reads the current flag and file name, so setter changes apply on
 * the next run, and writes the first follower returned by the streamer client. save stores the
 * flag and file name through the config.
 */
package com.evlarel.hobby.objects;

import com.eclipsesource.json.JsonObject;
import com.evlarel.fileUtilities.File;
import com.evlarel.hobby.startup.Config;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.exceptions.MissingRequiredOptionException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.user.Follower;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LastFollower {
    
    boolean enabled;
    String fileName;
    Config config;
    
    public LastFollower ( JsonObject lastFollowerSettings, Config config ) {
        this.config = config;
        enabled = lastFollowerSettings.getBoolean("enabled", false);
        fileName = lastFollowerSettings.getString("fileName", "");
        
        // A new scheduler is started for every instance and is not kept in a field, so each
        // constructed object runs its own minute-by-minute task.
        ScheduledExecutorService lastFollowUpdate = Executors.newSingleThreadScheduledExecutor();
        
        lastFollowUpdate.scheduleAtFixedRate(checkForNewFollower(), 0, 1, TimeUnit.MINUTES);
    }
    
    private Runnable checkForNewFollower() {
        return () -> {
            if ( !enabled ) { return; }    // We want to NOT write file.
            if ( fileName.isEmpty() ) { return; }   // We want to NOT write file
            
            try {
                List<Follower> lastFollower = Main.twitchStreamer.getUserFollowsTo();
                // An exception here would cancel all later runs of the scheduled task
                if ( lastFollower == null || lastFollower.isEmpty() ) { return; }
                // Writes the from-name of the first entry in the returned list.
                File.write(this.getFilename(), lastFollower.get(0).getFromName());
            } catch ( UserNotInitializedException | MissingRequiredOptionException e ) {
                e.printStackTrace();
            }
        };
    }
    
    public LastFollower setEnabled( boolean enabled ) {
        this.enabled = enabled;
        return this;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public String getFilename () {
        return fileName;
    }
    
    public LastFollower setFilename( String filename ) {
        fileName = filename;
        return this;
    }
    
    public void save () {
        config.setSaveLastFollower(this.enabled, this.fileName);
    }
}
