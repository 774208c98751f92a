/*
 * Orders PriorityTasks in RequestExecutor's queues by descending priority value: compare(a, b) is
 * b's priority minus a's, so for priorities 10 and 1 the result is negative and the 10 task is
 * taken first.
 */
package com.branenex.hsecagent.network;

import java.util.Comparator;

public class PriorityComparator implements Comparator {
  final RequestExecutor owner;

  public PriorityComparator(RequestExecutor owner) {
    this.owner = owner;
  }

  public int comparePriority(PriorityTask pt1, PriorityTask pt2) {
    return pt2.getPriority() - pt1.getPriority();
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    return comparePriority((PriorityTask) obj1, (PriorityTask) obj2);
  }
}
