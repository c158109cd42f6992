/*
 * Callbacks an application implements to receive the frame's events, each given the window's
 * controller. WM_CREATE comes once before the frame is built, WM_PAINT passes the back buffer's GC
 * to draw into, and mouse methods take an SWT Point relative to the canvas.
 */
package application_frame;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

public interface IWindowMessageFunctionsSWT {
	
	abstract public void WM_CREATE(
			IWindowController wnd_control,
			IWindowCreateParam create_param);
	abstract public void WM_CLOSE(IWindowController wnd_control);
	abstract public void WM_PAINT(IWindowController wnd_control, GC gc);
	abstract public void WM_TIMER(IWindowController wnd_control);
	abstract public void WM_KEYDOWN(IWindowController wnd_control, int key_code, int modifiers);
	abstract public void WM_KEYUP(IWindowController wnd_control, int key_code, int modifiers);
	abstract public void WM_SIZE(IWindowController wnd_control, int width, int height);
	abstract public void WM_MOUSEDOWN(IWindowController wnd_control, Point pos, int button);
	abstract public void WM_MOUSEMOVE(IWindowController wnd_control, Point pos, int modifier);
	abstract public void WM_MOUSEUP(IWindowController wnd_control, Point pos, int button);

}
