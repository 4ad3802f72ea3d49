package tordelin.lib.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SwtUtils {
	/**
	 * 信息提示对话框
	 * 
	 * @param parent
	 * @param title
	 * @param message
	 */
	public static void message(final Shell parent, final String title,
			final String message) {
		// Posted to the UI thread so callers on any thread can use it. The call returns before the
		// box is shown.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				MessageBox msg = new MessageBox(parent);
				msg.setText(title);
				msg.setMessage(message);
				msg.open();
			}
		});
	}

	/**
	 * 显示Shell
	 * 
	 * @param shell
	 */
	public static void openShell(Shell shell) {
		Display display = Display.getDefault();
		shell.open();
		shell.layout();
		shell.pack();
		// Blocks the caller until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * 将对话框居中
	 * 
	 * @param shell
	 */
	public static void center(Shell shell, int yShift) {
		Rectangle r1 = shell.getDisplay().getBounds();

		Rectangle r2 = shell.getBounds();

		// Example: a 1920x1080 display and a 400x300 shell with yShift 0 give (760, 390). A
		// positive yShift moves the shell up.
		int x = (r1.width - r2.width) / 2;
		int y = (r1.height - r2.height) / 2 - yShift;

		// Clamped so that a shell larger than the display starts at the top-left edge rather than
		// off screen.
		shell.setLocation(x > 0 ? x : 0, y > 0 ? y : 0);
	}
	
	public static boolean messageOkCancel(Shell shell, String title, String msg) {
		MessageBox mb = new MessageBox(shell, SWT.OK | SWT.CANCEL);
		mb.setText(title);
		mb.setMessage(msg);
		int button = mb.open();
		
		// Closing the box without pressing a button also yields false.
		if (button == SWT.OK) {
			return true;
		} else {
			return false;
		}
	}

	public static Color getColor(int color) {
		// Display.getCurrent() is null off the UI thread, so call this only from the UI thread.
		return Display.getCurrent().getSystemColor(color);
	}
	
	public static Font createFont(String name, int height, int style) {
		// The caller owns the returned font and must dispose it.
		return new Font(Display.getDefault(), new FontData(name, height, style));
	}
	
	/*
	 * 将字符串复制到剪切板中 Copy a String to the Clipboard
	 */
	public static void copyToClipboard(String content) {
		// The Clipboard to which we will copy the data
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// The object that knows how to transfer plain text to a
		// system clipboard (Clipboard).
		// It does not directly provide access to the system clipboard.
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		Object[] data = new Object[] { content };
		clipboard.setContents(data, transfers);
		clipboard.dispose();
	}

}
