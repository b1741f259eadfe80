/*
 * Runs the networking library against two loopback servers: OAuthServerStandIn for token grants,
 * and an HttpServer with fixed redirect, token and file routes. Each test hands a Result to a
 * request, a DataManager job or a cache task. await then pumps Robolectric's main looper until one
 * callback fires, since answers arrive on that looper. The server's handler keeps each request
 * body in received, so tests can check what was sent. The auth-header test flips the global
 * Config.AUTH_METHOD, and tearDown sets it back to POST.
 */
package com.calnotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.config.Config;
import com.calnotro.managers.CacheManager;
import com.calnotro.managers.DataManager;
import com.calnotro.managers.QueryMap;
import com.calnotro.managers.RequestManager;
import com.calnotro.managers.ResultListenerNG;
import com.calnotro.models.ErrorModel;
import com.calnotro.models.OAuth;
import com.calnotro.requests.FileRequest;
import com.calnotro.requests.GsonRequest;
import com.calnotro.requests.JsonArrayAuthRequest;
import com.calnotro.requests.MultipartRequest;
import com.calnotro.tasks.ReadCacheFileTask;
import com.cyranex.host.OAuthServerStandIn;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The networking library against loopback servers: OAuth token jobs through DataManager, the
 * Volley requests on RequestManager's queue, and the cache task.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {

    /**
     * Holds &, a space and =, characters that carry meaning in a form body, so the grant exercises
     * the encoding of the password.
     */
    private static final String PASSWORD = "p&ss w=rd";

    private OAuthServerStandIn standIn;
    private HttpServer server;
    /** The body of the last request the server took. */
    private volatile String received;

    /** Records what a listener heard. */
    private static class Result<T> implements ResultListenerNG<T>, Response.Listener<T>, Response.ErrorListener {
        T value;
        ErrorModel error;
        VolleyError volleyError;
        /**
         * Every callback sets this, so await can tell that an answer of either kind arrived.
         */
        boolean done;

        @Override public void onSuccess(T result) { value = result; done = true; }
        @Override public void onError(ErrorModel e) { error = e; done = true; }
        /**
         * Volley successes reuse onSuccess, so both kinds of listener fill value.
         */
        @Override public void onResponse(T response) { onSuccess(response); }
        @Override public void onErrorResponse(VolleyError e) { volleyError = e; done = true; }
    }

    private static <T> Result<T> await(Result<T> result) {
        // At most 100 rounds, each polling up to 100 ms and then running whatever arrived, so
        // about ten seconds in all.
        for (int i = 0; i < 100 && !result.done; i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    @Before
    public void setUp() throws Exception {
        // Starts the token server for one user and one client; the auth-header test expects this
        // client's id and secret.
        standIn = OAuthServerStandIn.start("ann", PASSWORD, "cyranex-app", "s3cret");
        // Port 0 lets the system pick a free port; url and the /away route read it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/moved", 302, "/target", "");
        serve("/away", 302, "http://localhost:" + server.getAddress().getPort() + "/target", "");
        serve("/target", 200, null, "{\"access_token\":\"after-redirect\"}");
        serve("/file", 200, null, "file body");
        server.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
        server.stop(0);
        // AUTH_METHOD is static, so without this reset the header test's last setting would carry
        // into later tests.
        Config.AUTH_METHOD = Config.AuthMethod.POST;
    }

    private void serve(String path, int status, String location, String body) {
        server.createContext(path, exchange -> {
            // Runs on the server's thread; received is volatile, so the test thread sees this
            // write.
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (location != null) exchange.getResponseHeaders().set("Location", location);
            // -1 tells HttpServer that the response has no body, as with the redirect routes.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void passwordGrantGetsTheStandInsTokensAndAWrongPasswordEndsInOnError() {
        OAuth oauth = await(token(PASSWORD)).value;
        assertTrue(standIn.issued(oauth.getAccessToken()));
        assertEquals("bearer", oauth.getTokenType());
        assertEquals(3600, oauth.getExpiresIn());

        Result<OAuth> wrong = await(token("p&ss"));
        assertNull(wrong.value);
        // The wrong password ends in onError with the server's status and OAuth error code, and
        // value stays null.
        assertEquals(401, wrong.error.getStatusCode());
        assertEquals("invalid_grant", wrong.error.getError());
    }

    private Result<OAuth> token(String password) {
        Result<OAuth> result = new Result<>();
        new DataManager().requestOAuthToken("ann", password, result);
        return result;
    }

    @Test
    public void refreshGrantTradesTheRefreshTokenOnce() {
        OAuth first = await(token(PASSWORD)).value;
        Result<OAuth> refreshed = new Result<>();
        new DataManager(null).refreshOAuthToken(first.getRefreshToken(), refreshed);
        OAuth second = await(refreshed).value;
        assertTrue(standIn.issued(second.getAccessToken()));
        assertNotEquals(first.getAccessToken(), second.getAccessToken());
        assertNotEquals(first.getRefreshToken(), second.getRefreshToken());

        // The first refresh token was already traded above, so using it again is refused with 401.
        Result<OAuth> again = new Result<>();
        new DataManager().refreshOAuthToken(first.getRefreshToken(), again);
        assertEquals(401, await(again).error.getStatusCode());
    }

    @Test
    public void gsonRequestFollowsSameHostRedirectsOnly() {
        Result<OAuth> same = new Result<>();
        RequestManager.getRequestQueue().add(new GsonRequest<>(Request.Method.GET, url("/moved"), null, OAuth.class, 0, same, same));
        assertEquals("after-redirect", await(same).value.getAccessToken());

        Result<OAuth> other = new Result<>();
        RequestManager.getRequestQueue().add(new GsonRequest<>(Request.Method.GET, url("/away"), null, OAuth.class, 0, other, other));
        assertNull(await(other).value);
        // The cross-host redirect ends in the error listener, carrying the 302 response itself.
        assertEquals(302, other.volleyError.networkResponse.statusCode);
    }

    @Test
    public void fileRequestSendsItsJsonFormEncodedAndWritesTheAnswerUnderFileRequestPath() throws Exception {
        Result<File> result = new Result<>();
        RequestManager.getRequestQueue().add(new FileRequest(Request.Method.POST, url("/file"),
                new JSONObject().put("UserName", "a b"), "song.bin", result, result));
        File file = await(result).value;
        // The JSON body arrives as a form: the key is lowercased and the space in "a b" is sent as
        // +.
        assertEquals("username=a+b", received);
        assertEquals(new File(MainApplication.FILE_REQUEST_PATH, "song.bin"), file);
        assertEquals("file body", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void multipartBodyCarriesTheFilePartAndNonNullFields() throws Exception {
        File wav = new File(MainApplication.FILE_REQUEST_PATH, "take1.wav");
        Files.write(wav.toPath(), "RIFFdata".getBytes(StandardCharsets.US_ASCII));
        QueryMap fields = new QueryMap();
        fields.put("title", "Take 1");
        fields.put("note", null);
        Result<OAuth> ignored = new Result<>();
        // This request is only built, never queued; the test reads its content type and body
        // directly.
        MultipartRequest<OAuth> request = new MultipartRequest<>(url("/upload"), fields, ignored, ignored, OAuth.class, "take1.wav", wav, "audio/wav");

        String type = request.getBodyContentType();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one char, so the file bytes survive. Splitting on "--" plus
        // the boundary leaves an empty lead, one piece per part and the closing "--\r\n".
        String[] parts = new String(request.getBody(), StandardCharsets.ISO_8859_1).split("--" + type.substring(type.indexOf('=') + 1), -1);
        // The file part comes first, then the fields; the note field, whose value is null, is left
        // out.
        assertArrayEquals(new String[]{"",
                "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"take1.wav\"\r\nContent-Type: audio/wav\r\n\r\nRIFFdata\r\n",
                "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nTake 1\r\n",
                "--\r\n"}, parts);
    }

    @Test
    public void readCacheFileTaskHandsOverTheParsedObjectOrNull() throws Exception {
        File cache = new File(MainApplication.FILE_REQUEST_PATH, "cache.json");
        Files.write(cache.toPath(), "{\"access_token\":\"cached\"}".getBytes(StandardCharsets.UTF_8));
        Result<OAuth> good = new Result<>();
        new ReadCacheFileTask<>(new Gson(), OAuth.class, good).execute(new CacheManager(cache));
        assertEquals("cached", await(good).value.getAccessToken());

        // Truncated JSON: the task still answers, but with neither a value nor an error.
        Files.write(cache.toPath(), "{\"access_token\":".getBytes(StandardCharsets.UTF_8));
        Result<OAuth> bad = new Result<>();
        new ReadCacheFileTask<>(new Gson(), OAuth.class, bad).execute(new CacheManager(cache));
        assertNull(await(bad).value);
        assertNull(bad.error);
    }

    @Test
    public void authHeadersArePerParamInPostModeAndBasicOtherwise() throws Exception {
        Result<Object> l = new Result<>();
        List<Request<?>> requests = Arrays.asList(
                new GsonRequest<>(Request.Method.GET, url("/"), null, Object.class, 0, l, l),
                new FileRequest(Request.Method.GET, url("/"), null, "f", null, l),
                new JsonArrayAuthRequest(url("/"), null, l),
                new MultipartRequest<>(url("/"), new QueryMap(), l, l, Object.class, "f", new byte[0], "text/plain"));
        // getHeaders is called again after each switch, so every request type must read
        // AUTH_METHOD on each call.
        for (Request<?> request : requests) {
            Config.AUTH_METHOD = Config.AuthMethod.POST;
            // POST mode sends the client id as a header name, with the secret as its value.
            assertEquals(Collections.singletonMap("cyranex-app", "s3cret"), request.getHeaders());
            Config.AUTH_METHOD = Config.AuthMethod.BASIC;
            // BASIC mode sends Authorization: Basic with the base64 of id:secret.
            Map<String, String> basic = Collections.singletonMap("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString("cyranex-app:s3cret".getBytes(StandardCharsets.UTF_8)));
            assertEquals(basic, request.getHeaders());
        }
    }
}
