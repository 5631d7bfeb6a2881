/*
 * Stand-in for the RCON client library (not served by the Maven registry), with only the members
 * the program calls. It speaks the RCON protocol over TCP: every packet is a little-endian length,
 * request id, type and a body closed by two zero bytes. The constructor connects and sends the
 * password; a server that refuses it answers with id -1 and AuthenticationException is thrown.
 */
package net.kronos.rkon.core;

import net.kronos.rkon.core.ex.AuthenticationException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Rcon {
    private static final int TYPE_RESPONSE = 0;
    private static final int TYPE_COMMAND = 2;
    private static final int TYPE_AUTH = 3;

    private final Socket socket;
    private int requestId;

    public Rcon(String host, int port, byte[] password) throws IOException, AuthenticationException {
        socket = new Socket(host, port);
        write(TYPE_AUTH, password);
        // Servers may send an empty response before the auth reply, which has the command type.
        ByteBuffer reply;
        do {
            reply = read();
        } while(reply.getInt(4) != TYPE_COMMAND);
        if(reply.getInt(0) == -1) {
            socket.close();
            throw new AuthenticationException("RCON password refused by " + host + ":" + port);
        }
    }

    /**
     * Sends one command and returns the body of the server's reply.
     */
    public String command(String command) throws IOException {
        int id = write(TYPE_COMMAND, command.getBytes(StandardCharsets.UTF_8));
        ByteBuffer reply;
        do {
            reply = read();
        } while(reply.getInt(0) != id || reply.getInt(4) != TYPE_RESPONSE);
        return new String(reply.array(), 8, reply.capacity() - 10, StandardCharsets.UTF_8);
    }

    public void disconnect() throws IOException {
        socket.close();
    }

    private int write(int type, byte[] body) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(14 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(10 + body.length).putInt(++requestId).putInt(type).put(body);
        OutputStream out = socket.getOutputStream();
        out.write(packet.array());
        out.flush();
        return requestId;
    }

    /**
     * Reads one packet and returns it without its length: id at 0, type at 4, then the body.
     */
    private ByteBuffer read() throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] packet = new byte[Integer.reverseBytes(in.readInt())];
        in.readFully(packet);
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
    }
}
