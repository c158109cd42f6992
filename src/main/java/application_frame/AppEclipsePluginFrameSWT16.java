/*
 * Hosts a canvas inside a given SWT composite and turns SWT events into calls on an
 * IWindowMessageFunctionsSWT implementation, handing it an IWindowController for window services.
 * The constructor puts defaults in WindowCreateParamImpl16, lets the application change them in
 * WM_CREATE, then builds the canvas, attaches one listener object to shell, composite and canvas,
 * makes an off-screen image and starts a repeating timer. Drawing is double-buffered: the
 * application paints into the back buffer in WM_PAINT, and drawScreen copies that image to the
 * canvas at the stored location offset. Closing the shell releases resources and exits the
 * process; disposing the composite releases them but leaves the shell open.
 */
package application_frame;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class AppEclipsePluginFrameSWT16 {

	/**
	 * Defaults written into WindowInfo_ before WM_CREATE, where the application may replace them;
	 * the timer value is a period in milliseconds for Display.timerExec.
	 */
	static final String strDEFAULT_FRAME_CAPTION = "Eclipse Plugin Simple Application";
	static final int nDEFAULT_CLIENT_WIDTH = 250;
	static final int nDEFAULT_CLIENT_HEIGHT = 500;
	static final int nDEFAULT_TIMER_NUM = 1000;
	static final boolean bDEFAULT_RESIZABLE = false;
	static final RGB rgbDEFAULT_BACK_COLOR = new RGB(128, 128, 255);
	static final String strDEFAULT_APP_ICON_NAME = null;

	/**
	 * Shell_ and Composite_ come from the parent given to the constructor; only Canvas_ is created
	 * here, as a child of Composite_.
	 */
	private Shell Shell_;
	private Display Display_;
	private Composite Composite_;
	private Canvas Canvas_;

	private EventListener Event_;
	/**
	 * Off-screen image the application paints into through BackBufGC_; createBackBuffer replaces
	 * it together with its GC.
	 */
	private Image BackBuf_;
	private GC BackBufGC_;
	/**
	 * Built from WindowInfo_'s colour after WM_CREATE; it is the canvas background and clears the
	 * back buffer before each WM_PAINT.
	 */
	private Color BackColor_;

	private Image AppIcon_;

	private WindowCreateParamImpl16 WindowInfo_;
	private WindowControllerImpl WndControl_;
	private IWindowMessageFunctionsSWT WndMsgFunc_;

	/**
	 * Frame border width and caption height in pixels, measured once in the constructor.
	 */
	private int nSystemFrameBorder_ = 0;
	private int nSystemFrameCaption_ = 0;

	/**
	 * Functional Class （ offer for Event-Function ）
	 * <p>
	 * 付加機能の実装クラス（イベント関数提供）
	 */
	private class WindowControllerImpl implements IWindowController {
		public void setWindowText(String str_text) {
		}

		public String getWindowText() {
			return Shell_.getText();
		}

		/**
		 * Only stores the size; the canvas is sized from the stored value on the next
		 * resizeWindow.
		 */
		public void setWindowSize(int n_client_width, int n_client_height) {
			WindowInfo_.setClientSize(n_client_width, n_client_height);
		}

		public Dimension getClientSize() {
			return WindowInfo_.getClientSize();
		}

		/**
		 * Sets the offset that drawScreen copies to and that resizeWindow adds to the canvas size;
		 * it does not move the shell, whose position getWindowLocation reads.
		 */
		public void setWindowLocation(int n_x, int n_y) {
			WindowInfo_.setLocation(n_x, n_y);
		}

		public java.awt.Point getWindowLocation() {
			return new java.awt.Point(Shell_.getLocation().x, Shell_.getLocation().y);
		}

		public int getFrameBorder() {
			return nSystemFrameBorder_;
		}

		public int getFrameCaptionHeight() {
			return nSystemFrameCaption_;
		}

		/**
		 * Screen height minus usable desktop height, e.g. 1080 - 1040 = 40 pixels.
		 */
		public int getSystemTaskBarHeight() {
			return GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDisplayMode().getHeight()
					- GraphicsEnvironment.getLocalGraphicsEnvironment()
							.getMaximumWindowBounds().height;
		}

		public boolean isSystemTaskBarTop() {
			return (GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getMaximumWindowBounds().y > 0);
		}

		public int getSystemScreenWidth() {
			return Toolkit.getDefaultToolkit().getScreenSize().width;
		}

		public int getSystemScreenHeight() {
			return Toolkit.getDefaultToolkit().getScreenSize().height;
		}

		public void MessageBox(String msg, String caption) {
			MessageBox msg_box = new MessageBox(Shell_, SWT.OK);
			msg_box.setText(caption);
			msg_box.setMessage(msg);
			msg_box.open();
		}

		/**
		 * Tracks whether a timerExec run is pending.
		 */
		private boolean bTimerEnable_ = false;

		/**
		 * Applies the period at once only while the timer runs: 0 stops it, any other value
		 * restarts it; a stopped timer keeps the value for the next startTimer.
		 */
		public void setTimerPeriod(int n_time) {
			WindowInfo_.setTimer(n_time);
			if (bTimerEnable_) {
				if (n_time == 0) {
					stopTimer();
				} else {
					startTimer();
				}
			}
		}

		/**
		 * timerExec fires once, so EventListener.run re-arms it each tick; a pending run is
		 * cancelled first so only one stays queued.
		 */
		public void startTimer() {
			if (!Display_.isDisposed()) {
				if (bTimerEnable_) {
					stopTimer();
				}
				Display_.timerExec(WindowInfo_.getTimerPeriod(), Event_);
				bTimerEnable_ = true;
			}
		}

		public void stopTimer() {
			// A negative delay makes timerExec cancel the pending run of Event_.
			Display_.timerExec(-1, Event_);
			bTimerEnable_ = false;
		}

		public boolean isTimerEnable() {
			return bTimerEnable_;
		}

		/**
		 * Does nothing before the canvas exists or for a non-positive size, keeping the old
		 * buffer; otherwise the old image and GC are disposed and a GC is made on the new image.
		 */
		public void createBackBuffer(int n_width, int n_height) {
			if (Canvas_ == null) {
				return;
			}

			if (n_width > 0 && n_height > 0) {
				if (BackBuf_ != null && !BackBuf_.isDisposed()) {
					BackBuf_.dispose();
				}
				BackBuf_ = new Image(Display.getCurrent(), n_width, n_height);
				if (BackBuf_ == null) {
					System.err.println("ERR: null returned [ type -]"
							+ " recoverable [ locale -]"
							+ " createBackBuffer()/Frame_.createImage() [ info -]"
							+ " バックバッファの生成に失敗 / 復帰可能");
					return;
				}

				if (BackBufGC_ != null && !BackBufGC_.isDisposed()) {
					BackBufGC_.dispose();
				}
				BackBufGC_ = new GC(BackBuf_);
			} else {
				System.err.println("ERR: illegal argument. [ type -]"
						+ " recoverable [ locale -]" + " createBackBuffer()"
						+ " [ info -]"
						+ " 引数に0以下が含まれている為 / 復帰可能");
			}
		}

		/**
		 * The timer stops first so no tick reaches the application during or after its WM_CLOSE;
		 * System.exit(0) then ends the whole process.
		 */
		public void WM_CLOSE() {
			if (bTimerEnable_) {
				stopTimer();
			}
			WndMsgFunc_.WM_CLOSE(WndControl_);

			if (AppIcon_ != null) {
				AppIcon_.dispose();
			}
			BackColor_.dispose();

			Canvas_.dispose();
			BackBufGC_.dispose();
			BackBuf_.dispose();
			Composite_ = null;
			Display_ = null;
			Shell_ = null;

			System.exit(0);
		}

		public void WM_TIMER() {
			WndMsgFunc_.WM_TIMER(this);
		}

		public void WM_PAINT() {
			drawScreen(true);
		}
	}

	public AppEclipsePluginFrameSWT16(Composite parent,
			IWindowMessageFunctionsSWT wnd_msg_funcs) {

		// measure the system frame border and caption height with a temporary shell
		Shell temp_shell = new Shell(Display.getCurrent(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		temp_shell.setLayout(null);
		Composite temp_composite = new Composite(temp_shell, SWT.NONE);
		Canvas temp_canvas = new Canvas(temp_composite, SWT.NONE);
		temp_canvas.setBounds(0, 0, 300, 1);
		temp_composite.pack();
		temp_shell.pack();
		// Border is the extra width split over both sides, caption the extra height less the
		// 1-pixel canvas and bottom border; e.g. a packed shell of 316 x 40 gives (316 - 300) / 2
		// = 8 and 40 - 1 - 8 = 31.
		nSystemFrameBorder_ = (temp_shell.getSize().x - 300) / 2;
		nSystemFrameCaption_ = temp_shell.getSize().y - 1 - nSystemFrameBorder_;
		temp_canvas.dispose();
		temp_composite.dispose();
		temp_shell.dispose();

		WndControl_ = new WindowControllerImpl();
		WindowInfo_ = new WindowCreateParamImpl16();

		WindowInfo_.setCaption(strDEFAULT_FRAME_CAPTION);
		WindowInfo_.setClientSize(nDEFAULT_CLIENT_WIDTH, nDEFAULT_CLIENT_HEIGHT);
		WindowInfo_.setTimer(nDEFAULT_TIMER_NUM);
		WindowInfo_.setResizable(bDEFAULT_RESIZABLE);
		WindowInfo_.setBackColor(new java.awt.Color(rgbDEFAULT_BACK_COLOR.red,
				rgbDEFAULT_BACK_COLOR.green, rgbDEFAULT_BACK_COLOR.blue));
		WindowInfo_.setIconName(strDEFAULT_APP_ICON_NAME);
		WindowInfo_.setLocation(-1, -1);

		// WM_CREATE runs before Shell_, Canvas_ and the back buffer exist, so the colour, timer
		// period and location read below are those it leaves in WindowInfo_.
		wnd_msg_funcs.WM_CREATE(WndControl_, WindowInfo_);
		WndMsgFunc_ = wnd_msg_funcs;

		/***** remake AppFrame Start *****/
		Display_ = Display.getCurrent();
		Shell_ = parent.getShell();
		Composite_ = parent;
		BackColor_ = new Color(Display_, new RGB(WindowInfo_.getBackColor()
				.getRed(), WindowInfo_.getBackColor().getGreen(), WindowInfo_
				.getBackColor().getBlue()));
		// One listener object serves every source; the composite's dispose listener releases
		// resources when the composite goes but the shell stays.
		Event_ = new EventListener();
		Shell_.addShellListener(Event_);
		Composite_.addControlListener(Event_);
		Composite_.addDisposeListener(Event_);
		Canvas_ = new Canvas(Composite_, SWT.NONE);
		Canvas_.setBackground(BackColor_);

		Canvas_.addKeyListener(Event_);
		Canvas_.addMouseListener(Event_);
		Canvas_.addMouseMoveListener(Event_);
		Canvas_.addPaintListener(Event_);

		// The first buffer takes the shell's full bounds, which contain the composite, so resizes
		// within them keep this image.
		WndControl_.createBackBuffer(Shell_.getBounds().width, Shell_
				.getBounds().height);
		if (WindowInfo_.getTimerPeriod() > 0) {
			WndControl_.startTimer();
		}
		resizeWindow(Composite_.getSize().x, Composite_.getSize().y);
		/***** remake AppFrame End *****/

	}

	/**
	 * Returns early until both canvas and buffer exist.
	 */
	public synchronized void drawScreen(boolean b_wm_paint) {
		if (Canvas_ == null || BackBuf_ == null) {
			return;
		}

		GC cl_gc = new GC(Canvas_);

		// Only WM_PAINT redraws the buffer; SWT paint events pass false and recopy the last frame
		// without calling the application.
		if (b_wm_paint) {
			// とりあえず塗り潰して初期化 しかし負荷大
			BackBufGC_.setBackground(BackColor_);
			BackBufGC_.fillRectangle(0, 0, Composite_.getBounds().width,
					Composite_.getBounds().height);

			WndMsgFunc_.WM_PAINT(WndControl_, BackBufGC_);
			Toolkit.getDefaultToolkit().sync();
		}
		// Copies the composite-sized top-left of the buffer, unscaled, to the location offset on
		// the canvas.
		cl_gc.drawImage(BackBuf_, 0, 0, Composite_.getBounds().width,
				Composite_.getBounds().height, WindowInfo_.getLocation().x,
				WindowInfo_.getLocation().y, Composite_.getBounds().width,
				Composite_.getBounds().height);

		cl_gc.dispose();
	}

	/**
	 * WM_SIZE runs before the canvas is sized from WindowInfo_, so a size set by the application
	 * in WM_SIZE wins. The canvas reaches past the stored location offset that drawScreen draws
	 * at, and the back buffer grows to hold a larger client area.
	 */
	public void resizeWindow(int n_client_width, int n_client_height) {
		WindowInfo_.setClientSize(n_client_width, n_client_height);
		WndMsgFunc_.WM_SIZE(WndControl_, n_client_width, n_client_height);

		Canvas_.setSize(WindowInfo_.getLocation().x + WindowInfo_.getClientSize().width,
				WindowInfo_.getLocation().y + WindowInfo_.getClientSize().height);
		// Rebuilt only when either side outgrows the buffer, then at exactly the new size; e.g. a
		// 250 x 500 buffer resized to 300 x 400 becomes 300 x 400.
		if (n_client_width > BackBuf_.getBounds().width
				|| n_client_height > BackBuf_.getBounds().height) {
			WndControl_.createBackBuffer(n_client_width, n_client_height);
		}
		WndControl_.WM_PAINT();
	}

	class EventListener extends EventListenerAbst {

		/**
		 * Re-armed after the callback, so each period counts from the end of the previous tick,
		 * unless the callback stopped the timer.
		 */
		public void run() {
			WndMsgFunc_.WM_TIMER(WndControl_);
			if (WndControl_.isTimerEnable()) {
				WndControl_.startTimer();
			}
		}

		public void paintControl(PaintEvent e) {
			drawScreen(false);
		}

		public void keyPressed(KeyEvent e) {
			// Shift or Ctrl pressed alone is not forwarded; their state still arrives in stateMask
			// with the next key.
			if (SWT.SHIFT != e.keyCode && SWT.CTRL != e.keyCode) {
				WndMsgFunc_.WM_KEYDOWN(WndControl_, e.keyCode, e.stateMask);
			}
		}

		public void keyReleased(KeyEvent e) {
			if (SWT.SHIFT != e.keyCode && SWT.CTRL != e.keyCode) {
				WndMsgFunc_.WM_KEYUP(WndControl_, e.keyCode, e.stateMask);
			}
		}

		public void shellClosed(ShellEvent e) {
			WndControl_.WM_CLOSE();
		}

		public void controlResized(ControlEvent e) {
			resizeWindow(Composite_.getBounds().width, Composite_.getBounds().height);
		}

		/**
		 * The hosting composite can go while the shell stays open, as when the view is closed, so
		 * the timer stops and the shell listener, colour, back buffer and GC are released here.
		 */
		public void widgetDisposed(DisposeEvent e) {
			if (WndControl_.isTimerEnable()) {
				WndControl_.stopTimer();
			}
			Shell_.removeShellListener(Event_);
			BackColor_.dispose();
			BackBufGC_.dispose();
			BackBuf_.dispose();
		}

		public void mouseDown(MouseEvent e) {
			Point pt_pos = new Point(e.x, e.y);

			// Middle-button and Ctrl clicks are dropped in both down and up, so forwarded pairs
			// stay matched. 2 = MOUSE_CENTER
			if (2 != e.button && !KeyCodeSWT.isStateMask(SWT.CTRL, e.stateMask)) {
				WndMsgFunc_.WM_MOUSEDOWN(WndControl_, pt_pos, e.button);
			}
		}

		public void mouseUp(MouseEvent e) {
			Point pt_pos = new Point(e.x, e.y);

			// 2 = MOUSE_CENTER
			if (2 != e.button && !KeyCodeSWT.isStateMask(SWT.CTRL, e.stateMask)) {
				WndMsgFunc_.WM_MOUSEUP(WndControl_, pt_pos, e.button);
			}
		}

		/**
		 * Reports one held button, checked left, middle, right in that order, or 0; e.g. left and
		 * right held together give 1.
		 */
		public void mouseMove(MouseEvent e) {
			Point pt_pos = new Point(e.x, e.y);
			int n_modi = 0;

			if (KeyCodeSWT.isStateMask(SWT.BUTTON1, e.stateMask)) {
				n_modi = 1;
			} else if (KeyCodeSWT.isStateMask(SWT.BUTTON2, e.stateMask)) {
				n_modi = 2;
			} else if (KeyCodeSWT.isStateMask(SWT.BUTTON3, e.stateMask)) {
				n_modi = 3;
			}

			WndMsgFunc_.WM_MOUSEMOVE(WndControl_, pt_pos, n_modi);
		}
	}

	/**
	 * Empty bodies for every listener method, plus ShellAdapter's, so EventListener overrides only
	 * what it handles.
	 */
	class EventListenerAbst extends ShellAdapter implements Runnable,
			PaintListener, KeyListener, ControlListener, MouseListener,
			MouseMoveListener, DisposeListener {

		public void run() {
		}

		public void paintControl(PaintEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}
		
		public void shellClosed(ShellEvent e) {
		}

		public void controlResized(ControlEvent e) {
		}
		
		public void controlMoved(ControlEvent e) {
		}

		public void widgetDisposed(DisposeEvent e) {
		}

		public void mouseDown(MouseEvent e) {
		}

		public void mouseUp(MouseEvent e) {
		}

		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseMove(MouseEvent e) {
		}
	}
}
