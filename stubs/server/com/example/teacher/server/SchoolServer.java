/*
 * Small working replacement of the school's PHP server (the real one can't be had), for tests and
 * the start command. NanoHTTPD answers every route of NetConfig that a screen calls, from the state
 * in School (seeded from stubs/server/data/*.json); each area of the app registers its routes from
 * its own class. Uploaded files are kept and served back under /files/.
 */
package com.example.teacher.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class SchoolServer extends NanoHTTPD {
    public static final File DATA = new File("stubs/server/data");
    static final String API = "/index.php/recson/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One route: answers a call with a reply object (sent as JSON) or a ready Response. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    public final School school;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    public SchoolServer(int port) throws IOException {
        super("127.0.0.1", port);
        school = new School(DATA);
        StartRoutes.register(this);
        TabRoutes.register(this);
        AccountRoutes.register(this);
        ChildRoutes.register(this);
        PlanRoutes.register(this);
        CourseRoutes.register(this);
        AlbumRoutes.register(this);
        ActivityRoutes.register(this);
    }

    /** Registers a route by its path below index.php/recson/, e.g. "member/login". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri().replaceAll("/{2,}", "/");
        try {
            if (uri.startsWith("/files/")) {
                File file = school.file(uri.substring("/files/".length()));
                if (file == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file");
                }
                return newFixedLengthResponse(Response.Status.OK, mime(file.getName()), new FileInputStream(file), file.length());
            }
            Route route = uri.startsWith(API) ? routes.get(uri.substring(API.length()).replaceAll("/$", "")) : null;
            if (route == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no route " + uri);
            }
            Map<String, String> files = new HashMap<String, String>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            Object reply;
            synchronized (school) {
                try {
                    reply = route.answer(new Call(school, session.getParms(), files));
                } catch (Reply.Refusal refusal) {
                    reply = Reply.of(refusal.code, refusal.getMessage(), null);
                }
            }
            if (reply instanceof Response) {
                return (Response) reply;
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", GSON.toJson(reply));
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private static String mime(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    /** An HTML page, as the server's detail pages are. */
    public static Response html(String title, String body) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Reply.escape(title) + "</title></head><body>"
                        + body + "</body></html>");
    }
}
