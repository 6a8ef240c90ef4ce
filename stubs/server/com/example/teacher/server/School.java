/*
 * Part of the stand-in school server (see SchoolServer): the state it keeps. Every data/*.json file
 * is an object of tables (name -> array of rows); rows keep the field names of the app's beans.
 */
package com.example.teacher.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class School {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final File images;
    private final File uploads;

    School(File data) throws IOException {
        File[] files = data.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = rows(table.getKey());
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            }
        }
        images = new File(data, "images");
        uploads = Files.createTempDirectory("school-uploads").toFile();
    }

    /** The rows of a table (created empty on first use); the list is live. */
    public List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** Rows whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row with that id, or null. */
    public JsonObject find(String table, String id) {
        List<JsonObject> found = where(table, "id", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next free numeric id and answers it. */
    public JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject existing : rows(table)) {
            try {
                max = Math.max(max, Integer.parseInt(existing.get("id").getAsString()));
            } catch (RuntimeException e) {
                // ids that are not numbers do not count
            }
        }
        row.addProperty("id", String.valueOf(max + 1));
        rows(table).add(row);
        return row;
    }

    public String login(JsonObject teacher) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, teacher.get("id").getAsString());
        return token;
    }

    public JsonObject teacherByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("teachers", id);
    }

    /** Adds red flags to a teacher's balance (field "integral") and records why. */
    public void award(JsonObject teacher, int flags, String why) {
        teacher.addProperty("integral", teacher.get("integral").getAsInt() + flags);
        JsonObject record = new JsonObject();
        record.addProperty("teacher_id", teacher.get("id").getAsString());
        record.addProperty("number", String.valueOf(flags));
        record.addProperty("content", why);
        record.addProperty("addtime", now());
        insert("integral_log", record);
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded file and answers the path it is served at. */
    String store(File temp, String original) throws IOException {
        String name = "upload-" + UUID.randomUUID().toString().substring(0, 8) + "-" + new File(original).getName();
        Files.copy(temp.toPath(), new File(uploads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return "files/" + name;
    }

    /** A stored upload or a seeded image by name, or null. */
    public File file(String name) {
        for (File dir : new File[] {uploads, images}) {
            File file = new File(dir, name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** A new row with only the named fields of a row. */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, row.get(field));
        }
        return picked;
    }

    /** Sorts rows newest first by "time" (seconds), then by id, and answers them. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("time").getAsLong())
                .thenComparingInt(row -> row.get("id").getAsInt()).reversed());
        return rows;
    }
}
