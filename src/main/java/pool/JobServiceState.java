/*
 * One volatile flag, so a release set on one thread is seen by a reader on another without
 * locking.
 */
package pool;

/** Released flag of a pooled object: set when the pool takes it back, cleared on handout. */
public final class JobServiceState {
  private volatile boolean released;

  public void setReleased(boolean released) {
    this.released = released;
  }

  public boolean isReleased() {
    return released;
  }
}
