/*
 * The printer stand-in: a network label printer as the app reaches it (util/PrintUtil.sendToPrinter:
 * raw bytes over a socket to port 9100 of the printer's address from the server's device list). A
 * TCP listener on the loopback that keeps each job it receives (one connection = one job) and prints
 * it to standard output. It takes port 9100 on the first free loopback address 127.0.0.1,
 * 127.0.0.2, ... (the app always dials 9100); if none is free, a free port on 127.0.0.1.
 */
package com.priberix.wms.standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class PrinterStandIn {

    /** The port the app dials (PrintUtil.sendToPrinter). */
    public static final int PRINTER_PORT = 9100;

    private static PrinterStandIn running;

    /** Where the jobs are printed (standard output). */
    public static volatile PrintStream out = System.out;

    private final ServerSocket serverSocket;
    private final List<byte[]> jobs = new ArrayList<>();
    private final Thread acceptThread;

    private PrinterStandIn() throws IOException {
        serverSocket = bind();
        acceptThread = new Thread(this::acceptLoop, "printer-stand-in");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private static ServerSocket bind() throws IOException {
        for (int last = 1; last <= 20; last++) {
            ServerSocket socket = new ServerSocket();
            try {
                socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0." + last), PRINTER_PORT));
                return socket;
            } catch (IOException e) {
                socket.close();
            }
        }
        ServerSocket socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        return socket;
    }

    /** Starts the printer (if not running) and returns it. */
    public static synchronized PrinterStandIn start() {
        if (running == null) {
            try {
                running = new PrinterStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** The running printer, or null. */
    public static synchronized PrinterStandIn current() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.serverSocket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            running = null;
        }
    }

    /** The loopback address the printer listens on, for the server's device data. */
    public String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The jobs received so far, oldest first: the raw bytes of each connection. */
    public synchronized List<byte[]> jobs() {
        return new ArrayList<>(jobs);
    }

    /** The jobs as text (GBK, as such printers read Chinese; control bytes as <1B>). */
    public synchronized List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (byte[] job : jobs) {
            texts.add(toText(job));
        }
        return texts;
    }

    public synchronized void clear() {
        jobs.clear();
    }

    /** Waits until at least count jobs have arrived or timeoutMillis passed; true if they have. */
    public synchronized boolean awaitJobs(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (jobs.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    job.write(buffer, 0, n);
                }
                received(job.toByteArray());
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void received(byte[] job) {
        synchronized (this) {
            jobs.add(job);
            notifyAll();
        }
        out.println("[printer " + host() + ":" + port() + "] 收到打印任务 " + job.length + " 字节:");
        out.println(toText(job));
        out.println("[printer] ----");
        out.flush();
    }

    static String toText(byte[] job) {
        String text = new String(job, Charset.forName("GBK"));
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                result.append(String.format("<%02X>", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
