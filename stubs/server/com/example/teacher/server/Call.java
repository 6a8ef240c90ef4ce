/* Part of the stand-in school server (see SchoolServer): one request's parameters, token and files. */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {
    public final School school;
    private final Map<String, String> params;
    private final Map<String, String> files;

    Call(School school, Map<String, String> params, Map<String, String> files) {
        this.school = school;
        this.params = params;
        this.files = files;
    }

    /** A parameter's value, or null when the request has none. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be given and not blank; else a 20000 refusal with the message. */
    public String need(String name, String message) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw Reply.fail(message);
        }
        return value.trim();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The teacher whose token the request carries; else a 40000 refusal. */
    public JsonObject teacher() {
        JsonObject teacher = school.teacherByToken(params.get("token"));
        if (teacher == null) {
            throw new Reply.Refusal(Reply.TOKEN_ERROR, "登录已过期,请重新登录");
        }
        return teacher;
    }

    /** The page of rows that the page-number and page-size parameters name (page 1 first); an empty page
     *  is a 20000 refusal with the end message (the lists then say all is loaded), unless that is null. */
    public <T> List<T> page(List<T> rows, String pageParam, String sizeParam, int defaultSize, String end) {
        int page = Math.max(1, intParam(pageParam, 1));
        int size = Math.max(1, intParam(sizeParam, defaultSize));
        int from = Math.min(rows.size(), (page - 1) * size);
        if (from == rows.size() && end != null) {
            throw Reply.fail(end);
        }
        return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Stores an uploaded file part and answers its path for later replies ("files/..."), or null. */
    public String file(String name) throws IOException {
        String temp = files.get(name);
        if (temp == null) {
            return null;
        }
        return school.store(new File(temp), params.get(name));
    }

    /** Every uploaded file part, stored, in the order of their parameter names. */
    public List<String> allFiles() throws IOException {
        List<String> names = new ArrayList<String>(files.keySet());
        java.util.Collections.sort(names);
        List<String> paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(file(name));
        }
        return paths;
    }
}
