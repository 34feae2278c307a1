// Stand-in for the camera's Wi-Fi module (a device): a small TCP server on 127.0.0.1 that speaks the
// RTSP-style text of BWSocket and answers from its own state (version, SSID, flash data as hex).
package wifimodule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives each accepted link its own daemon thread, which reads a request line and then header lines
 * up to a blank line, and answers 200 OK echoing CSeq: GET_INFO adds VERSION and SSID, WRITE_FLASH
 * stores DATA (empty if absent) in one value shared by all links, READ_FLASH returns that value,
 * and any other method gets 501.
 */
public class WifiModuleStub {
    private final String version;
    private final String ssid;
    private volatile String flash = "";
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public WifiModuleStub(String version, String ssid) {
        this.version = version;
        this.ssid = ssid;
    }

    /** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread c = new Thread(() -> serve(s), "WifiModuleStub-client");
                    c.setDaemon(true);
                    c.start();
                }
            } catch (IOException e) {
                // stopped
            }
        }, "WifiModuleStub");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Closes the server and every open link. */
    public void stop() throws IOException {
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String request;
            while ((request = in.readLine()) != null) {
                if (request.isEmpty()) {
                    continue;
                }
                HashMap<String, String> headers = new HashMap<>();
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                String reply = "RTSP/1.0 200 OK\r\nCSeq: " + headers.get("CSeq") + "\r\n";
                switch (request.split(" ")[0]) {
                    case "GET_INFO":
                        reply += "VERSION: " + version + "\r\nSSID: " + ssid + "\r\n";
                        break;
                    case "WRITE_FLASH":
                        flash = headers.containsKey("DATA") ? headers.get("DATA") : "";
                        break;
                    case "READ_FLASH":
                        reply += "DATA: " + flash + "\r\n";
                        break;
                    default:
                        reply = "RTSP/1.0 501 Not Implemented\r\nCSeq: " + headers.get("CSeq") + "\r\n";
                }
                out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            s.close();
        } catch (IOException e) {
            // link closed
        } finally {
            clients.remove(s);
        }
    }

    /** Args: [port (7070)] [version] [ssid]. */
    public static void main(String[] args) throws Exception {
        WifiModuleStub stub = new WifiModuleStub(args.length > 1 ? args[1] : "V1.0.0", args.length > 2 ? args[2] : "CAM00001");
        int port = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
        System.out.println("Wi-Fi module stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
