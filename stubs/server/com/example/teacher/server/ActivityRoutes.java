/*
 * Part of the stand-in school server (see SchoolServer): a teacher's activity applications (status
 * 0 waiting, 1 approved, 2 rejected, 3 published with photos) and the 萌宝 posts with their page.
 */
package com.example.teacher.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("activity/index", call -> {
            String teacher = call.teacher().get("id").getAsString();
            List<String> statuses = Arrays.asList(call.need("status", "缺少状态").split(","));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : call.school.where("activities", "teacher_id", teacher)) {
                if (statuses.contains(row.get("status").getAsString())) {
                    rows.add(0, row);
                }
            }
            return Reply.ok(call.page(rows, "pageindex", "pagesize", 15, "没有更多数据"));
        });
        server.route("activity/item", call -> Reply.ok(activity(call)));
        server.route("activity/add", call -> {
            JsonObject teacher = call.teacher();
            JsonObject row = new JsonObject();
            row.add("teacher_id", teacher.get("id"));
            row.addProperty("title", call.need("title", "请填写活动标题"));
            row.addProperty("type", call.need("type", "请填写活动类型"));
            row.addProperty("contents", call.need("contents", "请填写活动内容"));
            row.addProperty("status", "0");
            row.add("imgs", new JsonArray());
            call.school.insert("activities", row);
            return Reply.ok("申请已提交,请等待审核", null);
        });
        server.route("activity/create", call -> {
            JsonObject row = activity(call);
            if (!"1".equals(row.get("status").getAsString())) {
                throw Reply.fail("只有已通过的活动可以上传成果");
            }
            String title = call.need("title", "请填写活动标题");
            String type = call.need("type", "请填写活动类型");
            String contents = call.need("contents", "请填写活动内容");
            List<String> photos = call.allFiles();
            if (photos.isEmpty()) {
                throw Reply.fail("请添加活动照片");
            }
            JsonArray imgs = new JsonArray();
            for (String photo : photos) {
                imgs.add(photo);
            }
            row.addProperty("title", title);
            row.addProperty("type", type);
            row.addProperty("contents", contents);
            row.add("imgs", imgs);
            row.addProperty("status", "3");
            return Reply.ok("发布成功", null);
        });
        server.route("lovely/LovelyList", call -> {
            JsonObject teacher = call.teacher();
            String permissions = call.need("permissions", "缺少范围");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject post : call.school.where("lovely", "permissions", permissions)) {
                // 1 公开: 全部; 2 学校: 本校; 3 班级: 本校本班
                boolean school = post.get("school_id").equals(teacher.get("school_id"));
                boolean klass = school && post.get("class_id").equals(teacher.get("class_id"));
                if ("1".equals(permissions) || "2".equals(permissions) && school || "3".equals(permissions) && klass) {
                    rows.add(0, post);
                }
            }
            return Reply.ok(call.page(rows, "pn", "ps", 10, "没有更多数据"));
        });
        // the page of one post: opened in the app with a token, and by whoever a share reaches without
        server.route("html/lovely", call -> {
            JsonObject post = call.school.find("lovely", call.need("id", "缺少萌宝"));
            if (post == null) {
                throw Reply.fail("萌宝不存在");
            }
            String title = post.get("title").getAsString();
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(post.get("time").getAsLong() * 1000));
            return SchoolServer.html(title, "<h1>" + Reply.escape(title) + "</h1><img src=\"/" + post.get("files").getAsString()
                    + "\"><p>" + Reply.escape(post.get("contents").getAsString()) + "</p><p>" + date + " 赞 "
                    + post.get("praise").getAsString() + "</p>");
        });
    }

    /** The teacher's own application named by "id"; else a refusal. */
    private static JsonObject activity(Call call) {
        JsonObject teacher = call.teacher();
        JsonObject row = call.school.find("activities", call.need("id", "缺少活动"));
        if (row == null || !row.get("teacher_id").equals(teacher.get("id"))) {
            throw Reply.fail("活动不存在");
        }
        return row;
    }
}
