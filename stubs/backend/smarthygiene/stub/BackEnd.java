// Stand-in for SmartHygiene's back-end (see README): the REST web service behind InterfaceAPI on
// localhost:8080 and the FTP server behind FTPUtil on localhost:2121. Data lives in memory, loaded
// from stubs/backend/demandes.json; the FTP root is a copy of stubs/backend/ftp in target/ftp.
package smarthygiene.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Answers the app's HTTP calls by path from JSON kept in memory, and runs an FTP server whose root
 * is refreshed from the shipped folder before it starts. handle splits the raw query into decoded
 * pairs, dropping any with no name before '=', then under the instance lock sets mStatus to 404
 * and calls answer, so each response's status comes from its own call. A null answer is sent as
 * that status with no body, anything else as 200 with JSON. /Aut/ and every path starting with
 * /getDem give 401 unless login and pwd match a user; /InsDem/ numbers a new request as the list
 * size plus one.
 */
public class BackEnd implements HttpHandler {
    private static BackEnd sRunning;
    private final Path mBase = Paths.get("").toAbsolutePath();
    private final JsonArray mUsers;
    private final JsonArray mDemandes;
    private final String mResources;
    private int mStatus;

    private BackEnd() throws IOException {
        JsonObject data = new JsonParser().parse(read("stubs/backend/demandes.json")).getAsJsonObject();
        mUsers = data.getAsJsonArray("users");
        mDemandes = data.getAsJsonArray("demandes");
        mResources = read("src/main/res/values/strings.xml");
    }

    /** Starts both servers once; later calls find them running. */
    public static synchronized void start() throws Exception {
        if (sRunning != null) {
            return;
        }
        BackEnd backEnd = new BackEnd();
        sRunning = backEnd;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        } catch (BindException e) {
            // Served already, by this class as another class loader of this JVM loaded it: each
            // Robolectric sandbox has its own.
            return;
        }
        http.createContext("/", backEnd);
        http.start();
        backEnd.startFtp();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Web service on http://localhost:8080/, FTP on localhost:2121");
        Thread.currentThread().join();
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(mBase.resolve(path)), StandardCharsets.UTF_8);
    }

    /** A string or integer of the app's strings.xml, so the FTP settings stay those the app uses. */
    private String string(String name) {
        Matcher matcher = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(mResources);
        matcher.find();
        return matcher.group(1);
    }

    private void startFtp() throws Exception {
        final Path root = mBase.resolve("target/ftp");
        final Path shipped = mBase.resolve("stubs/backend/ftp");
        try (Stream<Path> files = Files.walk(shipped)) {
            Iterator<Path> iterator = files.iterator();
            while (iterator.hasNext()) {
                Path from = iterator.next();
                Path to = root.resolve(shipped.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("localhost");
        listenerFactory.setPort(Integer.parseInt(string("ftp_port")));
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName(string("ftp_user"));
        user.setPassword(string("ftp_pwd"));
        user.setHomeDirectory(root.toString());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        serverFactory.createServer().start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equal = pair.indexOf('=');
                if (equal > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"),
                            URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
                }
            }
        }
        JsonElement body;
        int status;
        synchronized (this) {
            mStatus = 404;
            body = answer(exchange.getRequestURI().getPath(), query);
            status = mStatus;
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The answer to one call, or null with mStatus 401 for wrong credentials, else 404. */
    private JsonElement answer(String path, Map<String, String> query) {
        JsonObject user = user(query);
        if (user == null && (path.equals("/Aut/") || path.startsWith("/getDem"))) {
            mStatus = 401;
            return null;
        }
        switch (path) {
            case "/Aut/":
                return user;
            case "/getDems/":
                JsonArray list = new JsonArray();
                for (JsonElement element : mDemandes) {
                    JsonObject demande = element.getAsJsonObject();
                    if (demande.get("login").getAsString().equals(query.get("login")) && inRange(demande, query)) {
                        list.add(demande);
                    }
                }
                return list;
            case "/getDem/":
                JsonObject demande = demande(query.get("idDemande"));
                return demande == null || !demande.get("login").getAsString().equals(query.get("login")) ? null : demande;
            case "/InsDem/":
                JsonObject created = new JsonObject();
                created.addProperty("idDemande", String.valueOf(mDemandes.size() + 1));
                created.addProperty("login", query.get("login"));
                created.addProperty("textReclamation", query.get("textReclamation"));
                created.addProperty("emplacement", query.get("x") + "#" + query.get("y"));
                created.addProperty("dateDemande", System.currentTimeMillis());
                created.addProperty("status", 0);
                created.addProperty("receptionTransfert", false);
                mDemandes.add(created);
                return created;
            case "/InsResDem/":
                JsonObject target = demande(query.get("idDemande"));
                if (target == null) {
                    return null;
                }
                JsonObject resource = new JsonObject();
                resource.addProperty("idRessourceDemande", query.get("idRessourceDemande"));
                resource.addProperty("description", query.get("description"));
                resource.addProperty("nomR", string("ftp_prefex") + query.get("idRessourceDemande"));
                if (!target.has("ressourcedemande")) {
                    target.add("ressourcedemande", new JsonArray());
                }
                target.getAsJsonArray("ressourcedemande").add(resource);
                return resource;
            default:
                return null;
        }
    }

    private JsonObject user(Map<String, String> query) {
        for (JsonElement element : mUsers) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("login").getAsString().equals(query.get("login"))
                    && user.get("pwd").getAsString().equals(query.get("pwd"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject demande(String idDemande) {
        for (JsonElement element : mDemandes) {
            if (element.getAsJsonObject().get("idDemande").getAsString().equals(idDemande)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** d1 and d2 (yyyy-MM-dd) keep the requests of those days, both included; without them all. */
    private boolean inRange(JsonObject demande, Map<String, String> query) {
        if (query.get("d1") == null || query.get("d2") == null) {
            return true;
        }
        long date = demande.get("dateDemande").getAsLong();
        long start = LocalDate.parse(query.get("d1")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = LocalDate.parse(query.get("d2")).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return date >= start && date < end;
    }
}
