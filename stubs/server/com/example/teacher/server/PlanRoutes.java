/* Part of the stand-in school server (see SchoolServer): lesson plans, their rows and the children's ratings. */
package com.example.teacher.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PlanRoutes {
    /** Red flags a teacher earns for publishing a plan. */
    static final int PUBLISH_FLAGS = 2;

    private PlanRoutes() {
    }

    static void register(SchoolServer server) {
        server.route("wolfe/plan", call -> {
            List<JsonObject> plans = School.newestFirst(call.school.where("plans", "teacher_id", call.teacher().get("id").getAsString()));
            List<JsonObject> page = new ArrayList<JsonObject>();
            for (JsonObject plan : call.page(plans, "pageindex", "pagesize", 15, "没有更多教案了")) {
                page.add(School.pick(plan, "id", "time", "title"));
            }
            return Reply.ok(page);
        });
        server.route("wolfe/plandel", call -> {
            JsonObject plan = plan(call);
            call.school.rows("plans").remove(plan);
            call.school.rows("plan_items").removeAll(call.school.where("plan_items", "plan_id", plan.get("id").getAsString()));
            return Reply.ok("删除成功", "");
        });
        server.route("wolfe/planadd", call -> {
            JsonObject teacher = call.teacher();
            JsonObject plan = new JsonObject();
            plan.add("teacher_id", teacher.get("id"));
            plan.addProperty("title", call.need("title", "请输入标题"));
            plan.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            List<String[]> rows = rows(call);
            call.school.insert("plans", plan);
            for (String[] row : rows) {
                addItem(call.school, plan, row[0], row[1]);
            }
            call.school.award(teacher, PUBLISH_FLAGS, "发布教案");
            return Reply.ok("发布成功", String.valueOf(PUBLISH_FLAGS));
        });
        server.route("wolfe/planitem", call -> {
            JsonObject plan = plan(call).deepCopy();
            plan.remove("teacher_id");
            JsonArray items = new JsonArray();
            for (JsonObject item : call.school.where("plan_items", "plan_id", plan.get("id").getAsString())) {
                items.add(School.pick(item, "id", "purpose", "reflection"));
            }
            plan.add("plan_list", items);
            return Reply.ok(plan);
        });
        // Each row comes as "<item id><row number>r{}r<purpose>r{}r<reflection>", or "add" for a new row.
        server.route("wolfe/planedit", call -> {
            JsonObject plan = plan(call);
            String title = call.need("title", "请输入标题");
            List<String[]> rows = rows(call);
            List<JsonObject> targets = new ArrayList<JsonObject>();
            for (int i = 0; i < rows.size(); i++) {
                String key = rows.get(i)[2];
                String number = String.valueOf(i + 1);
                JsonObject item = null;
                if (!"add".equals(key) && key.endsWith(number)) {
                    item = call.school.find("plan_items", key.substring(0, key.length() - number.length()));
                }
                if (!"add".equals(key) && (item == null || !item.get("plan_id").equals(plan.get("id")))) {
                    throw Reply.fail("教案内容不存在");
                }
                targets.add(item);
            }
            plan.addProperty("title", title);
            for (int i = 0; i < rows.size(); i++) {
                if (targets.get(i) == null) {
                    addItem(call.school, plan, rows.get(i)[0], rows.get(i)[1]);
                } else {
                    targets.get(i).addProperty("purpose", rows.get(i)[0]);
                    targets.get(i).addProperty("reflection", rows.get(i)[1]);
                }
            }
            return Reply.ok("修改成功", "");
        });
        server.route("wolfe/planitemlist", call -> {
            String itemId = item(call, plan(call)).get("id").getAsString();
            List<JsonObject> children = new ArrayList<JsonObject>();
            for (JsonObject child : call.school.where("children", "class_id", call.teacher().get("class_id").getAsString())) {
                JsonObject rating = rating(call.school, itemId, child.get("id").getAsString());
                JsonObject row = School.pick(child, "id", "realname", "nickname");
                row.addProperty("status", rating == null ? "0" : rating.get("status").getAsString());
                children.add(row);
            }
            return Reply.ok(children);
        });
        server.route("wolfe/planitemlistadd", call -> {
            String itemId = item(call, plan(call)).get("id").getAsString();
            String status = call.need("status", "请选择评价");
            if (!"1".equals(status) && !"2".equals(status)) {
                throw Reply.fail("评价不正确");
            }
            String classId = call.teacher().get("class_id").getAsString();
            List<JsonObject> children = new ArrayList<JsonObject>();
            for (String id : call.need("students", "请选择要评论的学生").split(",")) {
                JsonObject child = call.school.find("children", id.trim());
                if (child == null || !classId.equals(child.get("class_id").getAsString())) {
                    throw Reply.fail("学生不在本班");
                }
                children.add(child);
            }
            for (JsonObject child : children) {
                JsonObject rating = rating(call.school, itemId, child.get("id").getAsString());
                if (rating == null) {
                    rating = new JsonObject();
                    rating.addProperty("item_id", itemId);
                    rating.add("child_id", child.get("id"));
                    call.school.insert("plan_ratings", rating);
                }
                rating.addProperty("status", status);
            }
            return Reply.ok("评价成功", "");
        });
    }

    /** The requesting teacher's plan named by "id"; else a refusal. */
    private static JsonObject plan(Call call) {
        JsonObject plan = call.school.find("plans", call.need("id", "教案不存在"));
        if (plan == null || !plan.get("teacher_id").equals(call.teacher().get("id"))) {
            throw Reply.fail("教案不存在");
        }
        return plan;
    }

    /** The plan's row named by "cid"; else a refusal. */
    private static JsonObject item(Call call, JsonObject plan) {
        JsonObject item = call.school.find("plan_items", call.need("cid", "教案内容不存在"));
        if (item == null || !item.get("plan_id").equals(plan.get("id"))) {
            throw Reply.fail("教案内容不存在");
        }
        return item;
    }

    /** The "contents" rows split on "c{}c", each as {purpose, reflection, leading key or ""}. */
    private static List<String[]> rows(Call call) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String row : call.need("contents", "请填写教案内容").split("c\\{\\}c")) {
            String[] fields = row.split("r\\{\\}r", -1);
            if (fields.length == 2) {
                rows.add(new String[] {fields[0], fields[1], ""});
            } else if (fields.length == 3) {
                rows.add(new String[] {fields[1], fields[2], fields[0]});
            } else {
                throw Reply.fail("教案内容格式不正确");
            }
        }
        return rows;
    }

    private static void addItem(School school, JsonObject plan, String purpose, String reflection) {
        JsonObject item = new JsonObject();
        item.add("plan_id", plan.get("id"));
        item.addProperty("purpose", purpose);
        item.addProperty("reflection", reflection);
        school.insert("plan_items", item);
    }

    private static JsonObject rating(School school, String itemId, String childId) {
        for (JsonObject rating : school.where("plan_ratings", "item_id", itemId)) {
            if (rating.get("child_id").getAsString().equals(childId)) {
                return rating;
            }
        }
        return null;
    }
}
