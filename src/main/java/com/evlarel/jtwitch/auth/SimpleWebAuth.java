/*
 * Finishes a browser sign-in. It listens on port 8080 for Twitch's redirect to
 * /index.html?code=..., hands the code to the UserAuth for the token exchange and validation,
 * answers the browser with a short page, and returns only once that is done, stopping the listener
 * so the port is free for the next sign-in.
 */
package com.evlarel.jtwitch.auth;

import com.evlarel.jtwitch.exceptions.RefreshTokenInvalidException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

public class SimpleWebAuth {

    public static void execute(UserAuth userAuth) {
        CountDownLatch done = new CountDownLatch(1);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(8080), 0);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        server.createContext("/index.html", exchange -> {
            try {
                String page = "Authorization failed. You may close this page.";
                String query = exchange.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("code=")) {
                        try {
                            userAuth.generateUserTokenFromCode(pair.substring(5));
                            page = "Authorized. You may close this page.";
                        } catch (RefreshTokenInvalidException e) {
                            e.printStackTrace();
                        }
                    }
                }
                byte[] body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            } finally {
                done.countDown();
            }
        });
        server.start();
        try {
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        server.stop(0);
    }
}
