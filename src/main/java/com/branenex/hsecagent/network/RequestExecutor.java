/*
 * Lazily created singleton owning three thread pools, each fed by a PriorityBlockingQueue ordered
 * by PriorityComparator. The execute methods wrap each Runnable in a PriorityTask and hand it to
 * the chosen pool unless that pool is shut down, in which case the task is silently dropped.
 * shutdown stops all three pools and clears the singleton, so the next getInstance builds new
 * ones.
 */
package com.branenex.hsecagent.network;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {
  private final int defaultPoolSize = 5;
  private final int smallPoolSize = 3;
  private final int largePoolSize = 10;

  private static RequestExecutor instance;

  private Comparator comparator;

  private PriorityBlockingQueue smallPoolQueue;

  private PriorityBlockingQueue defaultPoolQueue;

  private PriorityBlockingQueue largePoolQueue;

  private ThreadPoolExecutor smallPool;

  private ThreadPoolExecutor defaultPool;

  private ThreadPoolExecutor largePool;

  private RequestExecutor() {
    comparator = new PriorityComparator(this);
    smallPoolQueue = new PriorityBlockingQueue(smallPoolSize, comparator);
    defaultPoolQueue = new PriorityBlockingQueue(defaultPoolSize, comparator);
    // The size argument is only an initial capacity; PriorityBlockingQueue grows without bound.
    largePoolQueue = new PriorityBlockingQueue(smallPoolSize, comparator);
    this.smallPool =
        new ThreadPoolExecutor(
            smallPoolSize, smallPoolSize, 0L, TimeUnit.MILLISECONDS, smallPoolQueue);
    this.defaultPool =
        new ThreadPoolExecutor(
            defaultPoolSize, defaultPoolSize, 0L, TimeUnit.MILLISECONDS, defaultPoolQueue);
    // With an unbounded queue extra threads start only when an offer fails, which never happens,
    // so this pool stays at 10 threads.
    this.largePool =
        new ThreadPoolExecutor(
            largePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, largePoolQueue);
  }

  public static RequestExecutor getInstance() {
    if (instance == null) {
      instance = new RequestExecutor();
    }
    return instance;
  }

  public void executeOnSmallPool(Runnable runnable, int priority) {
    if (!smallPool.isShutdown()) {
      // execute, not submit, so the queued element is the PriorityTask itself and
      // PriorityComparator's cast holds; queuing happens only once all core threads are busy.
      smallPool.execute(new PriorityTask(this, priority, runnable));
    }
  }

  public ThreadPoolExecutor getDefaultPool() {
    return defaultPool;
  }

  public void executeOnDefaultPool(Runnable runnable, int priority) {
    if (!defaultPool.isShutdown()) {
      defaultPool.execute(new PriorityTask(this, priority, runnable));
    }
  }

  public void shutdown() {
    // shutdownNow interrupts running tasks and discards queued ones.
    defaultPool.shutdownNow();
    smallPool.shutdownNow();
    largePool.shutdownNow();
    instance = null;
  }

  public void executeOnLargePool(Runnable runnable, int priority) {
    if (!largePool.isShutdown()) {
      largePool.execute(new PriorityTask(this, priority, runnable));
    }
  }
}
