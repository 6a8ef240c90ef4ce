/* Part of the stand-in school server (see SchoolServer): the routes of one area of the app. */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Class albums: tables "albums" (class_id, name, read) and "photos" (album_id, file, text, associated). */
final class AlbumRoutes {
    private AlbumRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("user/album", call -> {
            String classId = call.teacher().get("class_id").getAsString();
            List<JsonObject> shown = new ArrayList<JsonObject>();
            for (JsonObject album : newestFirst(call.school.where("albums", "class_id", classId))) {
                JsonObject row = album.deepCopy();
                List<JsonObject> photos = newestFirst(call.school.where("photos", "album_id", album.get("id").getAsString()));
                row.addProperty("sum", String.valueOf(photos.size()));
                row.addProperty("file", photos.isEmpty() ? "" : photos.get(0).get("file").getAsString());
                shown.add(row);
            }
            return Reply.ok(call.page(shown, "pageindex", "pagesize", 20, null));
        });
        server.route("user/albumadd", call -> {
            JsonObject teacher = call.teacher();
            JsonObject album = new JsonObject();
            album.addProperty("class_id", teacher.get("class_id").getAsString());
            album.addProperty("name", call.need("name", "相册名字不能为空"));
            album.addProperty("read", "0");
            call.school.insert("albums", album);
            return Reply.ok("创建相册成功", null);
        });
        server.route("user/photo", call -> {
            JsonObject album = album(call);
            if (call.intParam("pageindex", 1) == 1) {
                album.addProperty("read", String.valueOf(album.get("read").getAsInt() + 1));
            }
            List<JsonObject> photos = newestFirst(call.school.where("photos", "album_id", album.get("id").getAsString()));
            return Reply.ok(call.page(photos, "pageindex", "pagesize", 30, null));
        });
        server.route("user/photoadd", call -> {
            String albumId = album(call).get("id").getAsString();
            List<String> files = call.allFiles();
            if (files.isEmpty()) {
                throw Reply.fail("请选择照片");
            }
            for (String file : files) {
                JsonObject photo = new JsonObject();
                photo.addProperty("album_id", albumId);
                photo.addProperty("file", file);
                photo.addProperty("text", "");
                photo.addProperty("associated", "");
                call.school.insert("photos", photo);
            }
            return Reply.ok("上传成功", null);
        });
        server.route("user/photodel", call -> {
            String albumId = album(call).get("id").getAsString();
            List<String> ids = Arrays.asList(call.need("photo", "请选择照片").split(","));
            call.school.rows("photos").removeIf(p -> p.get("album_id").getAsString().equals(albumId) && ids.contains(p.get("id").getAsString()));
            return Reply.ok("删除成功", null);
        });
        server.route("user/phototext", call -> {
            photo(call).addProperty("text", call.need("text", "备注不能为空"));
            return Reply.ok("修改备注成功", null);
        });
        server.route("user/photoassociated", call -> {
            List<String> linked = Arrays.asList(photo(call).get("associated").getAsString().split(","));
            List<JsonObject> children = new ArrayList<JsonObject>();
            for (JsonObject child : call.school.where("children", "class_id", call.teacher().get("class_id").getAsString())) {
                JsonObject row = School.pick(child, "id", "realname", "nickname", "avatar");
                row.addProperty("selected", linked.contains(child.get("id").getAsString()) ? "1" : "0");
                children.add(row);
            }
            return Reply.ok(children);
        });
        server.route("user/photoassociatedadd", call -> {
            JsonObject photo = photo(call);
            String child = call.param("child");
            photo.addProperty("associated", child == null ? "" : child.trim());
            return Reply.ok("关联成功", null);
        });
    }

    /** The album the request names, of the teacher's class. */
    private static JsonObject album(Call call) {
        JsonObject album = call.school.find("albums", call.need("album", "相册不存在"));
        if (album == null || !album.get("class_id").getAsString().equals(call.teacher().get("class_id").getAsString())) {
            throw Reply.fail("相册不存在");
        }
        return album;
    }

    /** The photo the request names, in the album it names. */
    private static JsonObject photo(Call call) {
        JsonObject photo = call.school.find("photos", call.need("photo", "照片不存在"));
        if (photo == null || !photo.get("album_id").getAsString().equals(album(call).get("id").getAsString())) {
            throw Reply.fail("照片不存在");
        }
        return photo;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, (a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        return rows;
    }
}
