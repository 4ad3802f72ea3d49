/*
 * Checks SwtUtils against a real display. center must put the shell in the middle of the screen,
 * raised by the given offset. Text passed to copyToClipboard must be readable from a fresh
 * Clipboard. getColor must match the system colour, and createFont must keep the requested height
 * and style.
 */
package tordelin.lib.swt;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SwtUtilsTest {
	@Test
	void centersAShell() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setSize(200, 100);
		SwtUtils.center(shell, 10);
		Rectangle screen = display.getBounds(), r = shell.getBounds();
		// For example, on a 1920x1080 screen a 200x100 shell with offset 10 lands at (860, 480):
		// (1920 - 200) / 2 = 860 and (1080 - 100) / 2 - 10 = 480.
		assertEquals(new Point((screen.width - r.width) / 2, (screen.height - r.height) / 2 - 10),
				shell.getLocation());
		shell.dispose();
	}

	@Test
	void clipboardColoursAndFonts() {
		Display display = Display.getDefault();
		SwtUtils.copyToClipboard("copied text");
		Clipboard clipboard = new Clipboard(display);
		assertEquals("copied text", clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();

		assertEquals(display.getSystemColor(SWT.COLOR_RED), SwtUtils.getColor(SWT.COLOR_RED));
		Font font = SwtUtils.createFont("Monospace", 14, SWT.BOLD);
		FontData data = font.getFontData()[0];
		assertEquals(14, data.getHeight());
		assertEquals(SWT.BOLD, data.getStyle());
		font.dispose();
	}
}
