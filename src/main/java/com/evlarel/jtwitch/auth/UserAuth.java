/*
 * Obtains and maintains a Twitch user access token. A browser variant of authorizeUser opens the
 * authorize page for the requested scopes and hands this object to SimpleWebAuth, after which
 * generateUserTokenFromCode exchanges the code. The refresh-token variant skips the browser. Both
 * routes end in validateToken, which stores the login and user id and schedules a refresh one hour
 * later; each refresh validates again, so the cycle repeats. Whether clientAuth or only clientId
 * was set decides which QueryAPI overload each request uses.
 */
package com.evlarel.jtwitch.auth;

import com.eclipsesource.json.JsonObject;
import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.enums.OnBehalfOf;
import com.evlarel.jtwitch.enums.Scopes;
import com.evlarel.jtwitch.exceptions.RefreshTokenInvalidException;
import com.evlarel.jtwitch.query.QueryAPI;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserAuth {
    private QueryAPI query;
    /**
     * Set by generateUserTokenFromCode before the token exchange, which receives this object.
     */
    private String authCode;
    private ClientAuth clientAuth;
    private String clientId;
    private JsonObject rawData;
    private JsonObject rawValidation;
    /**
     * A single executor shared by every refresh that validateToken schedules.
     */
    private ScheduledExecutorService refreshScheduler;

    public UserAuth() {
        query = new QueryAPI();
        // A daemon thread, so pending refreshes do not keep the JVM alive
        refreshScheduler = Executors.newSingleThreadScheduledExecutor(
                r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    }

    public void authorizeUser(ClientAuth client, List<Scopes> scopes) {
        this.clientAuth = client;
        UserScopes scope = new UserScopes(scopes);
        String url = "https://id.twitch.tv/oauth2/authorize?client_id=" + client.getID() +
                "&redirect_uri=http://localhost:8080/index.html&response_type=code&scope="
                + scope.getUrlSnippet();
        if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(QueryAPI.host(url)));
            } catch (IOException | URISyntaxException ioException) {
                ioException.printStackTrace();
            }
        }
        // Reached whether or not a browser could be opened; if browsing is unsupported or fails,
        // no page opens.
        SimpleWebAuth.execute(this);
    }

    /**
     * The same flow, keyed by a bare client id. clientAuth stays null, so the later code exchange
     * and validation use the client-id overloads.
     */
    public void authorizeUser(String clientId, List<Scopes> scopes) {
        this.clientId = clientId;
        UserScopes scope = new UserScopes(scopes);
        String url = "https://id.twitch.tv/oauth2/authorize?client_id=" + clientId +
                "&redirect_uri=http://localhost:8080/index.html&response_type=code&scope="
                + scope.getUrlSnippet();
        if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(QueryAPI.host(url)));
            } catch (IOException | URISyntaxException ioException) {
                ioException.printStackTrace();
            }
        }
        SimpleWebAuth.execute(this);
    }

    /**
     * Authorizes the user based off of the refresh token provided
     * @param client The client authorization object
     * @param refreshToken the refresh token to use
     * @throws RefreshTokenInvalidException token validation failed
     */
    public void authorizeUser(ClientAuth client, String refreshToken) throws RefreshTokenInvalidException {
        this.clientAuth = client;
        JsonObject response;

        // An invalid refresh token comes out as an unchecked RuntimeException rather than the
        // declared checked exception.
        try {
            response = query.userRefreshToken(client, refreshToken);
        } catch (RefreshTokenInvalidException e) {
            throw new RuntimeException();
        }
        rawData = response;

        validateToken();
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOAuth2Token() {
        return rawData.get("access_token").asString();
    }

    public String getRefreshToken() {
        return rawData.get("refresh_token").asString();
    }

    public List<String> getScopes() {
        try {
            // Turns the JSON array text into plain strings by stripping brackets and quotes.
            // Example: ["chat:read","chat:edit"] yields chat:read and chat:edit. A response with
            // no scope member makes get return null, and the resulting NullPointerException yields
            // an empty list.
            String[] scopeList = rawData.get("scope").toString()
                    .replace("[", "").replace("]", "").replace("\"", "")
                    .split(",");
            return new ArrayList<>(Arrays.asList(scopeList));
        }
        catch(NullPointerException e) {
            return new ArrayList<>();
        }
    }

    public int getExpiresIn() {
        return rawData.get("expires_in").asInt();
    }

    public String getTokenType() {
        return rawData.get("token_type").asString();
    }

    /**
     * The login and user id come from the validation response, so they are available only after
     * validateToken has run. The login is null while no sign-in has completed: the browser brought
     * no code, or the code exchange or validation failed.
     */
    public String getLogin() {
        return rawValidation == null ? null : rawValidation.getString("login", null);
    }

    public String getUserID() {
        return rawValidation.get("user_id").asString();
    }

    public void generateUserTokenFromCode(String code) throws RefreshTokenInvalidException {
        authCode = code;
        JsonObject result;
        // The exchange goes through the ClientAuth when one was given, and otherwise through the
        // bare client id.
        if(clientAuth != null)
            result = query.userAuthorization(clientAuth, this);
        else
            result = query.userAuthorization(clientId, this);

        rawData = result;
        validateToken();
    }

    public void validateToken() throws RefreshTokenInvalidException {
        JsonObject response;
        if(clientAuth != null)
            response = query.tokenValidation(clientAuth, this);
        else
            response = query.tokenValidation(clientId, this);
        rawValidation = response;
        // Every validation schedules another refresh one hour later, and that refresh validates
        // again. Repeated authorization calls on one instance add further chains on the shared
        // executor.
        refreshScheduler.schedule(refresh(), 1, TimeUnit.HOURS);
    }

    /**
     * Revokes the current access token by posting it along with the given client's id; the tokens
     * stored in this instance are left in place.
     */
    public void revokeAccess(ClientAuth ca) {
        query.apiPOST(ca, this,
                "https://id.twitch.tv/oauth2/revoke",
                new Options()
                        .add("token", this.getOAuth2Token())
                        .add("client_id", ca.getID()),
                OnBehalfOf.USER);
    }

    private Runnable refresh() throws RefreshTokenInvalidException {
        return () -> {
            try {
                // Uses the stored refresh token and clientAuth. An invalid token turns into a
                // RuntimeException, and the refresh cycle stops because validateToken is never
                // reached.
                rawData = query.userRefreshToken(clientAuth, this.getRefreshToken());
                validateToken();
            } catch (RefreshTokenInvalidException e) {
                throw new RuntimeException();
            }
        };
    }

    /**
     * Builds the space-separated scope list for the authorization URL
     */
    private static class UserScopes {
        private final String scopesUrlSnippet;

        public UserScopes(List<Scopes> scopes) {
            this.scopesUrlSnippet = this.getScopeUrlData(scopes);
        }

        /**
         * Skips a scope whose text already appears in the list and joins the rest with %20, the
         * encoded space. Example: x, y, x gives "x%20y". The check is a substring test, so a scope
         * contained in an earlier scope's text is also skipped.
         */
        private String addScope(String scope, String existingScopes) {
            if(!existingScopes.contains(scope)) {
                if(existingScopes.isEmpty()) {
                    existingScopes = scope;
                }
                else {
                    existingScopes += "%20"+scope;
                }
            }
            return existingScopes;
        }

        public String getUrlSnippet() {
            return this.scopesUrlSnippet;
        }

        private String getScopeUrlData(List<Scopes> scopes) {
            String returnData = "";

            // Scopes keep the list's order, each rendered through its toString.
            for(Scopes scope : scopes)
                returnData = addScope(scope.toString(), returnData);

            return returnData;
        }
    }
}
