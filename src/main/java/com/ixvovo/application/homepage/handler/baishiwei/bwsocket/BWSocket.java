/*
 * Lazily created singleton that queues commands and has one sender thread write them in order,
 * connecting on demand and pausing SEND_COMMAND_INTERVAL after each one. Each connection gets its
 * own reader thread that parses replies into maps. Connect and reply callbacks run in order on a
 * single callback executor. A failed write or read closes the socket, and the next command then
 * reconnects.
 */
package com.ixvovo.application.homepage.handler.baishiwei.bwsocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Link to the camera's Wi-Fi module: one TCP connection to its RTSP port, RTSP-style text.
 * Request: "GET_INFO|READ_FLASH|WRITE_FLASH rtsp://host:port/ RTSP/1.0", "CSeq: n", ("DATA: hex"), blank line.
 * Reply: "RTSP/1.0 code text", "KEY: value" lines, blank line -> map with "statusCode" and the keys.
 */
public class BWSocket {
    private static BWSocket instance;
    /** commands, sent one by one by the sender thread */
    private final LinkedBlockingQueue<String[]> commands = new LinkedBlockingQueue<>();
    /** replies are reported on this thread; a close is reported by the reader itself */
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> daemon(r, "BWSocket-callback"));
    /** replies read but not yet handed to the callback */
    private final AtomicInteger pending = new AtomicInteger();
    private volatile BWSocketCallback callback;
    private volatile Socket socket;
    /**
     * Only the sender thread touches this, so it needs no lock, and numbering continues across
     * reconnects.
     */
    private int cSeq;

    public static synchronized BWSocket getInstance() {
        if (instance == null) {
            instance = new BWSocket();
        }
        return instance;
    }

    /**
     * The sender thread starts here and loops for the life of the object, blocking on the queue
     * while it is idle.
     */
    private BWSocket() {
        daemon(this::sendLoop, "BWSocket-send").start();
    }

    public void setCallback(BWSocketCallback callback) {
        this.callback = callback;
    }

    public void getInfo() {
        commands.add(new String[]{"GET_INFO", null});
    }

    public void readFlash() {
        commands.add(new String[]{"READ_FLASH", null});
    }

    public void writeFlash(String hex) {
        commands.add(new String[]{"WRITE_FLASH", hex});
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private void sendLoop() {
        try {
            while (true) {
                String[] command = commands.take();
                send(command[0], command[1]);
                Thread.sleep(Constants.SEND_COMMAND_INTERVAL);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private void send(String command, String data) {
        Socket s = socket;
        try {
            if (s == null) {
                s = connect();
            }
            String request = command + " rtsp://" + s.getInetAddress().getHostAddress() + ":" + s.getPort()
                    + "/ RTSP/1.0\r\nCSeq: " + (++cSeq) + "\r\n" + (data == null ? "" : "DATA: " + data + "\r\n") + "\r\n";
            OutputStream out = s.getOutputStream();
            out.write(request.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // A failed connect leaves s null, which close treats as "no link could be made"; the
            // command is dropped, not retried.
            close(s);
        }
    }

    private Socket connect() throws IOException {
        // System properties can override the address and port; otherwise the Constants defaults
        // apply.
        final String host = System.getProperty("bwsocket.host", Constants.SERVER_ADDRESS);
        final int port = Integer.getInteger("bwsocket.port", Constants.SERVER_PORT);
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 3000);
        socket = s;
        // This is queued on the callback executor before the reader starts, so listeners always
        // see the connect before any reply from this socket.
        callbacks.execute(() -> {
            BWSocketCallback cb = callback;
            if (cb != null) {
                cb.didConnectToHost(host, port);
            }
        });
        daemon(() -> readLoop(s), "BWSocket-read").start();
        return s;
    }

    private void readLoop(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            HashMap<String, String> info = new HashMap<>();
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                // A blank line ends a reply; blank lines with nothing gathered, such as doubled
                // ones, are skipped.
                if (line.isEmpty()) {
                    if (!info.isEmpty()) {
                        report(info);
                        info = new HashMap<>();
                    }
                } else if (line.startsWith("RTSP/")) {
                    // From "RTSP/1.0 200 OK" only "200" is kept; a bare status line stores an
                    // empty code.
                    String[] status = line.split(" ");
                    info.put("statusCode", status.length > 1 ? status[1] : "");
                } else if (colon > 0) {
                    // Lines with no colon, or starting with one, are dropped; only the first colon
                    // splits, so "URL: a:b" maps URL to "a:b".
                    info.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // closed
        }
        // Reached at end of stream or on a read error; a partial reply without its closing blank
        // line is discarded.
        close(s);
    }

    private void report(final HashMap<String, String> info) {
        // The reply is counted before it is queued, so close can wait for it.
        pending.incrementAndGet();
        callbacks.execute(() -> {
            pending.decrementAndGet();
            BWSocketCallback cb = callback;
            if (cb != null) {
                cb.didGetInformation(info);
            }
        });
    }

    /** Reports the close at once (s == null: no link could be made), but never before a reply read earlier. */
    private void close(Socket s) {
        synchronized (this) {
            // Once the field no longer holds s, a second close of the same socket (when sender and
            // reader both fail) or a close of an old socket returns without reporting.
            if (s != null && s != socket) {
                return;
            }
            socket = null;
        }
        try {
            if (s != null) {
                s.close();
            }
            // Waits in 1 ms steps until every queued reply task has started on the callback
            // thread.
            while (pending.get() > 0) {
                Thread.sleep(1);
            }
        } catch (IOException | InterruptedException e) {
            // reported anyway
        }
        BWSocketCallback cb = callback;
        if (cb != null) {
            cb.didDisconnectFromHost();
        }
    }

    public interface BWSocketCallback {
        void didConnectToHost(String host, int port);

        void didDisconnectFromHost();

        void didGetInformation(HashMap<String, String> info);
    }
}
