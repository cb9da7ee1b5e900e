/*
 * Four static methods that accept a message and optional values and do nothing with them.
 */
package com.bumptech.glide.util.pool;

public final class b {

  public static void a(String message)  { }

  public static void b(String message, Object value) { }

  public static void c(String message, Object value, Object second, Object third) { }

  public static void d() { }
}
