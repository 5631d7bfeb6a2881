/*
 * Stand-in for an RCON game server, which these machines lack. It listens on 127.0.0.1 at the
 * given port, accepts a client that sends the given password (a wrong one gets an auth reply with
 * id -1), prints each command it receives and answers it with "Ran: <command>". It runs nothing.
 * Start: mvn -q -B test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=stubs.rcon.RconServer -Dexec.args="25575 secret"
 */
package stubs.rcon;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class RconServer {
    private final ServerSocket server;
    private final String password;

    public RconServer(int port, String password) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        RconServer rcon = new RconServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("RCON stand-in listening on 127.0.0.1:" + rcon.getPort());
        rcon.serve();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Accepts connections until the process ends, each served on its own thread.
     */
    public void serve() throws IOException {
        while(true) {
            Socket client = server.accept();
            new Thread(() -> handle(client)).start();
        }
    }

    private void handle(Socket client) {
        boolean authenticated = false;
        try(client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while(true) {
                byte[] packet = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(packet);
                ByteBuffer request = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
                int id = request.getInt(0);
                String body = new String(packet, 8, packet.length - 10, StandardCharsets.UTF_8);
                if(request.getInt(4) == 3) {
                    authenticated = body.equals(password);
                    System.out.println("RCON login " + (authenticated ? "accepted" : "refused"));
                    reply(out, authenticated ? id : -1, 2, "");
                } else if(!authenticated) {
                    reply(out, -1, 2, "");
                } else {
                    System.out.println("RCON command: " + body);
                    reply(out, id, 0, "Ran: " + body);
                }
            }
        } catch(IOException e) {
            // The client disconnected.
        }
    }

    private static void reply(OutputStream out, int id, int type, String body) throws IOException {
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        ByteBuffer packet = ByteBuffer.allocate(14 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        out.write(packet.putInt(10 + text.length).putInt(id).putInt(type).put(text).array());
        out.flush();
    }
}
