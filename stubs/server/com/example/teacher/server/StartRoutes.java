/* Part of the stand-in school server (see SchoolServer): login, home banner, teacher information. */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(final SchoolServer server) {
        server.route("member/login", call -> {
            String mobile = call.need("mobile", "请输入手机号");
            String passwd = call.need("passwd", "请输入密码");
            List<JsonObject> found = call.school.where("teachers", "mobile", mobile);
            if (found.isEmpty() || !found.get(0).get("passwd").getAsString().equals(passwd)) {
                throw Reply.fail("手机号或密码错误");
            }
            JsonObject teacher = found.get(0);
            if (call.param("push_key") != null) {
                teacher.addProperty("push_key", call.param("push_key"));
            }
            JsonObject user = School.pick(teacher, "mobile", "school_id", "class_id", "id", "realname");
            user.addProperty("token", call.school.login(teacher));
            return Reply.ok("登录成功", user);
        });
        server.route("wolfe/indexshuf", call -> {
            call.teacher();
            String host = "http://127.0.0.1:" + server.getListeningPort() + "/";
            List<JsonObject> banners = new ArrayList<JsonObject>();
            for (JsonObject row : call.school.rows("banners")) {
                JsonObject banner = School.pick(row, "file");
                banner.addProperty("url", host + row.get("url").getAsString());
                banners.add(banner);
            }
            return Reply.ok(banners);
        });
        server.route("user/information", call -> {
            JsonObject teacher = call.teacher().deepCopy();
            teacher.remove("passwd");
            return Reply.ok(teacher);
        });
    }
}
