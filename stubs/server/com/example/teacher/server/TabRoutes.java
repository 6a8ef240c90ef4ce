/* Part of the stand-in school server (see SchoolServer): roll call, reminders and leave requests. */
package com.example.teacher.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TabRoutes {
    /** Red flags for the first roll call of a day that gives every child of the class a status. */
    static final int FULL_ROLL_CALL_FLAGS = 2;

    private TabRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("wolfe/students", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject child : call.page(children(call), "pageindex", "pagesize", 12, null)) {
                JsonObject row = School.pick(child, "id", "avatar", "realname", "nickname");
                JsonObject sign = sign(call.school, child.get("id").getAsString());
                row.add("sign_status", sign == null ? JsonNull.INSTANCE : sign.get("status"));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        server.route("wolfe/studentssign", call -> {
            JsonObject teacher = call.teacher();
            List<String> ids = new ArrayList<String>();
            for (JsonObject child : children(call)) {
                ids.add(child.get("id").getAsString());
            }
            Map<String, String> statuses = new LinkedHashMap<String, String>();
            for (String pair : call.need("child_id", "请选择幼儿").split(",")) {
                String[] parts = pair.split("-");
                if (!ids.contains(parts[0])) {
                    throw Reply.fail("幼儿不在本班");
                }
                if (parts.length == 2 && parts[1].matches("[1-4]")) {
                    statuses.put(parts[0], parts[1]);
                }
            }
            for (Map.Entry<String, String> entry : statuses.entrySet()) {
                JsonObject sign = sign(call.school, entry.getKey());
                if (sign == null) {
                    sign = new JsonObject();
                    sign.addProperty("child_id", entry.getKey());
                    sign.addProperty("date", School.today());
                    call.school.insert("signs", sign);
                }
                sign.addProperty("status", entry.getValue());
            }
            String why = "完成" + School.today() + "点名";
            for (String id : ids) {
                if (sign(call.school, id) == null) {
                    return Reply.ok("点名成功", "");
                }
            }
            for (JsonObject log : call.school.where("integral_log", "content", why)) {
                if (log.get("teacher_id").getAsString().equals(teacher.get("id").getAsString())) {
                    return Reply.ok("点名成功", "");
                }
            }
            call.school.award(teacher, FULL_ROLL_CALL_FLAGS, why);
            return Reply.ok("点名成功", String.valueOf(FULL_ROLL_CALL_FLAGS));
        });
        server.route("wolfe/remind", call -> {
            String status = call.need("status", "缺少提醒类型");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject remind : School.newestFirst(call.school.where("reminds", "teacher_id", call.teacher().get("id").getAsString()))) {
                if (remind.get("status").getAsString().equals(status)) {
                    rows.add(School.pick(remind, "id", "title", "desc", "time"));
                }
            }
            return Reply.ok(call.page(rows, "pageindex", "pagesize", 15, "没有更多数据"));
        });
        server.route("wolfe/reminditem", call -> {
            JsonObject teacher = call.teacher();
            JsonObject remind = call.school.find("reminds", call.need("id", "缺少提醒"));
            if (remind == null || !remind.get("teacher_id").getAsString().equals(teacher.get("id").getAsString())) {
                throw Reply.fail("提醒不存在");
            }
            remind.addProperty("read", "1");
            String title = remind.get("title").getAsString();
            return SchoolServer.html(title, "<h3>" + Reply.escape(title) + "</h3><p>" + time(remind.get("time").getAsString())
                    + "</p><p>" + Reply.escape(remind.get("content").getAsString()) + "</p>");
        });
        server.route("wolfe/leave", call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject child : children(call)) {
                for (JsonObject leave : call.school.where("leaves", "cid", child.get("id").getAsString())) {
                    JsonObject row = leave.deepCopy();
                    row.add("realname", child.get("realname"));
                    rows.add(row);
                }
            }
            return Reply.ok(call.page(School.newestFirst(rows), "pageindex", "pagesize", 15, "没有更多数据"));
        });
        server.route("wolfe/leaveitem", call -> {
            JsonObject leave = call.school.find("leaves", call.need("id", "缺少请假条"));
            for (JsonObject child : children(call)) {
                if (leave != null && child.get("id").getAsString().equals(leave.get("cid").getAsString())) {
                    JsonObject row = leave.deepCopy();
                    row.add("realname", child.get("realname"));
                    return Reply.ok(row);
                }
            }
            throw Reply.fail("请假条不存在");
        });
    }

    /** The children of the class of the teacher whose token the call carries. */
    private static List<JsonObject> children(Call call) {
        return call.school.where("children", "class_id", call.teacher().get("class_id").getAsString());
    }

    /** Today's roll-call row of a child, or null. */
    private static JsonObject sign(School school, String childId) {
        for (JsonObject sign : school.where("signs", "child_id", childId)) {
            if (sign.get("date").getAsString().equals(School.today())) {
                return sign;
            }
        }
        return null;
    }

    private static String time(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
