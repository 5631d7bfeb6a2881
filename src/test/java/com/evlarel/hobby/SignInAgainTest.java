package com.evlarel.hobby;

import com.evlarel.hobby.startup.Config;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.Twitch;
import org.junit.jupiter.api.Test;
import stubs.twitch.TwitchStandIn;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.evlarel.hobby.HobbyTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Hobby's start when the streamer's saved sign-in is refused, as Main starts it, against the Twitch
 * stand-in; in a JVM of its own (pom.xml), as Main keeps the accounts in static fields. It needs an
 * X display.
 */
class SignInAgainTest {
    @Test
    void refusedSavedSignInOpensTheStreamerSetupWhichSignsInAgainAndContinues() throws Exception {
        base = new TwitchStandIn().start(0);
        System.setProperty("jtwitch.host", base);
        Files.deleteIfExists(Path.of("hobby.json"));
        new Config("hobby.json").setRefreshToken(Config.AccountType.STREAMER, "revoked");
        new Thread(() -> Main.main(new String[0])).start();
        assertEquals("Unable to authenticate streamer. Maybe password was changed?", message());
        JFrame setup = await("the streamer's setup window", () -> frame("Hobby Initial Setup"));
        SwingUtilities.invokeLater(buttons(setup, "Authorize").get(0)::doClick);
        browse("login=alice");
        JButton next = buttons(setup, "Continue").get(0);
        await("alice signed in", next::isEnabled);
        SwingUtilities.invokeLater(next::doClick);
        await("the main window", () -> frame("Hobby - alice"));
        Twitch nextStart = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
        nextStart.authenticateUser(saved().getRefreshToken(Config.AccountType.STREAMER));
        assertEquals("alice", nextStart.getUserLogin());
    }
}
