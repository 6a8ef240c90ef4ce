package com.example.teacher;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
