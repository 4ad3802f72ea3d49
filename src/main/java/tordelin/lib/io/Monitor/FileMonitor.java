/*
 * Turns directory-level and file-level progress callbacks into three public fields and a status
 * line. Each update removes the display runnable from Handler and posts it again. setDisplay swaps
 * in a different runnable the same way.
 */
package tordelin.lib.io.Monitor;

import java.io.File;

import tordelin.lib.Handler;
import tordelin.lib.Log;

public class FileMonitor{
	public String curFileName = null;
	public int leftFileCount = 0;
	public int filePercent = 0;
	
	private void updateProgressDisplay(){
		Handler.remove(disp);
		Handler.post(disp);
	}
	private SimpleMonitor dirMonitor = new SimpleMonitor(){
		@Override
		public void updateProgress(long progress) {
			// Directory progress counts finished files, so with mSize 10 and progress 3,
			// leftFileCount is 7.
			leftFileCount = (int)(mSize - progress);
			updateProgressDisplay();
		}
		@Override
		public void updateTarget(Object target) {
			curFileName = ((File)target).getName();
			updateProgressDisplay();
		}
	};
	private SimpleMonitor fileMonitor = new SimpleMonitor(){
		@Override
		public void updatePercent(int percent) {
			filePercent = percent;
			updateProgressDisplay();
		}
	};
	public final Runnable DEFAULT_DISP = new Runnable() {
		@Override
		public void run() {
			// %% prints a literal percent sign before the number, e.g. "7 files left, %40
			// finished, current file: a.txt"; \r returns to the line start so each print
			// overwrites the last.
			Log.print(String.format("\r%1$d files left, %%%2$d finished, current file: %3$s", 
					leftFileCount, filePercent, curFileName));
		}
	};
	private Runnable disp = DEFAULT_DISP;
	public ProgressMonitor getDirectoryMonitor(){
		return dirMonitor.getMonitor();
	}
	public ProgressMonitor getFileMonitor(){
		return fileMonitor.getMonitor();
	}
	public void setDisplay(Runnable runnable){
		Handler.remove(disp);
		disp = runnable;
		Handler.post(disp);	
	}
}
