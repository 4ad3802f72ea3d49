/*
 * Displays log entries in a four-column table with a level filter, a clear button, an auto-scroll
 * checkbox and a count label. asyncAppend takes either a raw string parsed with PAT_LOG or
 * separate fields, and moves the work onto the UI thread. append then adds a coloured row only
 * when the level is at least the selected one, but always stores a LogItem in mLogItems, which is
 * capped at maxItems. Picking another level rebuilds the table from mLogItems. Table size, column
 * widths and maxItems live in Config, which is restored from config_logview.xml on construction
 * and saved there on dispose.
 */
package tordelin.lib.swt.control;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tordelin.lib.Common;
import tordelin.lib.Log;
import tordelin.lib.swt.SwtUtils;
import tordelin.lib.utils.XmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class LogView extends Composite {

	/**
	 * The format is "<level><linenum><tag>content", where level is one of V D I W E and content
	 * must be non-empty. The string in main gives level I, linenum "LogView.widgetDisposed(140):
	 * ", tag System and content save.
	 */
	static final Pattern PAT_LOG = Pattern
			.compile("<([VDIWE])><(.*)><(.*)>(.+)");
	private static final String STR_AUTO_SCROLL = "scroll";

	public static final String STR_COLUMN_LEVEL = "level";
	public static final String STR_COLUMN_LINENUM = "linenum";
	public static final String STR_COLUMN_TAG = "tag";
	public static final String STR_COLUMN_CONTENT = "content";

	/**
	 * The saved and restored state. Size fields are updated on resize, so a reopened view keeps
	 * its last table size.
	 */
	static class Config {
		private static final int DEFAULT_TABLE_HEIGHT = 300;
		private static final int DEFAULT_TABLE_WIDTH = 500;
		int tableWidth = DEFAULT_TABLE_WIDTH;
		int tableHeight = DEFAULT_TABLE_HEIGHT;
		Map<String, Integer> columnWidths = new HashMap<String, Integer>();
		public int maxItems = 10000;

		/**
		 * Columns with no recorded width get 150.
		 */
		public int getTableColWidth(String columnName) {
			return columnWidths.containsKey(columnName) ? columnWidths
					.get(columnName) : 150;
		}

		public void setColumnWidth(String text, int width) {
			columnWidths.put(text, width);
		}

	}

	private static final String[] STRS_COLUMN_NAME = { STR_COLUMN_LEVEL,
			STR_COLUMN_LINENUM, STR_COLUMN_TAG, STR_COLUMN_CONTENT };
	private static final String[] STRS_LOG_LEVELS = { "V", "D", "I", "W", "E" };
	private Config cfg = null;
	Table table;
	private Button butnAutoScroll;
	private Combo levelCb;
	/**
	 * Holds every appended entry whatever the filter, oldest first, so setLogLevel can rebuild the
	 * table. Code that reads or writes it synchronizes on the list itself.
	 */
	private LinkedList<LogItem> mLogItems = new LinkedList<LogItem>();
	private boolean autoScroll;
	private String logLevel = "V";
	/**
	 * Ranks the levels from V=0 to E=4; compareLevel subtracts these ranks.
	 */
	private static final Map<String, Integer> levelMap = new HashMap<String, Integer>();

	static {
		levelMap.put("V", 0);
		levelMap.put("D", 1);
		levelMap.put("I", 2);
		levelMap.put("W", 3);
		levelMap.put("E", 4);
	}
	private Button btnClear;
	private Label lblNum;

	public LogView(Composite parent, int style) {
		super(parent, style);

		// Must run before the table is built, because the table's size hints and column widths are
		// read from cfg.
		setupConfig();

		setLayout(new GridLayout(4, false));

		lblNum = new Label(this, SWT.NONE);
		lblNum.setText("num");
		GridData gd_lblNum = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		gd_lblNum.widthHint = 90;
		lblNum.setLayoutData(gd_lblNum);

		levelCb = new Combo(this, SWT.NONE);
		GridData gd_levelCb = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1);
		gd_levelCb.widthHint = 47;
		levelCb.setLayoutData(gd_levelCb);
		levelCb.setItems(STRS_LOG_LEVELS);
		levelCb.setText(logLevel);
		levelCb.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setLogLevel(levelCb.getItem(levelCb.getSelectionIndex()));
			}
		});

		btnClear = new Button(this, SWT.NONE);
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both the stored entries and the visible rows are cleared, and the count label
				// drops to zero.
				synchronized (mLogItems) {
					mLogItems.clear();
					updateStateLocked();
				}
				table.removeAll();
			}
		});
		btnClear.setText("清空");

		butnAutoScroll = new Button(this, SWT.CHECK);
		butnAutoScroll.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		butnAutoScroll.setText(STR_AUTO_SCROLL);
		butnAutoScroll.setSelection(autoScroll);
		butnAutoScroll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setScrollable(butnAutoScroll.getSelection());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		table = new Table(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		data.widthHint = cfg.tableWidth;
		data.heightHint = cfg.tableHeight;
		table.setLayoutData(data);
		table.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// Records the current size so that the config saved on dispose reopens at this
				// size.
				cfg.tableHeight = table.getBounds().height;
				cfg.tableWidth = table.getBounds().width;
			}

			@Override
			public void controlMoved(ControlEvent e) {
			}
		});
		// Created here and disposed in the dispose listener below.
		final Font font = new Font(getDisplay(), "courier new", 10, SWT.BOLD);
		table.setFont(font);
		for (int i = 0; i < STRS_COLUMN_NAME.length; i++) {
			final TableColumn tc = new TableColumn(table, SWT.NONE);
			tc.setText(STRS_COLUMN_NAME[i]);
			tc.setWidth(cfg.getTableColWidth(STRS_COLUMN_NAME[i]));
			tc.addControlListener(new ControlListener() {
				@Override
				public void controlResized(ControlEvent e) {
					// Widths are keyed by column text, which equals the names in STRS_COLUMN_NAME.
					cfg.setColumnWidth(tc.getText(), tc.getWidth());
				}

				@Override
				public void controlMoved(ControlEvent e) {
				}
			});
		}

		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				Log.i("save");
				XmlUtils.save(cfg, "config_logview.xml");
				font.dispose();
			}
		});
	}

	private void updateStateLocked() {
		lblNum.setText("数量:" + mLogItems.size());
	}

	private void setupConfig() {
		cfg = new Config();
		Config c = (Config) XmlUtils.restore("config_logview.xml");
		if (c != null) {
			cfg = c;
		}
	}

	static class LogItem {
		private String tag;
		private String linenum;
		private String content;
		private String level;
	}

	public void asyncAppend(String log) {
		Matcher matcher = PAT_LOG.matcher(log);
		String level = null;
		String tag = null;
		String content = null;
		String linenum = null;
		// find accepts the pattern anywhere in the string. If nothing matches, the whole string
		// becomes content with level V, and tag and linenum stay null.
		if (matcher.find()) {
			level = matcher.group(1);
			linenum = matcher.group(2);
			tag = matcher.group(3);
			content = matcher.group(4);
		} else {
			content = log;
		}
		if (level == null) {
			level = "V";
		}
		asyncAppend(level, linenum, tag, content);
	}

	public void asyncAppend(final String level, final String lineNum,
			final String tag, final String content) {
		// Calls from other threads are queued with asyncExec, so they run later on the UI thread
		// in the order they were posted.
		if (Thread.currentThread() != Display.getDefault().getThread()) {
			getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					append(level, lineNum, tag, content);
				}
			});
		} else {
			append(level, lineNum, tag, content);
		}
	}

	private void append(String level, String lineNum, String tag,
			String content) {
		if (compareLevel(level, logLevel) >= 0) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { level, lineNum, tag, content });
			item.setForeground(getLevelColor(level));
			if (autoScroll) {
				scrollDown();
			}
		}

		LogItem li = new LogItem();
		li.content = content;
		li.level = level;
		li.linenum = lineNum;
		li.tag = tag;
		synchronized (mLogItems) {
			mLogItems.add(li);
			// Adds first, then drops the oldest entry, so with maxItems 10000 the 10001st entry
			// pushes out the first one.
			if (mLogItems.size() > cfg.maxItems) {
				mLogItems.removeFirst();
			}
			updateStateLocked();
		}

		// 最多保存 maxItems 条
		int more = table.getItemCount() - cfg.maxItems;
		if (more > 0) {
			table.remove(0, more);
		}
	}

	private void scrollDown() {
		// Posted with asyncExec so the last row is selected after the current batch of row
		// insertions has finished.
		getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				table.setSelection(table.getItemCount() - 1);
			}
		});
	}

	/**
	 * Levels that are not recognised fall back to black. E uses the system red, and the other
	 * levels get fixed RGB colours.
	 */
	private Color getLevelColor(String level) {
		Color c = getDisplay().getSystemColor(SWT.COLOR_BLACK);
		if (level.equals("I")) {
			c = new Color(null, 82, 204, 51);
		} else if (level.equals("V")) {
			c = new Color(null, 136, 136, 136);
		} else if (level.equals("D")) {
			c = new Color(null, 145, 111, 145);
		} else if (level.equals("W")) {
			c = new Color(null, 247, 151, 9);
		} else if (level.equals("E")) {
			c = getDisplay().getSystemColor(SWT.COLOR_RED);
		}
		return c;
	}

	/**
	 * The flag is written under the mLogItems lock, the same lock held while the table is rebuilt.
	 */
	private synchronized void setScrollable(boolean scrollable) {
		synchronized (mLogItems) {
			autoScroll = scrollable;
		}
	}

	/**
	 * Takes effect on the next append; the entries and rows already present are not trimmed until
	 * then.
	 */
	public void setMaxItems(int max) {
		synchronized (mLogItems) {
			cfg.maxItems = max;
		}
	}

	public static void main(String[] args) {
		Shell shell = new Shell();
		shell.setLayout(new GridLayout(1, false));
		final LogView v = new LogView(shell, SWT.NONE);

		new Thread(new Runnable() {

			int i = 1;

			@Override
			public void run() {
				while (true) {
					i++;
					// Demo feed: each second it sends one raw string and one entry of each level,
					// so the filter can be tried by hand.
					v.asyncAppend("<I><LogView.widgetDisposed(140): ><System>save");
					v.asyncAppend("V", "", "tag" + i, "test" + i);
					v.asyncAppend("D", "", "tag" + i, "test" + i);
					v.asyncAppend("W", "", "tag" + i, "test" + i);
					v.asyncAppend("I", "", "tag" + i, "test" + i);
					v.asyncAppend("E", "", "tag" + i, "test" + i);
					Common.sleep(1000);
				}
			}
		}).start();

		SwtUtils.openShell(shell);
	}

	/**
	 * Rebuilds the table from mLogItems under its lock, so an append cannot add to the list
	 * partway through the rebuild.
	 */
	private void setLogLevel(String level) {
		Log.i("set level:" + level);
		synchronized (mLogItems) {
			logLevel = level;
			table.removeAll();
			for (LogItem i : mLogItems) {
				if (compareLevel(i.level, logLevel) >= 0) {
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(new String[] { i.level, i.linenum, i.tag,
							i.content });
					item.setForeground(getLevelColor(i.level));
					if (autoScroll) {
						scrollDown();
					}
				}
			}
		}

	}

	/**
	 * Both arguments must be keys of levelMap; any other value makes get return null, and unboxing
	 * it throws NullPointerException.
	 */
	private int compareLevel(String level1, String level2) {
		return levelMap.get(level1) - levelMap.get(level2);
	}
}
