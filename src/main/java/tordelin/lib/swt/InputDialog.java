/*
 * Shows a modal dialog with one labelled single-line text field per key and two buttons, and
 * reports which button closed it plus the text typed into each field. Call setInputKeys and,
 * optionally, setDefaltValues before open, because the fields are only built inside open. open
 * builds the shell, runs the event loop until the shell is disposed, then returns result. OK sets
 * result to true and Cancel to false, and both dispose the shell. A dispose listener copies each
 * field's text into inputs, so getInputs holds the values once open has returned.
 */
package tordelin.lib.swt;

import java.util.ArrayList;

import tordelin.lib.Log;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InputDialog extends Dialog {

	/**
	 * Stays false unless OK is pressed; closing the window from its title bar disposes the shell
	 * without setting it.
	 */
	protected boolean result;
	protected Shell shell;

	String[] keys = new String[] {};
	ArrayList<Text> texts = new ArrayList<Text>();
	/**
	 * Empty until the shell is disposed; after that it has keys.length entries, in key order.
	 */
	String[] inputs = new String[] {};
	private Text text;
	private GridData gdata;
	/**
	 * Matched to keys by index; a shorter array leaves the later fields blank, and extra entries
	 * are ignored.
	 */
	private String[] defaultValues = new String[]{};

	public InputDialog(Shell parent, int style, String title) {
		super(parent, style);
		// A null title is replaced with an empty string before it is stored.
		if (title == null) {
			title = "";
		}
		setText(title);
	}

	public static void main(String[] args) {
		InputDialog iDlg = new InputDialog(new Shell(), SWT.NONE, null);
		iDlg.setText("asdf");
		iDlg.setInputKeys(new String[] { "a", "asdffffddddd",
				"asssddddddddddddddddd", "d" });
		iDlg.open();
		Log.i(iDlg.result);
		Log.i(iDlg.getInputs());
	}

	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		shell = new Shell(getParent(), getStyle() | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gl_shell = new GridLayout(1, false);
		shell.setLayout(gl_shell);

		{
			Composite compositeInput = new Composite(shell, SWT.NONE);
			compositeInput.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 1, 1));
			compositeInput.setLayout(new GridLayout(2, false));
			createInputTexts(compositeInput);
		}

		{
			Composite compositeButn = new Composite(shell, SWT.NONE);
			compositeButn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
					true, true, 1, 1));
			compositeButn.setLayout(new GridLayout(2, false));

			Button btnOk = new Button(compositeButn, SWT.NONE);
			btnOk.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					result = true;
					shell.dispose();
				}
			});
			btnOk.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));
			btnOk.setBounds(0, 0, 72, 22);
			btnOk.setText("确定");

			Button btnCancel = new Button(compositeButn, SWT.NONE);
			btnCancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					result = false;
					shell.dispose();
				}
			});
			btnCancel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
					false, 1, 1));
			btnCancel.setBounds(0, 0, 72, 22);
			btnCancel.setText("取消");
		}
		shell.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Runs on every disposal, cancel and window close included, so inputs is always
				// filled. Index i of texts is the field built for keys[i].
				inputs = new String[keys.length];
				for (int i = 0; i < keys.length; i++) {
					inputs[i] = texts.get(i).getText();
				}
			}
		});
		// Pack comes first so that center works from the packed size.
		shell.pack();
		SwtUtils.center(shell, 0);
		shell.setText(getText());
	}

	private void createInputTexts(Composite composit) {
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			Label lblKey = new Label(composit, SWT.NONE);
			lblKey.setText(key + ":");

			text = new Text(composit, SWT.BORDER | SWT.SINGLE);
			// With 4 keys and 2 defaults, fields 0 and 1 get the defaults and fields 2 and 3 start
			// empty.
			if (i < defaultValues.length) {
				text.setText(defaultValues[i]);
			}
			gdata = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
			text.setLayoutData(gdata);
			texts.add(text);
		}
	}

	public String[] getInputs() {
		return inputs;
	}

	/**
	 * Opens the dialog and returns whether it was confirmed.
	 */

	public boolean open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller here until one of the buttons or the window close disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	public void setInputKeys(String[] keys) {
		this.keys = keys;
	}

	public void setDefaltValues(String[] values) {
		defaultValues = values;
	}
}
