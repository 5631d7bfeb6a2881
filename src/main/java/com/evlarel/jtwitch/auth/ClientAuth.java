/*
 * Gets an app access token from QueryAPI at construction and keeps renewing it. Each
 * authentication records the absolute expiry time and schedules another authentication for the
 * moment the token expires. The getters read the latest response, which the scheduled task
 * replaces in rawData.
 */
package com.evlarel.jtwitch.auth;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.query.QueryAPI;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClientAuth {
    private final String clientID, clientSecret;
    private volatile JsonObject rawData;
    private QueryAPI query;
    /**
     * Absolute expiry in epoch milliseconds, not a duration.
     */
    private volatile long expiresAt;

    public ClientAuth(String clientID, String clientSecret) {
        query = new QueryAPI();
        this.clientID = clientID;
        this.clientSecret = clientSecret;

        // Called last in the constructor, because the query receives this object and the id and
        // secret are assigned before it.
        rawData = authenticate();
    }

    private JsonObject authenticate() {
        JsonObject authentication = query.clientAuthorization(this);
        // Expiry is the current time plus expires_in seconds, converted to milliseconds; for
        // expires_in 5000 it lies 5,000,000 ms ahead.
        expiresAt = System.currentTimeMillis() + authentication.get("expires_in").asLong()*1000;
        // Re-authenticate once the token expires, on a daemon thread so the JVM can still exit
        ScheduledExecutorService renewalScheduler = Executors.newSingleThreadScheduledExecutor(
                r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
        // Every authentication, the scheduled ones included, creates a new single-thread executor
        // for the next renewal. This forms a chain that continues as long as the requests succeed.
        // The executor is shut down at once: the delayed renewal still runs, then its thread ends.
        renewalScheduler.schedule(scheduledOAuth2Update(), authentication.get("expires_in").asInt(), TimeUnit.SECONDS);
        renewalScheduler.shutdown();
        return authentication;
    }


    public String getID() {
        return this.clientID;
    }

    public String getSecret() {
        return this.clientSecret;
    }

    public String getOAuth2Token() {
        return rawData.get("access_token").asString();
    }

    public long getExpiresIn() {
        // Remaining lifetime in whole seconds; it turns negative once the expiry has passed.
        return (expiresAt-System.currentTimeMillis())/1000;
    }

    public String getTokenType() {
        return rawData.get("token_type").asString();
    }

    private Runnable scheduledOAuth2Update() {
        return new Runnable() {
            @Override
            public void run() {
                rawData = authenticate();
            }
        };
    }
}
