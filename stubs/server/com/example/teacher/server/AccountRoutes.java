/* Part of the stand-in school server (see SchoolServer): password reset and change, avatar, feedback, FAQ, red flags. */
package com.example.teacher.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class AccountRoutes {
    /** How long an SMS code stays valid (the app tells the user 15 minutes). */
    private static final long CAPTCHA_MILLIS = 15 * 60 * 1000L;

    private AccountRoutes() {
    }

    static void register(SchoolServer server) {
        // No SMS is sent: the code is kept in table "captchas" for the reset to check.
        server.route("member/setcaptcha", call -> {
            String mobile = call.need("mobile", "请输入手机号");
            if (call.school.where("teachers", "mobile", mobile).isEmpty()) {
                throw Reply.fail("该手机号未注册");
            }
            JsonObject captcha = new JsonObject();
            captcha.addProperty("mobile", mobile);
            captcha.addProperty("captcha", String.format("%06d", new Random().nextInt(1000000)));
            captcha.addProperty("expires", System.currentTimeMillis() + CAPTCHA_MILLIS);
            call.school.insert("captchas", captcha);
            return Reply.ok("验证码已发送", "");
        });
        server.route("member/editpasswd", call -> {
            String mobile = call.need("mobile", "请输入手机号");
            String code = call.need("captcha", "请输入验证码");
            String passwd = call.need("passwd", "请输入新密码");
            List<JsonObject> sent = call.school.where("captchas", "mobile", mobile);
            JsonObject last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
            if (last == null || !last.get("captcha").getAsString().equals(code)
                    || last.get("expires").getAsLong() < System.currentTimeMillis()) {
                throw Reply.fail("验证码错误或已过期");
            }
            call.school.rows("captchas").removeAll(sent);
            call.school.where("teachers", "mobile", mobile).get(0).addProperty("passwd", passwd);
            return Reply.ok("密码重置成功,请重新登录", "");
        });
        server.route("wolfe/editpasswd", call -> {
            JsonObject teacher = call.teacher();
            if (!teacher.get("passwd").getAsString().equals(call.param("old_password"))) {
                throw Reply.fail("原密码错误");
            }
            teacher.addProperty("passwd", call.need("new_password", "请输入新密码"));
            return Reply.ok("修改成功", "");
        });
        server.route("user/avatar", call -> {
            JsonObject teacher = call.teacher();
            String path = call.file("avatar");
            if (path == null) {
                throw Reply.fail("请选择头像");
            }
            teacher.addProperty("avatar", path);
            return Reply.ok("上传成功", path);
        });
        server.route("oponion/OponionAdd", call -> {
            call.teacher();
            JsonObject opinion = new JsonObject();
            opinion.addProperty("fromid", call.need("fromid", "用户不存在"));
            opinion.addProperty("content", call.need("content", "内容不能为空"));
            opinion.addProperty("addtime", School.now());
            call.school.insert("opinions", opinion);
            return Reply.ok("提交成功", "");
        });
        server.route("problem/index", call -> {
            call.teacher();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject problem : call.page(call.school.rows("problems"), "pageindex", "pagesize", 10, "没有更多数据了")) {
                JsonObject row = problem.deepCopy();
                row.remove("content");
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        server.route("problem/item", call -> {
            call.teacher();
            JsonObject problem = call.school.find("problems", call.param("id"));
            if (problem == null) {
                throw Reply.fail("问题不存在");
            }
            String title = problem.get("title").getAsString();
            return SchoolServer.html(title, "<h2>" + Reply.escape(title) + "</h2><p>" + Reply.escape(problem.get("content").getAsString()) + "</p>");
        });
        // The balance is the teacher's "integral", which School.award() raises for every flag it logs.
        server.route("wolfe/integral", call -> {
            JsonObject beans = new JsonObject();
            beans.addProperty("bean", call.teacher().get("integral").getAsString());
            return Reply.ok(beans);
        });
        server.route("wolfe/integralmain", call -> {
            List<JsonObject> log = new ArrayList<JsonObject>(call.school.where("integral_log", "teacher_id", call.teacher().get("id").getAsString()));
            log.sort((a, b) -> b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString()));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject record : call.page(log, "pageindex", "pagesize", 15, "没有更多数据了")) {
                JsonObject row = new JsonObject();
                row.add("bean", record.get("number"));
                row.add("text", record.get("content"));
                row.addProperty("time", String.valueOf(format.parse(record.get("addtime").getAsString()).getTime() / 1000));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        server.route("wolfe/integraltext", call -> {
            StringBuilder body = new StringBuilder("<h2>红旗规则</h2><ol>");
            for (JsonObject rule : call.school.rows("integral_rules")) {
                body.append("<li>").append(Reply.escape(rule.get("text").getAsString())).append("</li>");
            }
            return SchoolServer.html("红旗规则", body.append("</ol>").toString());
        });
    }
}
