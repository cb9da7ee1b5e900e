package com.bumptech.glide.util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates size-bounded object pools. When a pool is empty, a new instance is built by the given
 * factory; instances handed back to a pool are reset first.
 *
 * <p>Objects that implement {@link f} have their {@link c} marked as released while they are in
 * the pool and as in use once they are taken out again.
 */
public final class FactoryPools {

  /**
   * Shared resetter for pools that need no reset. It ignores its argument, so one instance can
   * serve every element type.
   */
  private static final g<Object> a =
      new g<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  private static <T> androidx.core.util.e<T> b(
      androidx.core.util.e<T> pool, d<T> factory, g<T> resetter) {
    return new e<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g<T> c() {
    // This unchecked cast cannot fail at use, because the shared resetter never reads the object
    // it is given.
    return (g<T>) a;
  }

  /**
   * Returns a pool of the given size whose new instances are created by the given factory.
   *
   * @param size The maximum number of instances the pool should retain.
   * @param factory The factory to use to create new instances.
   */
  @SuppressWarnings("WeakerAccess")
  public static <T extends f> androidx.core.util.e<T> d(int size,
      d<T> factory) {
    return a(new androidx.core.util.g<>(size), factory);
  }

  /** Returns a pool of lists that retains at most 20 lists. */
  @SuppressWarnings("WeakerAccess")
  public static <T> androidx.core.util.e<List<T>> e() {
    return f(20);
  }

  /**
   * Returns a pool of lists that retains at most the given number of lists. Lists are cleared when
   * they are returned to the pool.
   */
  @SuppressWarnings("WeakerAccess")
  public static <T> androidx.core.util.e<List<T>> f(int maxPoolSize) {
    return b(
        new androidx.core.util.g<List<T>>(maxPoolSize),
        new d<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        },
        new g<List<T>>() {
          @Override
          public void a(List<T> object) {
            // Lists are cleared on release, so a list taken from this pool always starts empty.
            object.clear();
          }
        });
  }

  private static <T extends f> androidx.core.util.e<T> a(androidx.core.util.e<T> pool,
      d<T> factory) {
    return b(pool, factory, FactoryPools.<T>c());
  }

  @SuppressWarnings("WeakerAccess")
  public interface f {
    /** Returns the state verifier associated with the instance. */
    c g();
  }

  /**
   * Allows subclasses to change arbitrary instance state before an instance is added to the pool.
   *
   * @param <T> The type of object used by the pool.
   */
  @SuppressWarnings("WeakerAccess")
  public interface g<T> {
    void a(T object);
  }

  /**
   * Creates new instances.
   *
   * @param <T> The type of object that will be created.
   */
  @SuppressWarnings("WeakerAccess")
  public interface d<T> {
    T a();
  }

  private static final class e<T> implements androidx.core.util.e<T> {
    private final d<T> a;
    private final g<T> b;
    private final androidx.core.util.e<T> c;

    e(
        androidx.core.util.e<T> pool,
        d<T> factory,
        g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    /**
     * The instance is marked released and reset before the backing pool sees it. It stays marked
     * even when that pool returns false.
     */
    @Override
    public boolean a(T instance) {
      if (instance instanceof f) {
        ((f) instance).g().b(true);
      }
      b.a(instance);
      return c.a(instance);
    }

    @Override
    public T b() {
      T result = c.b();
      // A null from the backing pool means it had nothing to hand out, so the factory builds a new
      // instance.
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Reused and newly built instances are both marked in use, so the verifier's c() passes
      // until the next release.
      if (result instanceof f) {
        ((f) result).g().b(false);
      }
      return result;
    }
  }
}
