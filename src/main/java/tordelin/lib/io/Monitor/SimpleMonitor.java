/*
 * Adapts ProgressMonitor calls into public state fields plus empty hooks that subclasses override
 * to react to changes.
 */
package tordelin.lib.io.Monitor;

public abstract class SimpleMonitor {
	public long mSize = -1;
	public long mProgress = 0;
	public int mPercent = -1;
	public Object mTarget;

	public void updateSize(long size){}
	public void updateTarget(Object target){}
	public void updateProgress(long progress){}
	public void updatePercent(int percent){}
	
	private ProgressMonitor monitor = new ProgressMonitor(){
		@Override
		public void setSize(long size) {
			mSize = size;
			mProgress = 0;
			updateSize(size);
		}
		@Override
		public void setCurrentTarget(Object target) {
			mTarget = target;
			updateTarget(target);
		}
		@Override
		public void addProgress(long progress) {
			mProgress += progress;
			updateProgress(mProgress);
			// Needs setSize first: mSize starting at -1 gives a negative value, and 0 throws
			// ArithmeticException. mSize 200 and mProgress 50 give 25; values over 100 are capped,
			// and updatePercent fires only when the value changes.
			int percentage = (int)(mProgress*100/mSize);
			percentage = percentage>100 ? 100:percentage;
			if(mPercent != percentage){
				mPercent = percentage;
				updatePercent(mPercent);
			}
		}
	};
	public ProgressMonitor getMonitor(){
		return monitor;
	}
}
