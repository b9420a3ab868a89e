/*
 * Robolectric test that starts AxonPhoneServer on a free port and exercises it over real HTTP with
 * OkHttp. The cookie field carries the session: get() stores any Set-Cookie value and sends it on
 * every later request, so a token passed once in the query authorises the requests that follow.
 * Uploads and downloads are checked to stay inside the activity's files directory, a listing port
 * at port + 1 is checked to need the same session, and tearDown stops the server so each test can
 * bind again.
 */
package com.garneto.axonlib;

import com.norlero.eu.Axon3dNativeActivity;
import com.norlero.eu.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneServerTest {
    private final OkHttpClient http = new OkHttpClient();
    private String base;
    /**
     * Starts empty, so the first requests carry an empty Cookie header and are unauthenticated.
     */
    private String cookie = "";

    @After
    public void tearDown() {
        AxonPhoneServer.StopAxonPhoneServer("");
    }

    /**
     * Sends a POST when a body is given and a GET otherwise, then returns the response body as
     * text.
     */
    private String get(String url, RequestBody post) throws Exception {
        Request.Builder request = new Request.Builder().url(url).header("Cookie", cookie);
        if (post != null) {
            request.post(post);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            if (response.header("Set-Cookie") != null) {
                // Keeps only the name=value part before the first ';', dropping cookie attributes
                // such as Path.
                cookie = response.header("Set-Cookie").split(";")[0];
            }
            return response.body().string();
        }
    }

    private String upload(String subDir, String name, String content) throws Exception {
        // Multipart form with the target sub-folder in sub_dir and the file content in file.
        return get(base + "/do_upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sub_dir", subDir)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("text/plain"), content))
                .build());
    }

    @Test
    public void phoneServerUploadsDownloadsAndListsTheWritableFolder() throws Exception {
        Axon3dNativeActivity activity = TestApp.launch();
        int port;
        // Binding to port 0 lets the OS choose a free port; closing it at once leaves the port for
        // the server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AxonPhoneServer.StartAxonPhoneServer(String.valueOf(port));
        TestApp.idle();
        base = "http://127.0.0.1:" + port;

        assertEquals("unauthorized", get(base + "/", null));
        // The token in the query grants access and sets the session cookie that the next two GETs
        // rely on.
        assertTrue(get(base + "/?token=" + AxonPhoneServer.sToken, null).contains("/upload_file"));
        assertTrue(get(base + "/upload_file", null).contains("/do_upload"));
        assertTrue(get(base + "/download_file", null).contains("/do_download"));

        String saved = upload("saves", "slot1.txt", "level=9");
        File slot = new File(activity.getFilesDir(), "saves/slot1.txt");
        // The upload reply names the absolute path it wrote, here under filesDir/saves.
        assertEquals("upload OK " + activity.getFilesDir() + "/saves/slot1.txt", saved);
        assertEquals("level=9", new String(Files.readAllBytes(slot.toPath()), StandardCharsets.UTF_8));

        // A sub_dir that climbs out of the files directory is refused with "upload Error "
        // (trailing space included), and nothing is written two levels up.
        assertEquals("upload Error ", upload("../../outside", "evil.txt", "x"));
        assertFalse(new File(activity.getFilesDir().getParentFile().getParentFile(), "outside/evil.txt").exists());

        assertEquals("level=9", get(base + "/do_download", new FormBody.Builder().add("download", "saves/slot1.txt").build()));
        // Download paths are resolved against the files directory; climbing out of it or naming a
        // missing file both give "download Error".
        assertEquals("download Error", get(base + "/do_download", new FormBody.Builder().add("download", "../shared_prefs/phone_info.xml").build()));
        assertEquals("download Error", get(base + "/do_download", new FormBody.Builder().add("download", "saves/missing.txt").build()));

        // port + 1 serves a directory listing of the files directory, accepted here only because
        // of the session cookie.
        assertTrue(get("http://127.0.0.1:" + (port + 1) + "/saves/", null).contains("slot1.txt"));
        cookie = "";
        // With the cookie cleared, the listing port also answers "unauthorized".
        assertEquals("unauthorized", get("http://127.0.0.1:" + (port + 1) + "/saves/", null));

        AxonPhoneServer.StopAxonPhoneServer("");
        // After a stop and a restart on the same port, sToken is read again and still authorises.
        AxonPhoneServer.StartAxonPhoneServer(String.valueOf(port));
        TestApp.idle();
        assertTrue(get(base + "/?token=" + AxonPhoneServer.sToken, null).contains("/upload_file"));
    }
}
