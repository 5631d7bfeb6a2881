package com.evlarel.hobby;

import com.evlarel.hobby.startup.Main;
import org.junit.jupiter.api.Test;
import stubs.twitch.TwitchStandIn;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.evlarel.hobby.HobbyTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Hobby's first start, as Main starts it with no hobby.json, against the Twitch stand-in; in a JVM
 * of its own (pom.xml), as Main keeps the accounts in static fields. It needs an X display.
 */
class FirstStartTest {
    @Test
    void refusedSignInIsToldAndASecondAuthorizeSignsTheStreamerIn() throws Exception {
        base = new TwitchStandIn().start(0);
        System.setProperty("jtwitch.host", base);
        Files.deleteIfExists(Path.of("hobby.json"));
        Main.main(new String[0]);
        JFrame setup = await("the setup window", () -> frame("Hobby Initial Setup"));
        JButton authorize = buttons(setup, "Authorize").get(0);
        SwingUtilities.invokeLater(authorize::doClick);
        browse("deny=1");
        assertEquals("Unable to authorize streamer account.", message());
        await("Authorize enabled again", authorize::isEnabled);
        SwingUtilities.invokeLater(authorize::doClick);
        browse("login=alice");
        await("alice signed in", () -> find(setup, JTextField.class).getText().equals("alice"));
        assertEquals("alice", Main.user.getLogin());
    }
}
