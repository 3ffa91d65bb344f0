/*
 * Runs RefreshData against a test server and checks either what the DAO cache holds afterwards or
 * that the chain stops at its first failed step. refresh() starts the whole refresh with a
 * callback that stores the status and message in fields, then waits until the status is set. Both
 * error tests point the server system property somewhere else before refreshing, so the first
 * request, for the signs, fails.
 */
package com.drarodor.drarodor.serverCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarodor.drarodor.AppTestBase;
import com.drarodor.drarodor.data.DraroDorDAO;
import com.drarodor.drarodor.data.Sign;
import com.drarodor.drarodor.data.SubTopic;
import com.drarodor.drarodor.data.Topic;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RefreshDataTest extends AppTestBase {

    /**
     * The type is boxed so that null can mean the callback has not run yet.
     */
    private Boolean success;
    private String errorMessage;

    private void refresh() throws InterruptedException {
        new RefreshData(app, (status, message) -> {
            success = status;
            errorMessage = message;
        }).refreshAllData();
        // The callback may run on another thread, so the test waits until it has set the status.
        waitFor(() -> success != null);
    }

    private static List<String> titles(List<Sign> signs) {
        List<String> titles = new ArrayList<>();
        for (Sign sign : signs) {
            titles.add(sign.title);
        }
        return titles;
    }

    @Test
    public void downloadFillsTheCacheWithSignsAndTopics() throws Exception {
        refresh();
        assertTrue(success);

        List<Sign> signs = DraroDorDAO.getInstance().getAllSignRecords(app);
        // The expected titles are in alphabetical order, which is the order the DAO must return
        // them in.
        assertEquals(Arrays.asList("apple", "drink", "father", "hello", "hi", "mom", "mother", "mum",
                "thank you", "thanks", "water"), titles(signs));
        // Index 5 is "mother". Its media path stays percent-encoded, and its English equivalents
        // keep the order the server sent them in.
        assertEquals("db_uploads/Mother%2C%20Mom.mp4", signs.get(5).mediaRef);
        assertEquals(Arrays.asList("mother", "mom", "mum"), signs.get(5).englishEquivs);

        List<Topic> topics = DraroDorDAO.getInstance().getAllTopicRecords(app);
        assertEquals(2, topics.size());
        assertEquals("Family and Food", topics.get(0).title);
        SubTopic family = topics.get(0).subtopics.get(0);
        assertEquals("Family", family.title);
        assertEquals(Arrays.asList("father", "mom", "mother"), titles(family.signs));
        Topic greetings = topics.get(1);
        assertEquals("Hello", greetings.subtopics.get(0).title);
        assertEquals(Arrays.asList("hello", "hi"), titles(greetings.subtopics.get(0).signs));
        assertEquals("Polite Words", greetings.subtopics.get(1).title);
        // ObjectOutputStream throws if any object reachable from the topic cannot be serialized,
        // so this line checks that a Topic and its subtopics can be written out.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(greetings);
    }

    @Test
    public void errorStatusEndsTheChainAtThatStep() throws Exception {
        // Appending "/missing" puts a prefix on every endpoint path. The signs request then hits a
        // path the server does not serve, and it must be the only request made.
        System.setProperty(DraroDorServerCalls.SERVER_PROPERTY, System.getProperty(DraroDorServerCalls.SERVER_PROPERTY) + "/missing");

        refresh();

        assertFalse(success);
        assertEquals("Error: Get all signs data failed", errorMessage);
        assertEquals(Arrays.asList("/missing/endpoint/SIGNS_ENDPOINT_KEY"), server.requests);
        // A failed step must leave no sign records in the cache.
        assertEquals(0, DraroDorDAO.getInstance().getSignRecordCount(app));
    }

    @Test
    public void successStatusWithAnUnreadableBodyEndsTheChainAtThatStep() throws Exception {
        // This throwaway server listens on a free loopback port and answers every path with status
        // 200 and an HTML body instead of JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            // 6 is the byte length of "<html>".
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        page.start();
        System.setProperty(DraroDorServerCalls.SERVER_PROPERTY, "http://127.0.0.1:" + page.getAddress().getPort());

        refresh();
        page.stop(0);

        assertFalse(success);
        assertEquals("Error: Get all signs data failed", errorMessage);
    }
}
