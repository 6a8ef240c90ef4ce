/*
 * Part of the stand-in school server (see SchoolServer): children and their flowers, prizes paid
 * from the teacher's red-flag balance ("integral"), and the parents' task sheets.
 */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChildRoutes {
    private static final int MOST_A_DAY = 4;

    private ChildRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("student1/index", call -> {
            call.teacher();
            return Reply.ok(call.page(call.school.where("children", "class_id", call.param("class_id")),
                    "pageindex", "pagesize", 10, "没有更多数据了"));
        });
        server.route("student1/info", call -> {
            call.teacher();
            JsonObject child = child(call.school, call.param("id")).deepCopy();
            child.addProperty("gender", "男".equals(child.get("gender").getAsString()) ? "1" : "2");
            child.addProperty("birth", String.valueOf(Period.between(LocalDate.parse(child.get("birth").getAsString()), LocalDate.now()).getYears()));
            return Reply.ok(child);
        });
        server.route("student1/flowers", call -> {
            call.teacher();
            return Reply.ok(School.newestFirst(call.school.where("flower_records", "child_id", child(call.school, call.param("id")).get("id").getAsString())));
        });
        server.route("flowers1/nums", call -> Reply.ok(String.valueOf(left(call.school, call.teacher()))));
        server.route("flowers1/students", call -> {
            JsonObject teacher = call.teacher();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            List<JsonObject> children = call.school.where("children", "class_id", teacher.get("class_id").getAsString());
            for (JsonObject child : call.page(children, "pageindex", "pagesize", 10, "没有更多数据了")) {
                JsonObject row = child.deepCopy();
                row.remove("guardian");
                row.addProperty("today_nums", today(call.school, "child_id", child.get("id").getAsString()));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        server.route("flowers1/add", call -> {
            JsonObject teacher = call.teacher();
            Map<JsonObject, Integer> gifts = new LinkedHashMap<JsonObject, Integer>();
            int total = 0;
            for (String pair : call.need("html", "请点击送花").split(":")) {
                String[] parts = pair.split("-");
                JsonObject child = child(call.school, parts[0]);
                int added = Integer.parseInt(parts[1]);
                if (today(call.school, "child_id", parts[0]) + added > MOST_A_DAY) {
                    throw Reply.fail(child.get("realname").getAsString() + "今天最多" + MOST_A_DAY + "朵小红花");
                }
                gifts.put(child, added);
                total += added;
            }
            if (total > left(call.school, teacher)) {
                throw Reply.fail("今天的小红花不够了");
            }
            for (Map.Entry<JsonObject, Integer> gift : gifts.entrySet()) {
                JsonObject child = gift.getKey();
                child.addProperty("flowers", String.valueOf(child.get("flowers").getAsInt() + gift.getValue()));
                JsonObject record = new JsonObject();
                record.addProperty("child_id", child.get("id").getAsString());
                record.addProperty("num", String.valueOf(gift.getValue()));
                record.addProperty("senduser_id", teacher.get("id").getAsString());
                record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                call.school.insert("flower_records", record);
            }
            return Reply.ok("奖励成功", "");
        });
        server.route("wolfe/prize", call -> {
            call.teacher();
            return Reply.ok(call.page(call.school.rows("prizes"), "pageindex", "pagesize", 10, "没有更多数据了"));
        });
        server.route("wolfe/prizeadd", call -> {
            JsonObject teacher = call.teacher();
            JsonObject prize = call.school.find("prizes", call.need("id", "请选择礼品"));
            if (prize == null) {
                throw Reply.fail("没有这个礼品");
            }
            int cost = prize.get("bean").getAsInt();
            int balance = teacher.get("integral").getAsInt();
            if (cost > balance) {
                throw Reply.fail("红旗不足,还差" + (cost - balance) + "个");
            }
            teacher.addProperty("integral", balance - cost);
            JsonObject exchange = School.pick(prize, "name", "bean", "file");
            exchange.addProperty("teacher_id", teacher.get("id").getAsString());
            exchange.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            call.school.insert("prize_exchanges", exchange);
            return Reply.ok("兑换成功", "");
        });
        server.route("wolfe/prizemain", call -> Reply.ok(call.page(School.newestFirst(call.school.where("prize_exchanges", "teacher_id",
                call.teacher().get("id").getAsString())), "pageindex", "pagesize", 10, "没有更多数据了")));
        server.route("task/TaskList", call -> {
            call.teacher();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject task : School.newestFirst(call.school.where("tasks", "class_id", call.param("class_id")))) {
                if (task.get("school_id").getAsString().equals(call.param("school_id"))) {
                    JsonObject row = task.deepCopy();
                    row.addProperty("img", row.remove("images").getAsJsonArray().size() > 0 ? "1" : "0");
                    rows.add(row);
                }
            }
            return Reply.ok(call.page(rows, "pn", "ps", 10, "没有更多数据了"));
        });
        server.route("task/TaskInfo", call -> {
            call.teacher();
            JsonObject row = task(call).deepCopy();
            row.add("img", row.remove("images"));
            return Reply.ok(row);
        });
        server.route("task/TaskCheck", call -> {
            call.teacher();
            task(call).addProperty("status", "1");
            return Reply.ok("已读", "");
        });
    }

    private static JsonObject child(School school, String id) {
        JsonObject child = school.find("children", id);
        if (child == null) {
            throw Reply.fail("没有这个幼儿");
        }
        return child;
    }

    private static JsonObject task(Call call) {
        JsonObject task = call.school.find("tasks", call.need("task_id", "请选择任务"));
        if (task == null) {
            throw Reply.fail("没有这个任务");
        }
        return task;
    }

    /** Flowers of today's records whose field has the value. */
    private static int today(School school, String field, String value) {
        int sum = 0;
        for (JsonObject record : school.where("flower_records", field, value)) {
            if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(record.get("time").getAsLong() * 1000)).equals(School.today())) {
                sum += record.get("num").getAsInt();
            }
        }
        return sum;
    }

    /** The teacher's flowers left today: the daily quota less what the teacher gave today. */
    private static int left(School school, JsonObject teacher) {
        String id = teacher.get("id").getAsString();
        return school.where("flower_quota", "teacher_id", id).get(0).get("daily").getAsInt() - today(school, "senduser_id", id);
    }
}
