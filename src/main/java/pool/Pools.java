package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a number of commonly useful {@link androidx.core.util.Pools.Pool}s.
 */
public abstract class Pools {
  /**
   * Shared by every pool built without reset logic. It holds no state, so one instance serves them
   * all.
   */
  private static final Resetter NO_OP_RESETTER = new Resetter() {
    @Override public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Implemented by pooled objects whose state is flagged as released or in use by the pool.
   */
  public interface Poolable {
    /** Returns the self-contained state of this object for pooling. */
    JobServiceState getPoolState();
  }

  /**
   * Released objects are left as they are, apart from the released flag that Poolable objects get.
   */
  private static androidx.core.util.Pools.Pool createPool(androidx.core.util.Pools.Pool pool, Factory factory) {
    return wrapWithResetter(pool, factory, getNoOpResetter());
  }

  private static androidx.core.util.Pools.Pool wrapWithResetter(androidx.core.util.Pools.Pool pool, Factory factory, Resetter resetter) {
    return new ResettingPool(pool, factory, resetter);
  }

  private static Resetter getNoOpResetter() {
    return NO_OP_RESETTER;
  }

  /**
   * Returns a new {@link androidx.core.util.Pools.Pool} with the given maximum size, factory to create new
   * objects, and no reset logic.
   *
   * @param maxSize The maximum number of objects to store.
   * @param factory The Factory to use to create new object instances when the pool is empty.
   */
  public static androidx.core.util.Pools.Pool create(int maxSize, Factory factory) {
    return createPool(new androidx.core.util.Pools.SimplePool(maxSize), factory);
  }

  /**
   * Returns a new {@link androidx.core.util.Pools.Pool} for {@link java.util.List}s with a maximum size of 20.
   *
   * <p>Note: List objects will be cleared when added to the pool.
   */
  public static androidx.core.util.Pools.Pool createDefaultPool() {
    return createListPool(20);
  }

    /**
     * Returns a new {@link androidx.core.util.Pools.Pool} for {@link java.util.List}s with a given maximum size.
     *
     * <p>Note: List objects will be cleared when released to the pool.
     *
     * @param maxSize The maximum number of objects to store in the pool.
     */
    public static androidx.core.util.Pools.Pool createListPool(int maxSize) {
        // Each list is cleared when it is released, so a list handed out later always starts
        // empty.
        return wrapWithResetter(
                new androidx.core.util.Pools.SimplePool(maxSize),
                new Factory() {
                    @Override
                    public List create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter() {
                    @Override
                    public void reset(Object object) {
                        clearList((List) object);
                    }

                    private void clearList(List object) {
                        object.clear();
                    }
                });
    }

  /** Allows re-use of inner objects before an outer object is freed back into it's parent. */
  public interface Resetter {
    void reset(Object object);
  }

  /** Creates new instances of an object when none are available in the {@link androidx.core.util.Pools.Pool}. */
  public interface Factory {
    /** Returns a new instance of an object. */
    Object create();
  }

  /**
   * Wraps another pool to add creation on demand, the released flag of Poolable objects and the
   * reset step. Objects that are not Poolable only get the reset.
   */
  private static final class ResettingPool implements androidx.core.util.Pools.Pool {
    private final androidx.core.util.Pools.Pool pool;
    private final Factory factory;
    private final Resetter resetter;

    ResettingPool(androidx.core.util.Pools.Pool pool, Factory factory, Resetter resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public Object acquire() {
      // A null from the wrapped pool means nothing is stored, so the factory supplies a new
      // instance.
      Object result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The flag is cleared on every handout, whether the object was reused or newly created.
      if (result instanceof Poolable) {
        ((Poolable) result).getPoolState().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(Object instance) {
      // The flag is set and the reset runs before the object is offered back. Both happen even
      // when the wrapped pool then declines it.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getPoolState().setReleased(true);
      }
        resetter.reset(instance);
        return pool.release(instance);
    }
  }
}
