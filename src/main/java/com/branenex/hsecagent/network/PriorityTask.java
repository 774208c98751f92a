/*
 * Wraps a Runnable with an integer priority so RequestExecutor's priority queues can order it
 * through PriorityComparator; run delegates to the wrapped task and does nothing when it is null.
 */
package com.branenex.hsecagent.network;

public class PriorityTask implements Runnable {
  final RequestExecutor owner;

  public int getPriority() {
    return priority;
  }

  /**
   * A priority queue places an element when it is inserted, so changing this while the task waits
   * does not move it.
   */
  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setTask(Runnable task) {
    this.task = task;
  }

  public Runnable getTask() {
    return task;
  }

  private int priority;

  private Runnable task;

  public PriorityTask(RequestExecutor owner, int priority, Runnable task) {
    this.owner = owner;
    this.priority = priority;
    this.task = task;
  }

  @Override
  public void run() {
    if (task == null) {
      return;
    }
    task.run();
  }
}
