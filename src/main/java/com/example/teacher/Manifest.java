/*
 * Holds a custom permission name as a compile-time string constant.
 */
package com.example.teacher;

public final class Manifest {
    public static final class permission {
        public static final String teacher="getui.permission.GetuiService.com.example.teacher";
    }
}
