/* Part of the stand-in school server (see SchoolServer): reply shapes {code, message, resultCode}. */
package com.example.teacher.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public static final String OK = "10000";
    public static final String ERROR = "20000";
    public static final String TOKEN_ERROR = "40000";

    private Reply() {
    }

    /** A refusal thrown by a route; the server answers it as {code, message}. */
    public static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static Map<String, Object> of(String code, String message, Object resultCode) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("resultCode", resultCode);
        return reply;
    }

    public static Map<String, Object> ok(Object resultCode) {
        return of(OK, "成功", resultCode);
    }

    public static Map<String, Object> ok(String message, Object resultCode) {
        return of(OK, message, resultCode);
    }

    /** Refuses with code 20000 and the message shown to the user. */
    public static Refusal fail(String message) {
        return new Refusal(ERROR, message);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
