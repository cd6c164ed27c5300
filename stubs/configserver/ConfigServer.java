/*
 * Replacement for the app's config and report server (not to be had here), on NanoHTTPD.
 * GET /config?package_name=P answers the entry of P in the data file (a JSON object of package name to
 * {code, msg, data}); an unknown package gets code 0 and a message. GET /report records its query
 * parameters, which reports() hands back. Each answer closes its connection. The app's settings
 * (res/values/settings.xml) point here.
 */
package configserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

public class ConfigServer extends NanoHTTPD {
    public static final int PORT = 30216;
    public static final File DEFAULT_DATA = new File("stubs/configserver/packages.json");

    private final JsonObject packages;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

    public ConfigServer(int port, File data) throws IOException {
        super("127.0.0.1", port);
        packages = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public List<Map<String, String>> reports() {
        return reports;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            params.put(entry.getKey(), entry.getValue().get(0));
        }
        if ("/config".equals(session.getUri())) {
            String packageName = params.get("package_name");
            JsonObject answer = packageName == null ? null : packages.getAsJsonObject(packageName);
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("msg", "unknown package: " + packageName);
            }
            return closing(newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString()));
        }
        if ("/report".equals(session.getUri())) {
            reports.add(params);
            return closing(newFixedLengthResponse(Response.Status.OK, "application/json", "{\"code\":1}"));
        }
        return super.serve(session);
    }

    // No kept-alive connection may outlive a stopped server and take a later server's requests.
    private static Response closing(Response response) {
        response.closeConnection(true);
        return response;
    }
}
