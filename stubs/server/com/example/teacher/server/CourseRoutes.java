/* Part of the stand-in school server (see SchoolServer): timetable, homework days, homework and submissions. */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class CourseRoutes {
    private CourseRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("wolfe/course", call -> {
            String classId = call.teacher().get("class_id").getAsString();
            Calendar day = parse("yyyy-MM-dd", call.need("week", "请选择日期"));
            String weekday = String.valueOf(day.get(Calendar.DAY_OF_WEEK) - 1);
            List<JsonObject> courses = new ArrayList<JsonObject>();
            for (JsonObject row : call.school.where("timetable", "weekday", weekday)) {
                if (row.get("class_id").getAsString().equals(classId)) {
                    courses.add(row);
                }
            }
            return Reply.ok(courses);
        });
        server.route("wolfe/homework", call -> {
            String classId = call.teacher().get("class_id").getAsString();
            Calendar day = parse("yyyy-MM", call.need("ym", "请选择月份"));
            int month = day.get(Calendar.MONTH);
            List<JsonObject> days = new ArrayList<JsonObject>();
            for (; day.get(Calendar.MONTH) == month; day.add(Calendar.DAY_OF_MONTH, 1)) {
                JsonObject row = new JsonObject();
                row.addProperty("day_time", format(day));
                row.addProperty("status", homework(call, classId, format(day)) == null ? "0" : "1");
                days.add(row);
            }
            return Reply.ok(days);
        });
        server.route("wolfe/homeworkadd", call -> {
            JsonObject teacher = call.teacher();
            String ymd = format(parse("yyyy-MM-dd", call.need("ymd", "请选择日期")));
            JsonObject row = new JsonObject();
            row.addProperty("contents", call.need("contents", "内容不能为空"));
            row.addProperty("parents", call.need("parents", "请选择是否家长配合"));
            row.addProperty("act", call.need("act", "请选择作业方式"));
            if (homework(call, teacher.get("class_id").getAsString(), ymd) != null) {
                throw Reply.fail("这一天已经布置过作业");
            }
            row.add("class_id", teacher.get("class_id"));
            row.addProperty("date", ymd);
            return Reply.ok(call.school.insert("homework", row).get("id").getAsString());
        });
        server.route("wolfe/homeworkitem", call -> {
            JsonObject row = homework(call, call.teacher().get("class_id").getAsString(), call.need("ymd", "请选择日期"));
            if (row == null) {
                throw Reply.fail("这一天还没有布置作业");
            }
            return Reply.ok(row);
        });
        server.route("wolfe/homeworkitemlist", call -> {
            JsonObject homework = call.school.find("homework", call.need("id", "请选择作业"));
            if (homework == null || !homework.get("class_id").equals(call.teacher().get("class_id"))) {
                throw Reply.fail("作业不存在");
            }
            return Reply.ok(call.page(call.school.where("homework_submits", "homework_id", homework.get("id").getAsString()),
                    "pageindex", "pagesize", 15, "没有更多数据了"));
        });
        server.route("wolfe/homeworkitemjust", call -> {
            call.teacher();
            JsonObject row = call.school.find("homework_submits", call.need("id", "请选择作业"));
            if (row == null || !row.get("cid").getAsString().equals(call.param("cid"))) {
                throw Reply.fail("没有找到这份作业");
            }
            return Reply.ok(row);
        });
    }

    private static JsonObject homework(Call call, String classId, String ymd) {
        for (JsonObject row : call.school.where("homework", "date", ymd)) {
            if (row.get("class_id").getAsString().equals(classId)) {
                return row;
            }
        }
        return null;
    }

    private static Calendar parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(format.parse(text));
        } catch (ParseException e) {
            throw Reply.fail("日期格式不正确");
        }
        return day;
    }

    private static String format(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
