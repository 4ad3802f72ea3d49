/*
 * Reads an input stream line by line on its own thread, hands each line to every registered
 * processor, then signals end of input. The thread starts in the constructor, so lines read before
 * a processor is added reach no one.
 */
package tordelin.lib.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LineProcessor implements Runnable {

	InputStreamReader isr = null;
	ArrayList<ILineProcessor> mProcessors = new ArrayList<ILineProcessor>();
	Thread readerThread = new Thread(this);

	public LineProcessor(InputStream in) {
		isr = new InputStreamReader(in);
		readerThread.start();
	}
	@SuppressWarnings("deprecation")
	public void dispose(){
		readerThread.stop();
	}
	public interface ILineProcessor {
		public void processLine(String line);
		public void reachLineEnd();
	}
	public void addLineProcessor(ILineProcessor processor){
		synchronized(mProcessors){
			mProcessors.add(processor);
		}
	}
	public void removeLineProcessor(ILineProcessor processor){
		synchronized(mProcessors){
			mProcessors.remove(processor);	
		}
	}
	@Override
	public void run() {
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				// Callbacks run while holding the list lock; a processor that adds or removes
				// processors from inside a callback changes the list mid-iteration, and
				// ArrayList's iterator then throws ConcurrentModificationException.
				synchronized(mProcessors){
					for(ILineProcessor processor : mProcessors)
						processor.processLine(line);
				}
			}
		} catch (IOException e) {
			// if stream closed, error will raise
			// here we just print stack trace
			e.printStackTrace();
		}
		finally{
			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after end of stream or a read error, once the reader has been closed.
		synchronized(mProcessors){
			for(ILineProcessor processor : mProcessors)
				processor.reachLineEnd();
		}
	}
}
