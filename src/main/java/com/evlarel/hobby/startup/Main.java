/*
 * Starts the application. It loads the hobby.json configuration, applies its look and feel, fills
 * the shared scope list, then either logs in the saved accounts or opens the initial setup. Login
 * state lives in public static fields (config, the two Twitch clients and their User records) that
 * other classes read after main runs, so config must be assigned before any of them is used.
 * launchProgram logs in the streamer and then the bot, each only if a refresh token is stored, and
 * opens the main window only when a streamer client exists.
 */
package com.evlarel.hobby.startup;

import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.gui.initialSetup.InitialSetup;
import com.evlarel.hobby.gui.initialSetup.InitialSetupType;
import com.evlarel.hobby.gui.splash.SplashScreen;
import com.evlarel.jtwitch.Twitch;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.user.User;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {
    public static Config config;
    /**
     * Scopes requested for the streamer account; addTwitchScopes fills this list during main.
     */
    public static List<Scopes> streamerScopes = new ArrayList<>();
    public static final String version = "1.6.2.15 - ALPHA";
    public static final char[] clientId = "YOUR_TWITCH_CLIENT_ID".toCharArray();

    public static final char[] clientSecret = "YOUR_TWITCH_CLIENT_SECRET".toCharArray();

    public static Twitch twitchStreamer, twitchBot;
    public static User user, bot;

    public static void main(String[] args) {
        config = new Config("hobby.json");
        try {
            // A failed look-and-feel setup only prints its stack trace, and startup continues with
            // the default look.
            UIManager.setLookAndFeel(config.getLookAndFeel());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        // Runs before either branch, so streamerScopes is complete before any setup or login code
        // runs.
        addTwitchScopes();

        if (config.isInitialized()) {
            launchProgram();
        } else {
            launchSetup();
        }
    }

    private static void addTwitchScopes() {
        streamerScopes.add(Scopes.CHANNEL_READ_REDEMPTIONS);
        streamerScopes.add(Scopes.BITS_READ);
        streamerScopes.add(Scopes.CHANNEL_READ_SUBSCRIPTIONS);
        streamerScopes.add(Scopes.CHANNEL_MODERATE);
        streamerScopes.add(Scopes.CHAT_READ);
        streamerScopes.add(Scopes.CHAT_EDIT);
        streamerScopes.add(Scopes.CHANNEL_EDIT_COMMERCIAL);
        streamerScopes.add(Scopes.CHANNEL_MANAGE_BROADCAST);
        streamerScopes.add(Scopes.WHISPERS_READ);
        streamerScopes.add(Scopes.MODERATOR_READ_CHATTERS);
        // Lets IncomingChatEvent find the channel's moderators, so their mod commands run.
        streamerScopes.add(Scopes.MODERATION_READ);
    }

    private static void launchProgram() {
        SplashScreen splashScreen = new SplashScreen();
        // The streamer login runs only when a refresh token was saved; otherwise twitchStreamer
        // stays null and the setup for both accounts opens below.
        if (config.getRefreshToken(Config.AccountType.STREAMER) != null) {
            splashScreen.log("Logging in the Twitch streamer account");
            twitchStreamer = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
            try {
                twitchStreamer.authenticateUser(
                        config.getRefreshToken(Config.AccountType.STREAMER)
                );
            } catch (NullPointerException npe) {
                // A NullPointerException during the token refresh is treated as revoked access and
                // ends the process with status -1. Any other failure (a refused refresh token, no
                // answer from Twitch) is printed, and the user lookup below then fails and opens
                // the streamer setup, so the streamer signs in again.
                new Errors("Unable to authenticate user. Was access revoked in connections?", true);
                System.exit(-1);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            try {
                // The user record is looked up by the id of the authenticated token; a
                // NullPointerException here reopens the streamer setup instead of exiting.
                user = twitchStreamer.getUsersById(twitchStreamer.getUserId()).get(0);
            }
            catch(NullPointerException e) {
                new Errors("Unable to authenticate streamer. Maybe password was changed?", true);
                new InitialSetup(InitialSetupType.STREAMER);
            }
        }


        // The bot login mirrors the streamer's, except that authentication failures are only
        // printed and the process keeps running.
        if (config.getRefreshToken(Config.AccountType.BOT) != null) {
            splashScreen.log("Logging in the Twitch bot account");
            twitchBot = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
            try {
                twitchBot.authenticateUser(
                        config.getRefreshToken(Config.AccountType.BOT)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bot = twitchBot.getUsersById(twitchBot.getUserId()).get(0);
            }
            catch(NullPointerException e) {
                new Errors("Unable to authenticate bot account. Maybe password was changed?", true);
                new InitialSetup(InitialSetupType.BOT);
            }
        }

        // twitchStreamer is null only when no streamer refresh token was stored, because it is
        // assigned as soon as that branch runs, even if the login then fails. Example: a config
        // with only a bot token logs in the bot and still opens the setup for both accounts. A
        // streamer whose user lookup failed has the streamer setup open instead of the main window.
        if (twitchStreamer == null) {
            new InitialSetup(InitialSetupType.BOTH);
        } else if (user != null) {
            // The main window is built on the Swing event thread, not on the main thread.
            EventQueue.invokeLater(Hobby::new);
        }

        // The splash closes only after every login attempt and after the next window has been
        // chosen.
        splashScreen.close();
    }

    private static void launchSetup() {
        new InitialSetup(InitialSetupType.BOTH);
    }

}
