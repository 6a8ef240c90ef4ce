/* Part of the stand-in school server (see SchoolServer): the routes of one area of the app. */
package com.example.teacher.server;

final class AlbumRoutes {
    private AlbumRoutes() {
    }

    static void register(SchoolServer server) {
    }
}
