/*
 * Sends HTTP requests to the Twitch OAuth and API endpoints and turns the replies into JSON
 * objects or ResponseCode wrappers. Token exchanges go through queryPOST using HttpURLConnection.
 * Reads go through queryAPI using OkHttp. Writes (POST, PATCH, DELETE) go through queryAPIPOST,
 * which returns a JSON envelope of responseCode and result that the api* wrappers unpack and label
 * with getResponseCodeMeaning. Most network failures are caught and replaced with fixed JSON text,
 * so callers can still parse a reply. PATCH, which HttpURLConnection rejects, is sent through
 * OkHttp instead.
 */
package com.evlarel.jtwitch.query;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.ParseException;
import com.evlarel.jtwitch.Options;
import com.evlarel.jtwitch.auth.ClientAuth;
import com.evlarel.jtwitch.auth.UserAuth;
import com.evlarel.jtwitch.enums.OnBehalfOf;
import com.evlarel.jtwitch.exceptions.RefreshTokenInvalidException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryAPI {
    /**
     * HTTP verbs queryAPIPOST can send; the verb also decides which reply envelope it builds.
     */
    private enum QueryType {
        POST,
        GET,
        PUT,
        DELETE,
        PATCH,
    }



    /**
     * Requests an app token with the client-credentials grant, with id and secret in the query
     * string. On any failure queryPOST returns a placeholder token object with an empty
     * access_token, so this parse still yields an object.
     */
    public JsonObject clientAuthorization(ClientAuth client) {
        String url = "https://id.twitch.tv/oauth2/token?client_id=" + client.getID() +
                     "&client_secret=" + client.getSecret() +
                     "&grant_type=client_credentials";
         return Json.parse(queryPOST(client, null, url)).asObject();
    }

    /**
     * Trades an authorization code for a user token. Per OAuth 2.0, the fixed local redirect_uri
     * must match the one used when the code was issued.
     */
    public JsonObject userAuthorization(ClientAuth client, UserAuth userAuth) {
        String url = "https://id.twitch.tv/oauth2/token?client_id=" + client.getID() +
                     "&client_secret=" + client.getSecret() +
                     "&code=" + userAuth.getAuthCode() +
                     "&grant_type=authorization_code" +
                     "&redirect_uri=" + "http://localhost:8080/index.html";
        return Json.parse(queryPOST(client, userAuth, url)).asObject();
    }

    /**
     * Same code exchange, but sends only the client id and no secret.
     */
    public JsonObject userAuthorization(String clientId, UserAuth userAuth) {
        String url = "https://id.twitch.tv/oauth2/token?client_id=" + clientId +
                     "&code=" + userAuth.getAuthCode() +
                     "&grant_type=authorization_code"+
                     "&redirect_uri=" + "http://localhost:8080/index.html";
        return Json.parse(queryPOST(clientId, userAuth, url)).asObject();
    }


    /**
     * The VALIDATION scope makes queryAPI send the user's token with the OAuth scheme instead of
     * Bearer, and without a Client-ID header.
     */
    public JsonObject tokenValidation(ClientAuth client, UserAuth user) {
        String url = "https://id.twitch.tv/oauth2/validate";
        return Json.parse(queryAPI(client, user, url, OnBehalfOf.VALIDATION, false)).asObject();
    }
    public JsonObject tokenValidation(String clientId, UserAuth user) {
        String url = "https://id.twitch.tv/oauth2/validate";
        // The null client token is never read, because VALIDATION takes the token from user.
        return Json.parse(queryAPI(clientId, null, user, url, OnBehalfOf.VALIDATION, false)).asObject();
    }

    public JsonObject userRefreshToken(ClientAuth clientAuth, String refreshToken) throws RefreshTokenInvalidException {
        String url = "https://id.twitch.tv/oauth2/token";
        Options options = new Options()
                .add("client_id", clientAuth.getID())
                .add("client_secret", clientAuth.getSecret())
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken);

        // Sends the refresh grant as query parameters with no body. A non-2xx reply leaves
        // returnedData empty, and parsing that empty text raises the ParseException handled below.
        ResponseCode responseCode = apiPOST(clientAuth, null, url, options, OnBehalfOf.CLIENT);

        try {
            return Json.parse(responseCode.getReturnedData()).asObject();
        }
        catch (ParseException e) {
            throw new RefreshTokenInvalidException("Unable to authenticate refresh token");
        }
    }






    private String queryPOST(ClientAuth client, UserAuth ua, String url) {
        return queryPOST(client.getID(), ua, url);
    }
    /**
     * Sends a POST with no body, since every parameter is already in the url, and collects the
     * reply one byte at a time.
     */
    private String queryPOST(String clientId, UserAuth ua, String url) {
        StringBuilder result = new StringBuilder();

        try {

            URL myURL = new URL(host(url));
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Client-ID", clientId);

            InputStream in = conn.getInputStream();
            int c;
            while ((c = in.read()) != -1) {
                result.append((char) c);
            }
        }
        catch(Exception e) {
            // Fall back to an empty token response of the same shape
            result = new StringBuilder("{\"access_token\":\"\",\"expires_in\":1,\"token_type\":\"ERROR\"}");
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Sends DELETE with the options in the query string and no body, as Twitch's DELETE endpoints
     * take their parameters.
     */
    public ResponseCode apiDELETE(ClientAuth client, UserAuth user, String url, Options options, OnBehalfOf userReq) {
        String queryResponse = queryAPIPOST(client, user, url + "?" + options.getOptions(), null, null, userReq, QueryType.DELETE);
        // queryAPIPOST returns null only for the VALIDATION scope, and this check runs only when
        // assertions are enabled.
        assert queryResponse != null;
        // Example: a 204 reply becomes {"responseCode":204,"result":""}, giving code 204, meaning
        // "No Content." and an empty returnedData.
        JsonObject queryJson = Json.parse(queryResponse).asObject();
        JsonObject response = new JsonObject()
                .add("code", queryJson.get("responseCode").asInt());
        response.add("meaning", getResponseCodeMeaning(response.get("code").asInt()));
        response.add("returnedData", queryJson.getString("result", null));
        return new ResponseCode(response);
    }

    /**
     * Sends the options as a JSON body with PATCH, which queryAPIPOST sends through OkHttp.
     */
    public ResponseCode apiPATCH(ClientAuth client, UserAuth user, String url, Options options, OnBehalfOf userReq) {
        String queryResponse = queryAPIPOST(client, user, url, options.getJsonValue().toString(), "application/json", userReq, QueryType.PATCH);
        assert queryResponse != null;
        JsonObject queryJson = Json.parse(queryResponse).asObject();
        JsonObject response = new JsonObject()
                .add("code", queryJson.get("responseCode").asInt());
        response.add("meaning", getResponseCodeMeaning(response.get("code").asInt()));
        response.add("returnedData", queryJson.getString("result", null));
        return new ResponseCode(response);
    }

    /**
     * Puts the options in the query string and sends a caller-supplied body and content type. No
     * meaning key is added, so ResponseCode.getMeaning returns an empty string for this result.
     */
    public ResponseCode apiPATCH(ClientAuth client, UserAuth user, String url, Options options, String contentType, String payload, OnBehalfOf userReq) {
        // Appends after '?', so url must not already carry a query string.
        url += "?" + options.getOptions();
        String queryResponse = queryAPIPOST(client, user, url, payload, contentType, userReq, QueryType.PATCH);
        assert queryResponse != null;
        JsonObject queryJson = Json.parse(queryResponse).asObject();
        JsonObject response = new JsonObject()
                .add("code", queryJson.get("responseCode").asInt());
        response.add("returnedData", queryJson.getString("result", null));
        return new ResponseCode(response);
    }



    /**
     * Read request whose options form the query string. On a network failure queryAPI returns
     * {"data":[],"pagination":{}}, so callers see an empty list rather than an exception.
     */
    public JsonObject api(ClientAuth client, UserAuth user, String url, Options options, OnBehalfOf userReq, boolean debug) {
        url += "?" + options.getOptions();
        return Json.parse(queryAPI(client, user, url, userReq, debug)).asObject();
    }




    /**
     * Parameters travel in the query string with no body or content type.
     */
    public ResponseCode apiPOST(ClientAuth client, UserAuth user, String url, Options options, OnBehalfOf userReq) {
        url += "?" + options.getOptions();
        String queryResponse = queryAPIPOST(client, user, url, null, null, userReq, QueryType.POST);
        assert queryResponse != null;
        JsonObject queryJson = Json.parse(queryResponse).asObject();
        JsonObject response = new JsonObject()
                .add("code", queryJson.get("responseCode").asInt());
        response.add("meaning", getResponseCodeMeaning(response.get("code").asInt()));
        response.add("returnedData", queryJson.getString("result", null));
        return new ResponseCode(response);
    }
    /**
     * Sends payload as the body; url is used exactly as given.
     */
    public ResponseCode apiPOST(ClientAuth client, UserAuth user, String url, String payload, String ContentType, OnBehalfOf userReq) {
        String queryResponse = queryAPIPOST(client, user, url, payload, ContentType, userReq, QueryType.POST);
        assert queryResponse != null;
        JsonObject queryJson = Json.parse(queryResponse).asObject();
        JsonObject response = new JsonObject()
                .add("code", queryJson.get("responseCode").asInt());
        response.add("meaning", getResponseCodeMeaning(response.get("code").asInt()));
        response.add("returnedData", queryJson.getString("result", null));
        return new ResponseCode(response);
    }




    private String queryAPI(ClientAuth client, UserAuth user, String url, OnBehalfOf scope, boolean debug) {
        // Passes the client's app token as the token used for the CLIENT scope.
        return queryAPI(client.getID(), client.getOAuth2Token(), user, url, scope, debug);
    }

    private String queryAPI(String clientId, String clientOAuth, UserAuth user, String url, OnBehalfOf scope, boolean debug) {
        OkHttpClient client = new OkHttpClient();
        String result = "";

        String OAuthToken = null;
        // CLIENT uses the app token, while USER and VALIDATION use the user's token, so user must
        // be non-null for those two scopes.
        switch (scope) {
            case CLIENT:
                OAuthToken = clientOAuth;
                break;
            case USER:
            case VALIDATION:
                OAuthToken = user.getOAuth2Token();
                break;
        }

        Request request;

        // Validation requests use the OAuth scheme and carry no Client-ID.
        if (scope.equals(OnBehalfOf.VALIDATION)) {
            request = new Request.Builder()
                    .url(host(url))
                    .addHeader("Authorization", "OAuth " + OAuthToken)
                    .build();
        }
        else {
            request = new Request.Builder()
                    .url(host(url))
                    .addHeader("Client-ID", clientId)
                    .addHeader("Authorization", "Bearer " + OAuthToken)
                    .addHeader("Accept-Charset", "UTF-8")
                    .build();
        }

        // try-with-resources closes the response; the body is read once as a string.
        try (Response response = client.newCall(request).execute()) {
            if (response.body() != null)
                result = response.body().string();
        }
        catch (UnknownHostException e) {
            // UnknownHostException and SocketTimeoutException are subclasses of IOException, so
            // they must be caught before the general handler. Each handler substitutes an empty
            // paged list.
            System.out.println("Unknown Host");
            if (debug)
                System.out.println("TwitchAPI: " + e.getMessage());
            result = "{\"data\":[],\"pagination\":{}}";
        }
        catch (SocketTimeoutException e) {
            System.out.println("Socket timeout");
            if (debug)
                System.out.println("TwitchAPI: " + e.getMessage());
            result = "{\"data\":[],\"pagination\":{}}";
        }
        catch (IOException e) {
            System.out.println("IO Exception");
            if (debug)
                System.out.println("TwitchAPI: " + e.getMessage());
            e.printStackTrace();
            result = "{\"data\":[],\"pagination\":{}}";
        }

        if (debug) {
            System.out.println(request);
            System.out.println(result);
        }

        return result;
    }

    /**
     * Sends one request with the given verb, PATCH through OkHttp and the others over
     * HttpURLConnection. POST, PATCH and DELETE replies are wrapped as {responseCode, result},
     * while GET and PUT return the raw body text.
     */
    private String queryAPIPOST(ClientAuth client, UserAuth ua, String url, String payload, String ContentType, OnBehalfOf scope, QueryType queryType) {
        String OAuthToken = "";
        // VALIDATION returns null before any connection is opened.
        switch (scope) {
            case CLIENT:
                OAuthToken = client.getOAuth2Token();
                break;

            case USER:
                OAuthToken = ua.getOAuth2Token();
                break;

            case VALIDATION:
                return null;
        }

        StringBuilder result = new StringBuilder();
        try {


            // HttpURLConnection rejects PATCH, so PATCH goes through OkHttp with the same headers
            // and the same envelope as below.
            if (queryType == QueryType.PATCH) {
                Request request = new Request.Builder()
                        .url(host(url))
                        .addHeader("Client-ID", client.getID())
                        .addHeader("Authorization", "Bearer " + OAuthToken)
                        .method("PATCH", RequestBody.create(payload == null ? "" : payload,
                                ContentType == null ? null : MediaType.get(ContentType + "; charset=UTF-8")))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    return new JsonObject().add("responseCode", response.code())
                            .add("result", response.code() == 200 ? response.body().string() : "").toString();
                }
            }

            URL myURL = new URL(host(url));
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();

            switch (queryType) {

                case DELETE:
                    conn.setRequestMethod("DELETE");
                    break;
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case PATCH:
                    conn.setRequestMethod("PATCH");
                    break;
                case POST:
                    conn.setRequestMethod("POST");
                    break;
                case PUT:
                    conn.setRequestMethod("PUT");
                    break;
            }


            // client is dereferenced for every scope, so it must be non-null even for USER calls.
            if (client.getID() != null)
                conn.setRequestProperty("client-id", client.getID());
            conn.setRequestProperty("Authorization", "Bearer " + OAuthToken);
            if (ContentType != null) {
                conn.setRequestProperty("Content-Type",  ContentType + "; charset=UTF-8");
                conn.setRequestProperty( "Accept", ContentType);
            }
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Client-ID", client.getID());



            // Output is enabled only when there is a body. The stream is closed before
            // getResponseCode, which sends the request and reads the status.
            if (payload != null) {
                conn.setDoInput(true);
                conn.setDoOutput(true);

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = payload.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
            }

            // The body is read on any 2xx status, such as the 202 Twitch gives for a new clip or
            // EventSub subscription; any other status leaves result empty.
            if (conn.getResponseCode() / 100 == 2) {
                InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                int c;
                while ((c = in.read()) != -1) {
                    result.append((char) c);
                }
            }

            // DELETE records the status, and keeps the body only on 200 (PATCH returned above).
            if (queryType == QueryType.PATCH  || queryType == QueryType.DELETE) {
                JsonObject returnData = new JsonObject().add("responseCode", conn.getResponseCode());

                if (conn.getResponseCode() == 200) {
                    returnData.add("result", result.toString());
                }
                else {
                    returnData.add("result", "");
                }

                result = new StringBuilder(returnData.toString());
            }

            // POST records the status together with whatever body was read.
            if (queryType == QueryType.POST) {
                JsonObject returnData = new JsonObject().add("responseCode", conn.getResponseCode());
                returnData.add("result", result.toString());
                result = new StringBuilder(returnData.toString());
            }

        }
        catch (FileNotFoundException e) {
            // A FileNotFoundException yields a bare '{}' with no responseCode key.
            result = new StringBuilder("{}");
            e.printStackTrace();
        }
        catch (Exception e) {
            // Any other exception, such as an unknown host or a timeout, becomes null here and at
            // the return the envelope of a failed request: code -1 and no reply.
            result = null;
            e.printStackTrace();
        }

        if (result == null)
            return "{\"responseCode\":-1,\"result\":\"\"}";
        else
            return result.toString();
    }

    /**
     * Points a Twitch url at the local stand-in whose base url (such as http://127.0.0.1:7000) the
     * system property jtwitch.host holds, keeping the path and query; chat and PubSub get the paths
     * /irc and /pubsub there. Unset, the url is returned unchanged.
     */
    public static String host(String url) {
        String base = System.getProperty("jtwitch.host");
        if (base == null) {
            return url;
        }
        String path = url.replaceFirst("^\\w+://[^/]*", "");
        if (url.startsWith("wss://irc-ws")) {
            path = "/irc";
        } else if (url.startsWith("wss://pubsub")) {
            path = "/pubsub";
        }
        return (url.startsWith("ws") ? base.replaceFirst("^http", "ws") : base) + path;
    }

    /**
     * Adds verbs to HttpURLConnection's private static methods array through reflection. It clears
     * the field's final modifier, merges the new names into the current array and writes the
     * result back. The change affects every connection in the JVM, and a failed lookup surfaces as
     * IllegalStateException.
     */
    @SuppressWarnings({"unchecked", "SuspiciousToArrayCall"})
    private void allowMethods(String... methods) {
        try {
            Field methodsField = HttpURLConnection.class.getDeclaredField("methods");

            Field modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
            modifiersField.setInt(methodsField, methodsField.getModifiers() & ~Modifier.FINAL);

            methodsField.setAccessible(true);

             String[] oldMethods = (String[])methodsField.get(null);
            // LinkedHashSet keeps the original order and drops duplicates. For example, {GET,
            // POST, HEAD, OPTIONS, PUT, DELETE, TRACE} plus PATCH gives the same seven followed by
            // PATCH, and a second call changes nothing.
            Set<String> methodsSet = new LinkedHashSet<>(Arrays.asList(oldMethods));
            methodsSet.addAll(Arrays.asList(methods));
            String[] newMethods = methodsSet.toArray(new String[0]);

            methodsField.set(null/*static field*/, newMethods);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unauthenticated GET through OkHttp that prints the response line on every call. It returns
     * the body text, or null on any network error, unlike queryAPI's empty-list fallback.
     */
    public String noAuthQuery(String url) {
        OkHttpClient client = new OkHttpClient();
        String result = "";

        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            System.out.println("response: " + response);
            if (response.body() != null)
                result = response.body().string();
        }
        catch (UnknownHostException e) {
            System.out.println("noAuthQuery().UnknownHostException.TwitchAPI: " + e.getMessage());
            result = null;
        }
        catch (SocketTimeoutException e) {
            System.out.println("noAuthQuery().SocketTimeoutException.TwitchAPI: " + e.getMessage());
            result = null;
        }
        catch (IOException e) {
            System.out.println("noAuthQuery().IOException.TwitchAPI: " + e.getMessage());
            result = null;
        }

        return result;
    }





    /**
     * Maps a status code to a fixed description; any code not listed gives "unknown".
     */
    private String getResponseCodeMeaning(int code) {
        switch (code) {
            case 200:
                return "OK";
                case 201:
                return "Successfully created the subscription";
            case 204:
                return "No Content.";
            case 400:
                return "Bad Request: Query/Body Parameter missing or invalid.";
            case 401:
                return "Unauthenticated: Missing/Invalid Token.";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 500:
                return "Internal Server Error: Something bad happened on Twitch's side";
            default:
                return "unknown";
        }
    }
}
