/*
 * The server stand-in: the gateway that the app talks to, as a plain JDK HTTP server on 127.0.0.1 at
 * a free port, answering from its seed data (stubs/server-data/standin/) through the handlers of
 * the parts (Parts). Point the app at it with the gateway setting (system property picker.gateway,
 * api/ApiRequests.GATEWAY_PROPERTY) = baseUrl().
 */
package com.priberix.wms.standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServerStandIn {

    /** The seed data that every start loads first; the parts' own files follow. */
    public static final String SEED = "standin/seed.json";
    public static final String KEYS = "standin/keys.json";
    /** The app's gateway setting (api/ApiRequests.GATEWAY_PROPERTY): a base URL with the trailing slash. */
    public static final String GATEWAY_PROPERTY = "picker.gateway";

    /** Prints each answered call to standard error when true. */
    public static volatile boolean verbose = Boolean.getBoolean("standin.verbose");

    private static ServerStandIn running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Dispatcher dispatcher;
    private final DataStore data;
    private final List<Part> parts;
    private final String baseUrl;

    private ServerStandIn(Map<String, String> vars) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // one thread: the calls change the data one after another, as they arrive
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "server-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        vars.put("server.base", baseUrl);
        data = new DataStore(vars);
        dispatcher = new Dispatcher(data, new Signer(KEYS));
        parts = Parts.all();
        for (Part part : parts) {
            part.register(dispatcher);
        }
        loadSeeds();
        server.createContext("/", dispatcher);
        server.setExecutor(executor);
        server.start();
    }

    private void loadSeeds() {
        data.clear();
        data.load(SEED);
        for (Part part : parts) {
            if (part.seedFile() != null) {
                data.load(part.seedFile());
            }
        }
    }

    /** Starts the server (if not running) with the printer at 127.0.0.1:9100; returns the base URL. */
    public static synchronized String start() {
        return start("127.0.0.1", 9100);
    }

    /**
     * Starts the server (if not running) with the device data's printer at printerHost:printerPort
     * (the printer stand-in); returns the base URL, e.g. http://127.0.0.1:41234/.
     */
    public static synchronized String start(String printerHost, int printerPort) {
        if (running == null) {
            Map<String, String> vars = new LinkedHashMap<>();
            vars.put("printer.host", printerHost);
            vars.put("printer.port", String.valueOf(printerPort));
            try {
                running = new ServerStandIn(vars);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running.baseUrl;
    }

    /** Starts the server (if not running) and points the app's gateway setting at it. */
    public static synchronized String startAsGateway(String printerHost, int printerPort) {
        String url = start(printerHost, printerPort);
        System.setProperty(GATEWAY_PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** Back to the seed data: data, sessions and the call records as at start. */
    public static synchronized void reset() {
        ServerStandIn server = require();
        server.loadSeeds();
        server.dispatcher.clearRecords();
    }

    public static synchronized String baseUrl() {
        return require().baseUrl;
    }

    public static synchronized DataStore data() {
        return require().data;
    }

    /** The calls answered so far (path, proxy method, code), oldest first. */
    public static synchronized List<Dispatcher.Record> records() {
        return require().dispatcher.records();
    }

    private static ServerStandIn require() {
        if (running == null) {
            throw new IllegalStateException("server stand-in not started");
        }
        return running;
    }

    static void log(String line) {
        if (verbose) {
            System.err.println("[server] " + line);
        }
    }

    /** Runs the stand-in alone until the process ends: prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        String url = args.length >= 2 ? start(args[0], Integer.parseInt(args[1])) : start();
        System.out.println(url);
        Thread.currentThread().join();
    }
}
