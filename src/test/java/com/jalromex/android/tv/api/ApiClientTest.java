/*
 * Checks ApiClient against one-reply HTTP servers bound where the store client connects, each
 * reply deflated behind a single leading byte. One test sends only a status object and expects
 * every list call to come back empty. Another sends a game with no size field and expects size 0
 * from each list and detail call. The last round-trips a short string and an incompressible one
 * through Compressor, with no server involved.
 */
package com.jalromex.android.tv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvanex.commonlibrary.model.Compressor;
import com.jalromex.android.tv.db.model.ProgressRecord;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;

import stubs.store.StoreServer;

/** The store client (ApiClient over HttpJsonClient and Compressor) with replies that lack a list or a size. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Set only by storeAnswers; tearDown stops it with no delay so the port is free for the next
     * test.
     */
    private HttpServer store;

    @After
    public void tearDown() {
        // Null when a test started no server, as in the Compressor test.
        if (store != null) store.stop(0);
    }

    /** In the store stand-in's place: a server that answers every request with this reply, framed as the app frames it. */
    private void storeAnswers(String reply) throws IOException {
        // Binds to service.example on StoreServer.PORT, the address the client reaches;
        // StoreServer itself is never started in this class, so the port is free.
        store = HttpServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), StoreServer.PORT), 0);
        store.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A single byte of 1 is written raw, ahead of the deflated JSON.
            body.write(1);
            // Closing the deflater finishes its stream, so the whole body is in memory and its
            // length is known before the headers go out.
            try (DeflaterOutputStream out = new DeflaterOutputStream(body)) {
                out.write(reply.getBytes(StandardCharsets.UTF_8));
            }
            // The exact length lets the client read the body to its end.
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        });
        store.start();
    }

    private static ArrayList<String> packages() {
        // A new mutable list on each call, because getDetailList takes an ArrayList.
        return new ArrayList<>(List.of("com.example.speedracer"));
    }

    @Test
    public void repliesWithoutTheirListGiveEmptyLists() throws Exception {
        // No reslist, searchlist or resdetail is present, only a status, so each call finds
        // nothing to list.
        storeAnswers("{\"respatom\":{\"status\":\"1\"}}");
        assertTrue(ApiClient.listAppsByStruct("22", 1).isEmpty());
        assertTrue(ApiClient.listGuessApps("1004", "22").isEmpty());
        assertTrue(ApiClient.getDetailList(packages()).isEmpty());
        assertTrue(ApiClient.getAppStructs("CATEGORY").isEmpty());
        assertTrue(ApiClient.loadStructApps("1").isEmpty());
        assertTrue(ApiClient.searchApps(30, 1, "racer").isEmpty());
    }

    @Test
    public void gamesWithoutASizeAreListedWithSizeZero() throws Exception {
        String game = "{\"id\":\"1004\",\"name\":\"极速赛车\"}";
        // One game object sits under all three keys, so every call finds that same game whichever
        // key it reads.
        storeAnswers("{\"reslist\":[" + game + "],\"searchlist\":[" + game + "],\"resdetail\":" + game + "}");
        for (ArrayList<?> list : List.of(ApiClient.listAppsByStruct("22", 1), ApiClient.listGuessApps("1001", "22"),
                ApiClient.getDetailList(packages()), ApiClient.searchApps(30, 1, "racer")))
            assertEquals(0, ((GameInfo) list.get(0)).size);
        // loadStructApps returns ProgressRecord rows, so only the game id is checked there.
        assertEquals("1004", ((ProgressRecord) ApiClient.loadStructApps("1").get(0)).getGameInfo().gameId);
        assertEquals(0, ApiClient.getAppDetail("1004").size);
    }

    /** Deflate makes a short or incompressible body longer than itself; the whole stream is still sent. */
    @Test
    public void shortAndIncompressibleBodiesSurviveTheFraming() {
        StringBuilder noise = new StringBuilder();
        // The fixed seed produces the same noise on every run.
        Random random = new Random(7);
        // 3000 random characters from a fixed block of code points give text that deflate cannot
        // shrink.
        for (int i = 0; i < 3000; i++) noise.append((char) (0x4e00 + random.nextInt(0x5000)));
        // "{}" is the short case, where deflate's own overhead makes the output longer than the
        // input.
        for (String body : new String[] {"{}", noise.toString()})
            assertEquals(body, Compressor.decompressToString(Compressor.compressString(body)));
    }
}
