/* Part of the stand-in school server (see SchoolServer): the routes of one area of the app. */
package com.example.teacher.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(SchoolServer server) {
    }
}
