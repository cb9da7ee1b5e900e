package com.bumptech.glide.util.pool;

/** Verifies whether a pooled object has been released back to its pool. */
@SuppressWarnings("WeakerAccess")
public abstract class c {

  /** Creates and returns a new verifier instance. */
  public static c a() {
    return new b();
  }

  /**
   * The private constructor restricts subclasses to nested classes such as b.
   */
  private c() { }

  /** Marks the verified object as released or as in use. */
  abstract void b(boolean isReleased);

  /** Throws if the verified object has been released. */
  public abstract void c();

  private static class b
      extends c {

    /**
     * Volatile, so a release mark written on one thread is seen by c() on another.
     */
    private volatile boolean a;

    b() { }

    @Override
    public void b(boolean isReleased) {
      this.a = isReleased;
    }

    @Override
    public void c() {
      if (a) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
