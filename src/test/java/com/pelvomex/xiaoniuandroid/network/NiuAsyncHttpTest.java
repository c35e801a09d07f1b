package com.pelvomex.xiaoniuandroid.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.TestSupport;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.NiuServer;

@RunWith(RobolectricTestRunner.class)
public class NiuAsyncHttpTest {

    private final AtomicReference<Object[]> reply = new AtomicReference<>();
    private final NiuAsyncHttp.Callback caller = (root, service) -> reply.set(new Object[]{root, service});

    @Test
    public void requestWithFileReachesStandInAndReplyReachesCaller() throws Exception {
        NiuServer server = TestSupport.startServer();
        AtomicReference<String> got = new AtomicReference<>();
        // Service 77 writes the uploaded files and reads the photo back. It records the dispatchID
        // with the photo's bytes, then echoes the request data as content.
        server.register(77, (data, files) -> {
            try {
                got.set(data.get("dispatchID").getAsString() + " "
                        + new String(Files.readAllBytes(new File(server.saveFiles(files)
                        .getAsJsonArray("photo").get(0).getAsString()).toPath())));
            } catch (Exception e) {
                // The handler may throw only Refusal, so any other failure becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
            return data;
        });
        try {
            File photo = File.createTempFile("photo", ".jpg");
            Files.write(photo.toPath(), "JPEG".getBytes());
            NiuDataParser parser = new NiuDataParser(77);
            parser.setData("dispatchID", "D1");
            parser.addAttachmentFile(new NiuFileInfo("photo", photo.getPath(), 6));
            // Sending the parser itself, not just its data, takes the attachment along.
            new NiuAsyncHttp(77, caller).doCommunicate(parser);
            TestSupport.await(() -> reply.get() != null);

            assertEquals("D1 JPEG", got.get());
            JsonObject body = ((JsonObject) reply.get()[0]).getAsJsonObject("body");
            assertEquals(0, body.get("code").getAsInt());
            assertEquals("D1", body.getAsJsonObject("content").get("dispatchID").getAsString());
            // The callback's second value is the service number the request was built with.
            assertEquals(77, reply.get()[1]);

            // Cleared so that the wait below sees only the second reply.
            reply.set(null);
            // The test expects code -1, which answer gives for a number with no registered
            // service.
            new NiuAsyncHttp(5, caller).doCommunicate(parser.getData());
            TestSupport.await(() -> reply.get() != null);
            assertEquals(-1, ((JsonObject) reply.get()[0]).getAsJsonObject("body").get("code").getAsInt());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerGivesTheCallerNull() throws Exception {
        // No server is started in this test, so the callback gets a null root.
        new NiuAsyncHttp(98, caller).doCommunicate(new NiuDataParser(98).getData());
        TestSupport.await(() -> reply.get() != null);
        assertNull(reply.get()[0]);
    }
}
