// Stand-in for the H5 game's own server (what YOFI_GAME_URL names), which can't be had here: it
// serves a static page and the files it loads on 127.0.0.1, with headers that forbid caching,
// and counts the requests per path so runs and tests see what reached the network.
package gamepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GamePage {
    /** path → {content type, body} */
    private static final Map<String, String[]> FILES = Map.of(
            "/index.html", new String[]{"text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>H5 game</title><script src=\"main.js\"></script></head><body><pre id=\"log\">loading</pre></body></html>"},
            "/main.js", new String[]{"application/javascript", "function log(s){document.getElementById('log').textContent+='\\n'+s;}\n"
                    + "function onCall(code,data){log('callback '+code+' '+JSON.stringify(data));}\n"
                    + "function deviceName(model){log('device '+model);}\n"
                    + "window.onload=function(){fetch('res/map.json').then(function(r){return r.json();}).then(function(m){\n"
                    + "  log('map '+m.name);yofi.startGame(JSON.stringify({callback:'onCall',param:{}}));});};\n"},
            "/res/map.json", new String[]{"application/json", "{\"name\":\"level1\",\"size\":[20,15]}"},
            "/res/intro.mp4", new String[]{"video/mp4", "\u0000\u0000\u0000\u0018ftypmp42"});

    private final HttpServer http;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    public GamePage() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The page's address, for YOFI_GAME_URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/index.html?gameid=1";
    }

    /** The address of one of the page's files, e.g. "res/map.json". */
    public String file(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** How many requests for this path reached the server. */
    public int hits(String path) {
        AtomicInteger n = hits.get("/" + path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        String[] file = FILES.get(path);
        byte[] body = (file == null ? "not found" : file[1]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file == null ? "text/plain" : file[0]);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(file == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
