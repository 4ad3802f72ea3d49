/*
 * Callbacks for reporting a total size, the current item and progress increments.
 */
package tordelin.lib.io.Monitor;

public interface ProgressMonitor {
	public void setSize(long size);
	public void setCurrentTarget(Object target);
	public void addProgress(long progress);
}
