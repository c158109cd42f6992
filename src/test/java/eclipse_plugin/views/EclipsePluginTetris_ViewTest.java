/*
 * Drives the game view end to end: each test opens a fresh view in its own shell through
 * WorkbenchStandIn.openView, sends SWT key and mouse events straight to the canvas listeners, and
 * judges the result by copying the canvas pixels and classifying each cell by its main colour.
 * Settings are checked by reading the score file, the result dialog through GTK calls, and a few
 * states by reflection on private fields. The file is deleted before each test and the shell
 * disposed after it.
 */
package eclipse_plugin.views;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import application_frame.IWindowController;
import workbench.WorkbenchStandIn;

/**
 * The game's jobs, run as the workbench stand-in opens the view: SWT events go to the frame's
 * canvas, and what the player sees is read back from the canvas, the settings file and the dialog.
 */
public class EclipsePluginTetris_ViewTest {

	/**
	 * Lives in the working directory; deleting it before each test starts every test with no saved
	 * scores or modes.
	 */
	static final String FILE = "tetple_hi-score.dat";
	static final RGB EMPTY = new RGB(32, 32, 32);
	/**
	 * Seven block colours at full strength; cells(d, f) scales them to find falling, fixed, shadow
	 * or greying cells.
	 */
	static final int[][] BASE = { { 240, 240, 240 }, { 240, 96, 96 }, { 96, 240, 96 },
			{ 96, 96, 240 }, { 96, 240, 240 }, { 240, 96, 240 }, { 240, 240, 96 } };

	Display display = Display.getDefault();
	EclipsePluginTetris_View view;
	Shell shell;
	Canvas canvas;
	/**
	 * Cell size in pixels at the opening size; the resize test reads 41 by 36 cells instead.
	 */
	int size = 25;

	@Before
	public void open() throws Exception {
		Files.deleteIfExists(Paths.get(FILE));
		reopen();
	}

	/** Disposes the view as the workbench does; the frame stops its own timer. */
	@After
	public void dispose() {
		shell.dispose();
	}

	void reopen() {
		if (shell != null) {
			dispose();
		}
		view = new EclipsePluginTetris_View();
		shell = WorkbenchStandIn.openView(display, view);
		// The canvas is the first child of the shell's first child.
		canvas = (Canvas) ((Composite) shell.getChildren()[0]).getChildren()[0];
		// Lets the view finish opening and paint its title before the first check.
		pump(100);
	}

	void pump(long ms) {
		// Dispatches all pending events and sleeps 5 ms, repeating until ms have passed; it runs
		// once even for 0.
		long end = System.currentTimeMillis() + ms;
		do {
			while (display.readAndDispatch()) {
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
	}

	void key(int code, int state) {
		send(SWT.KeyDown, code, state, 0, 0, 0);
		send(SWT.KeyUp, code, state, 0, 0, 0);
	}

	void send(int type, int code, int state, int x, int y, int button) {
		Event e = new Event();
		e.keyCode = code;
		e.stateMask = state;
		e.x = x;
		e.y = y;
		e.button = button;
		// notifyListeners calls the canvas listeners at once, so the game has handled the event
		// when send returns, with no focus needed.
		canvas.notifyListeners(type, e);
	}

	void tap(int x, int y, int button) {
		send(SWT.MouseDown, 0, 0, x, y, button);
		send(SWT.MouseUp, 0, 0, x, y, button);
	}

	ImageData screen() {
		Point area = canvas.getSize();
		Image image = new Image(display, area.x, area.y);
		GC gc = new GC(canvas);
		// copyArea reads what the canvas shows on screen; image and GC are disposed and only the
		// ImageData is kept.
		gc.copyArea(image, 0, 0);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	static RGB pixel(ImageData d, int x, int y) {
		return d.palette.getRGB(d.getPixel(x, y));
	}

	/** A cell's fill: the colour that most of its inside has, whatever text is drawn over it. */
	RGB cell(ImageData d, int x, int y) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int fill = 0;
		// Leaves a 3-pixel margin: at size 25, cell (2, 1) samples x 53 to 71 and y 28 to 46, 361
		// pixels.
		for (int py = y * size + 3; py < (y + 1) * size - 3; py++) {
			for (int px = x * size + 3; px < (x + 1) * size - 3; px++) {
				int p = d.getPixel(px, py);
				// merge returns the new count; a pixel takes the lead only by passing the leader,
				// so a tie keeps the earlier colour.
				if (counts.merge(p, 1, Integer::sum) > counts.getOrDefault(fill, 0)) {
					fill = p;
				}
			}
		}
		return d.palette.getRGB(fill);
	}

	static RGB scaled(int[] base, float f) {
		// Each channel is truncated: 96 * 0.40 is 38.4, giving 38.
		return new RGB((int) (base[0] * f), (int) (base[1] * f), (int) (base[2] * f));
	}

	/** Cells whose fill is one of the colours scaled by f: 1.00 falling, 0.78 fixed, 0.40 shadow. */
	List<Point> cells(ImageData d, float f) {
		RGB[] fills = new RGB[BASE.length];
		for (int n = 0; n < BASE.length; n++) {
			fills[n] = scaled(BASE[n], f);
		}
		return cells(d, fills);
	}

	/** Cells whose fill is one of the given colours, row by row from the top. */
	List<Point> cells(ImageData d, RGB... fills) {
		List<Point> list = new ArrayList<Point>();
		List<RGB> wanted = Arrays.asList(fills);
		// Only the 10 by 20 field is scanned, never anything right of column 9.
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 10; x++) {
				if (wanted.contains(cell(d, x, y))) {
					list.add(new Point(x, y));
				}
			}
		}
		return list;
	}

	List<Point> falling() {
		return cells(screen(), 1.00f);
	}

	static int min(List<Point> cells, boolean b_x) {
		// An empty list gives 99 here and -1 in max.
		int n = 99;
		for (Point p : cells) {
			n = Math.min(n, b_x ? p.x : p.y);
		}
		return n;
	}

	static int max(List<Point> cells, boolean b_x) {
		int n = -1;
		for (Point p : cells) {
			n = Math.max(n, b_x ? p.x : p.y);
		}
		return n;
	}

	/** Text pixels (brighter than the grid) between two heights. */
	static int textPixels(ImageData d, int y0, int y1) {
		int n = 0;
		for (int y = Math.max(0, y0); y < Math.min(d.height, y1); y++) {
			for (int x = 0; x < d.width; x++) {
				// EMPTY has red 32 and the grid 48, so pixels above 90 come from text or coloured
				// cells.
				if (pixel(d, x, y).red > 90) {
					n++;
				}
			}
		}
		return n;
	}

	void assertTitle(ImageData d) {
		assertTrue(cells(d, 1.00f).isEmpty());
		// No text outside the row 6 band, and more than 50 bright pixels inside it.
		assertEquals(0, textPixels(d, 0, 6 * size) + textPixels(d, 7 * size, 20 * size));
		assertTrue(textPixels(d, 6 * size, 7 * size) > 50);
	}

	static boolean same(ImageData a, ImageData b, int x1, int y0, int y1) {
		for (int y = y0; y < y1; y++) {
			for (int x = 0; x < x1; x++) {
				if (a.getPixel(x, y) != b.getPixel(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	/** The screen in pause: an empty field with the score text alone over it. */
	ImageData pausedScreen() {
		// ESC toggles pause, so the second press resumes the game.
		key(SWT.ESC, 0);
		ImageData d = screen();
		key(SWT.ESC, 0);
		return d;
	}

	String file() throws Exception {
		return new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
	}

	void writeFile(String text) throws Exception {
		Files.write(Paths.get(FILE), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Fills the bottom four rows of the engine's field, so that the next fixed block clears them. */
	void fillBottomRows() throws Exception {
		// Reaches the engine through the view's TetrisObj_ and changes its nField_ in place; 3 is
		// one of the block colour numbers.
		Object engine = privateField(view, "TetrisObj_");
		int[][] field = (int[][]) privateField(engine, "nField_");
		for (int y = 16; y < 20; y++) {
			Arrays.fill(field[y], 3);
		}
	}

	static Object privateField(Object obj, String name) throws Exception {
		// getDeclaredField sees only the object's own class, not inherited fields.
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/** Quick drops in the middle until the stack reaches the top and the game ends. */
	void dropUntilGameOver() {
		for (int n = 0; n < 30; n++) {
			// Up arrow is the quick drop; 30 drops at the start column are used to stack up to the
			// top.
			key(SWT.ARROW_UP, 0);
		}
	}

	/** Waits for the game's message dialog, returns its caption and message, and closes it. */
	String[] awaitDialog(long ms) {
		String[] found = new String[2];
		long end = System.currentTimeMillis() + ms;
		// Runs as a display timer so that it also fires inside the dialog's own event loop; it
		// takes the first GtkMessageDialog among the toplevel windows, reads both texts and emits
		// close on it.
		Runnable watcher = new Runnable() {
			public void run() {
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long w = OS.g_list_data(l);
					if ("GtkMessageDialog".equals(cString(OS.G_OBJECT_TYPE_NAME(w)))
							&& found[0] == null) {
						found[0] = property(w, "text");
						found[1] = property(w, "secondary-text");
						OS.g_signal_emit_by_name(w, "close\0".getBytes());
					}
				}
				OS.g_list_free(list);
				// Reschedules itself every 50 ms until a dialog is found or the deadline passes.
				if (found[0] == null && System.currentTimeMillis() < end) {
					display.timerExec(50, this);
				}
			}
		};
		display.timerExec(50, watcher);
		// The timer writes found on this same UI thread, so the loop sees it directly.
		while (found[0] == null && System.currentTimeMillis() < end) {
			pump(50);
		}
		// Gives the view time to handle the closed dialog and redraw before the caller checks.
		pump(100);
		return found;
	}

	static String property(long object, String name) {
		long[] value = new long[1];
		// Names go to C with a trailing zero byte; g_object_get hands back a string the caller
		// owns, hence g_free after copying.
		OS.g_object_get(object, (name + "\0").getBytes(), value, 0);
		String str = cString(value[0]);
		OS.g_free(value[0]);
		return str;
	}

	static String cString(long ptr) {
		// Copies strlen bytes from native memory and decodes them as UTF-8.
		byte[] bytes = new byte[C.strlen(ptr)];
		C.memmove(bytes, ptr, bytes.length);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// 1
	@Test
	public void opensOnTheTitleOverAnEmptyGrid() {
		ImageData d = screen();
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 10; x++) {
				if (y != 6) {
					assertEquals(EMPTY, cell(d, x, y));
				}
			}
		}
		assertTitle(d);
	}

	// 2
	@Test
	public void anyKeyOrLeftClickStartsAGameWhoseBlockFalls() {
		// Any key starts a game: 4 falling cells with top row 0, at least one row lower after 800
		// ms.
		key('q', 0);
		List<Point> block = falling();
		assertEquals(4, block.size());
		assertEquals(0, min(block, false));
		pump(800);
		assertTrue(min(falling(), false) >= 1);

		reopen();
		// A left click in the field also starts one.
		tap(125, 250, 1);
		assertEquals(0, min(falling(), false));
	}

	// 3
	@Test
	public void keysMoveTurnSlideAndDropTheBlock() {
		key('q', 0);
		List<Point> block = falling();
		int left = min(block, true), top = min(block, false);
		key(SWT.ARROW_LEFT, 0);
		assertEquals(left - 1, min(falling(), true));
		// '5' moves right; down arrow and '9' each go one row down, hence top + 2.
		key('5', 0);
		assertEquals(left, min(falling(), true));
		key(SWT.ARROW_DOWN, 0);
		key('9', 0);
		assertEquals(top + 2, min(falling(), false));

		block = falling();
		key('x', 0);
		List<Point> turned = falling();
		// Either the cells changed or the block is 2 wide, which among spawned shapes is only O,
		// whose turn looks the same.
		assertTrue(!turned.containsAll(block) || max(block, true) - min(block, true) == 1);
		key('z', 0);
		assertTrue(falling().containsAll(block));

		// 'a' slides to column 0 and 's' to column 9; the drop then leaves fixed cells on row 19
		// and the next block at row 0.
		key('a', 0);
		assertEquals(0, min(falling(), true));
		key('s', 0);
		assertEquals(9, max(falling(), true));
		key(SWT.ARROW_UP, 0);
		ImageData d = screen();
		assertEquals(19, max(cells(d, 0.78f), false));
		assertEquals(0, min(cells(d, 1.00f), false));
	}

	// 4
	@Test
	public void mouseTapsMoveAndTurnTheBlock() {
		key('q', 0);
		List<Point> block = falling();
		int left = min(block, true), top = min(block, false);
		// Taps left or right of the block move it a column; a left-button tap low in the field
		// moves it down, a right-button tap there does not.
		tap(20, 400, 1);
		assertEquals(left - 1, min(falling(), true));
		tap(230, 400, 1);
		assertEquals(left, min(falling(), true));
		tap(125, 400, 1);
		assertEquals(top + 1, min(falling(), false));
		tap(125, 400, 3);
		assertEquals(top + 1, min(falling(), false));

		block = falling();
		// Taps high in the field turn it one way with the left button and back with the right.
		tap(125, 100, 1);
		assertTrue(!falling().containsAll(block) || max(block, true) - min(block, true) == 1);
		tap(125, 100, 3);
		assertTrue(falling().containsAll(block));
	}

	@Test
	public void mouseDragsSlideDropAndFlickTheBlock() {
		key('q', 0);
		send(SWT.MouseDown, 0, 0, 125, 250, 1);
		// A 20-pixel drag left slides the block to column 0.
		send(SWT.MouseMove, 0, SWT.BUTTON1, 105, 250, 0);
		assertEquals(0, min(falling(), true));
		send(SWT.MouseUp, 0, 0, 105, 250, 1);

		send(SWT.MouseDown, 0, 0, 125, 250, 1);
		// Four 3-pixel steps, 12 pixels in all, move it one column right.
		for (int n = 1; n <= 4; n++) {
			send(SWT.MouseMove, 0, SWT.BUTTON1, 125 + 3 * n, 250, 0);
		}
		assertEquals(1, min(falling(), true));
		// A 20-pixel drag down drops and fixes the block.
		send(SWT.MouseMove, 0, SWT.BUTTON1, 137, 270, 0);
		ImageData d = screen();
		assertEquals(19, max(cells(d, 0.78f), false));
		assertEquals(0, min(cells(d, 1.00f), false));
		// the drag goes on, and the next block stays where it is until the button is released
		send(SWT.MouseMove, 0, SWT.BUTTON1, 137, 290, 0);
		assertEquals(0, min(falling(), false));
		send(SWT.MouseUp, 0, 0, 137, 290, 1);
	}

	// 5
	@Test
	public void clearedLinesAndQuadsAreCountedWithTheirHighScores() throws Exception {
		key('q', 0);
		fillBottomRows();
		ImageData before = pausedScreen();
		// The drop fixes the block on the four full rows, removing them all in one fix: 4 fixed
		// cells remain, and the totals become 4 lines and 1 quad.
		key(SWT.ARROW_UP, 0);
		assertTrue(cells(screen(), 0.78f).size() == 4);
		// the score text, over the top two rows left of the next-block preview
		assertFalse(same(before, pausedScreen(), 9 * size, 0, 2 * size));
		// 'e' changes a drawing mode, which saves the file with the high scores.
		key('e', 0);
		assertTrue(file().contains("hi-lines\t4\t"));
		assertTrue(file().contains("hi-quads\t1\t"));
	}

	// 6
	@Test
	public void pauseHidesTheFieldAndStopsTheFall() {
		key('q', 0);
		pump(100);
		int top = min(falling(), false);
		key(SWT.ESC, 0);
		ImageData d = screen();
		// Paused, no block shows but text does in row 6, and after 1.2 s the block has not fallen.
		assertTrue(cells(d, 1.00f).isEmpty());
		assertTrue(textPixels(d, 6 * size, 7 * size) > 20);
		pump(1200);
		key(SWT.ESC, 0);
		assertEquals(top, min(falling(), false));
	}

	// 7
	@Test
	public void drawingModeKeysStepTheModeShowItAndSaveIt() throws Exception {
		key('q', 0);
		key(SWT.ARROW_DOWN, 0);
		Point p = falling().get(0);
		// A falling cell's top-left pixel shows the drawing mode; 'e' then Shift+4 step st-df to 1
		// and 2, each saved.
		RGB corner = pixel(screen(), p.x * size, p.y * size);
		key('e', 0);
		assertNotEquals(corner, pixel(screen(), p.x * size, p.y * size));
		assertTrue(file().contains("st-df\t1\t"));
		key('4', SWT.SHIFT);
		assertTrue(file().contains("st-df\t2\t"));

		assertEquals(4, cells(screen(), 0.40f).size());
		// The shadow uses the 0.40 colours until 'r' makes it (51, 51, 51) and saves st-ds 1.
		key('r', 0);
		assertEquals(4, cells(screen(), new RGB(51, 51, 51)).size());
		assertTrue(file().contains("st-ds\t1\t"));

		// 't' changes the preview in column 9 of the top row to show (64, 64, 64) pixels and saves
		// st-dn 1.
		key('t', 0);
		ImageData d = screen();
		boolean mono = false;
		for (int x = 9 * size; x < 10 * size; x++) {
			for (int y = 0; y < size; y++) {
				mono |= new RGB(64, 64, 64).equals(pixel(d, x, y));
			}
		}
		assertTrue(mono);
		assertTrue(file().contains("st-dn\t1\t"));
	}

	// 8
	@Test
	public void gameOverGraysTheFieldShowsTheResultAndReturnsToTheTitle() throws Exception {
		key('q', 0);
		dropUntilGameOver();
		boolean bottom_first = false;
		// Polls up to 3 s for greying caught part way: bottom row grey and every grey row below
		// every cell with the 0.58 colours.
		for (int n = 0; n < 60 && !bottom_first; n++) {
			pump(50);
			ImageData d = screen();
			List<Point> gray = cells(d, new RGB(99, 99, 99)), colour = cells(d, 0.58f);
			bottom_first = !gray.isEmpty() && !colour.isEmpty()
					&& max(gray, false) == 19 && min(gray, false) > max(colour, false);
		}
		assertTrue(bottom_first);

		// The dialog is titled Finish and gives 0 / 0 for lines and quads, as no row was cleared.
		String[] dialog = awaitDialog(8000);
		assertEquals("Finish", dialog[0]);
		assertTrue(dialog[1].contains("lines\t: 0 / 0"));
		assertTrue(dialog[1].contains("quads\t: 0 / 0"));
		assertTitle(screen());
		// the timer, stopped for the dialog, stays stopped on the title
		assertFalse(((IWindowController) privateField(view, "WndControl_")).isTimerEnable());
	}

	// 9
	@Test
	public void aNewViewKeepsTheScoresAndModesOfTheFile() throws Exception {
		key('q', 0);
		key('t', 0);
		key('t', 0);
		// Sets the saved lines to 7 and renames hi-quads to the old name hi-tetris with 3.
		writeFile(file().replace("hi-lines\t0", "hi-lines\t7").replace("hi-quads\t0", "hi-tetris\t3"));
		reopen();
		key('q', 0);
		ImageData d = screen();
		for (int x = 9 * size; x < 10 * size; x++) {
			// The two 't' presses survive reopening: the preview row stays dark, red at most 48.
			assertTrue(pixel(d, x, size / 2).red <= 48);
		}
		key('e', 0);
		// hi-tetris is read as hi-quads and saved only under the new name.
		assertTrue(file().contains("hi-lines\t7\t"));
		assertTrue(file().contains("hi-quads\t3\t"));
		assertFalse(file().contains("hi-tetris"));
	}

	// 10
	@Test
	public void deletingTheScoreFileSetsTheHighScoresToZero() throws Exception {
		writeFile("hi-lines\t5\t\nhi-quads\t2\t\n");
		reopen();
		// 'o' on the title deletes the file and stays on the title; a later save writes zeros, and
		// Ctrl+9 in a game deletes it again.
		key('o', 0);
		assertFalse(Files.exists(Paths.get(FILE)));
		assertTitle(screen());
		key('q', 0);
		key('e', 0);
		assertTrue(file().contains("hi-lines\t0\t"));
		assertTrue(file().contains("hi-quads\t0\t"));
		key('9', SWT.CTRL);
		assertFalse(Files.exists(Paths.get(FILE)));
	}

	// 11
	@Test
	public void debugAndSystemTextAreShownAndHidden() {
		key('q', 0);
		ImageData plain = screen();
		// Shift+P adds text in the bottom row and Ctrl+8 removes it; Shift+3 toggles text in rows
		// 1 to 4.
		key('p', SWT.SHIFT);
		assertFalse(same(plain, screen(), 10 * size, 19 * size, 20 * size));
		key('8', SWT.CTRL);
		assertTrue(same(plain, screen(), 10 * size, 0, 20 * size));
		key('3', SWT.SHIFT);
		assertFalse(same(plain, screen(), 10 * size, 1 * size, 5 * size));
		key('3', SWT.SHIFT);
		assertTrue(same(plain, screen(), 10 * size, 0, 20 * size));
	}

	// 12
	@Test
	public void resizingKeepsWholeCentredBlocksAndScalesTheText() {
		ImageData small = screen();
		// Client area 417 by 716: ten 41-pixel columns fill 410, placed at (417 - 410) / 2 = 3,
		// and twenty 36-pixel rows fill 720, placed at (716 - 720) / 2 = -2.
		Rectangle trim = shell.computeTrim(0, 0, 417, 716);
		shell.setSize(trim.width, trim.height);
		pump(200);
		ImageData d = screen();
		// 41 x 36 px blocks: a 410 x 720 field drawn from (3, -2)
		assertEquals(new RGB(48, 48, 48), pixel(d, 3, 100));
		assertEquals(new RGB(48, 48, 48), pixel(d, 3 + 41 * 9 + 40, 100));
		assertEquals(EMPTY, pixel(d, 3 + 41 * 9 + 20, 36 * 19 + 16));
		assertEquals(new RGB(48, 48, 48), pixel(d, 200, 36 * 19 - 2));
		assertEquals(0, textPixels(d, 0, 6 * 36 - 2));
		assertTrue(textPixels(d, 6 * 36 - 2, 7 * 36 - 2) > textPixels(small, 6 * size, 7 * size));
	}

	// 13
	@Test
	public void closingSavesTheScoresWhenTheFileExists() throws Exception {
		key('q', 0);
		fillBottomRows();
		key(SWT.ARROW_UP, 0);
		// A quad in play does not save by itself; WM_CLOSE does, as the file exists.
		assertTrue(file().contains("hi-lines\t0\t"));
		view.WM_CLOSE(null);
		assertTrue(file().contains("hi-lines\t4\t"));
		assertTrue(file().contains("hi-quads\t1\t"));

		reopen();
		// With the file deleted by 'o', closing writes none.
		key('o', 0);
		view.WM_CLOSE(null);
		assertFalse(Files.exists(Paths.get(FILE)));
	}

	@Test
	public void closingTheViewInAnOpenWindowStopsItsTimer() {
		key('q', 0);
		// The 1.2 s pump would throw if a tick reached the disposed canvas; the shell is then left
		// with no Close listener.
		canvas.getParent().dispose();
		// a tick on the disposed canvas would throw here
		pump(1200);
		assertEquals(0, shell.getListeners(SWT.Close).length);
	}
}
