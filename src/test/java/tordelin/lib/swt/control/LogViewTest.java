/*
 * Builds a LogView on a shell and drives its level combo, clear button and auto-scroll button by
 * firing selection events. It checks the table rows produced from Log output, from plain lines and
 * from explicit fields. A second test checks that a changed column width is in config_logview.xml
 * by the time the shell is disposed, and that the next view reads it back.
 */
package tordelin.lib.swt.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import tordelin.lib.Log;

class LogViewTest {
	/**
	 * The file is deleted at the start of each test, so widths saved by an earlier run cannot
	 * affect the result.
	 */
	static final File CONFIG = new File("config_logview.xml");

	static void select(Control c) {
		c.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void showsFiltersClearsAndCapsLogLines() {
		CONFIG.delete();
		Shell shell = new Shell(Display.getDefault());
		LogView view = new LogView(shell, SWT.NONE);
		Control[] controls = view.getChildren();
		// The controls are found by their position among the view's children, so this test depends
		// on the order in which LogView creates them.
		Combo level = (Combo) controls[1];
		Button clear = (Button) controls[2], scroll = (Button) controls[3];

		PrintStream stdout = System.out;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		System.setOut(new PrintStream(line, true));
		// Log.i prints to System.out, so its line is captured and appended; the second expected
		// column is the caller text that Log.i produced.
		Log.i("net", "hello <world>");
		System.setOut(stdout);
		view.asyncAppend(line.toString().trim());
		assertArrayEquals(new String[] { "I", "LogViewTest.showsFiltersClearsAndCapsLogLines(39): ", "net",
				"hello <world>" }, texts(view, 0));
		view.asyncAppend("a plain line");
		// A line not in Log's format becomes level V with empty source and tag columns.
		assertArrayEquals(new String[] { "V", "", "", "a plain line" }, texts(view, 1));
		view.asyncAppend("W", "", "t", "warn");
		view.asyncAppend("E", "", "t", "error");

		// Selecting index 3 leaves only the W and E rows, and index 0 brings all four back, so
		// filtering hides rows without dropping them.
		level.select(3);
		select(level);
		assertEquals(2, view.table.getItemCount());
		assertEquals("W", view.table.getItem(0).getText(0));
		level.select(0);
		select(level);
		assertEquals(4, view.table.getItemCount());

		scroll.setSelection(true);
		select(scroll);
		view.asyncAppend("last");
		// Pending events are dispatched until none remain, so any deferred scrolling has happened
		// before the selection is checked.
		while (Display.getDefault().readAndDispatch())
			;
		assertEquals(4, view.table.getSelectionIndex());

		select(clear);
		assertEquals(0, view.table.getItemCount());
		view.setMaxItems(3);
		for (int i = 0; i < 5; i++)
			view.asyncAppend("line " + i);
		assertEquals(3, view.table.getItemCount());
		assertEquals("line 2", view.table.getItem(0).getText(3));
		shell.dispose();
	}

	static String[] texts(LogView view, int row) {
		String[] s = new String[4];
		for (int i = 0; i < 4; i++)
			s[i] = view.table.getItem(row).getText(i);
		return s;
	}

	@Test
	void columnWidthsAreSavedAndRestored() {
		CONFIG.delete();
		Shell shell = new Shell(Display.getDefault());
		new LogView(shell, SWT.NONE).table.getColumn(2).setWidth(77);
		shell.dispose();
		assertTrue(CONFIG.exists());
		shell = new Shell(Display.getDefault());
		assertEquals(77, new LogView(shell, SWT.NONE).table.getColumn(2).getWidth());
		shell.dispose();
	}
}
