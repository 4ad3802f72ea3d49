/*
 * Opens InputDialog modally and drives it from an asyncExec block that runs inside the dialog's
 * event loop. The block reads the labels and the prefilled text, types a value and presses the OK
 * button, so open returns true along with the typed values. A second dialog is closed through its
 * cancel button, and its open returns false.
 */
package tordelin.lib.swt;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class InputDialogTest {
	/**
	 * Depth-first search for a button by its text; a match inside a child composite is searched
	 * for again to return it, and null means none was found.
	 */
	static Button button(Composite c, String text) {
		for (Control child : c.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText()))
				return (Button) child;
			if (child instanceof Composite && button((Composite) child, text) != null)
				return button((Composite) child, text);
		}
		return null;
	}

	@Test
	void okGivesTheTypedValuesCancelGivesFalse() {
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		InputDialog dlg = new InputDialog(parent, SWT.NONE, "values");
		dlg.setInputKeys(new String[] { "host", "port" });
		// Only one default is given for two keys, so the port field gets none and receives 8080 by
		// typing.
		dlg.setDefaltValues(new String[] { "localhost" });
		String[] shown = new String[3];
		display.asyncExec(() -> {
			// The shell's first child holds the inputs, with labels at even indexes and text
			// fields between them, which is why the port label is at index 2 and each label
			// carries a trailing colon.
			Control[] inputs = ((Composite) dlg.shell.getChildren()[0]).getChildren();
			shown[0] = ((Label) inputs[0]).getText();
			shown[1] = ((Label) inputs[2]).getText();
			shown[2] = dlg.texts.get(0).getText();
			dlg.texts.get(1).setText("8080");
			button(dlg.shell, "确定").notifyListeners(SWT.Selection, new Event());
		});
		assertTrue(dlg.open());
		assertArrayEquals(new String[] { "host:", "port:", "localhost" }, shown);
		assertArrayEquals(new String[] { "localhost", "8080" }, dlg.getInputs());

		InputDialog cancelled = new InputDialog(parent, SWT.NONE, null);
		display.asyncExec(() -> button(cancelled.shell, "取消").notifyListeners(SWT.Selection, new Event()));
		assertFalse(cancelled.open());
		parent.dispose();
	}
}
