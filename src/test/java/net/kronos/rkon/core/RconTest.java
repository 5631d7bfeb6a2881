package net.kronos.rkon.core;

import net.kronos.rkon.core.ex.AuthenticationException;
import org.junit.jupiter.api.Test;
import stubs.rcon.RconServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RconTest {
    @Test
    void commandReachesServerAndRefusedPasswordThrows() throws Exception {
        RconServer server = new RconServer(0, "secret");
        Thread serving = new Thread(() -> {
            try {
                server.serve();
            } catch(Exception e) {
                // The test has ended.
            }
        });
        serving.setDaemon(true);
        serving.start();

        Rcon rcon = new Rcon("127.0.0.1", server.getPort(), "secret".getBytes());
        assertEquals("Ran: say hello", rcon.command("say hello"));
        assertEquals("Ran: time set day", rcon.command("time set day"));
        rcon.disconnect();

        assertThrows(AuthenticationException.class, () -> new Rcon("127.0.0.1", server.getPort(), "wrong".getBytes()));
    }
}
