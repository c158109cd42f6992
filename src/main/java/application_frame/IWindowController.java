/*
 * Services the frame hands to each application callback: client size and drawing offset, screen,
 * border, caption and task bar measurements, a message box, control of the repeating timer and
 * back buffer, and WM_ methods that make the frame close, tick or repaint.
 */
package application_frame;

import java.awt.Dimension;
import java.awt.Point;

public interface IWindowController {
	abstract public void setWindowText(String str_text);
	abstract public String getWindowText();
	abstract public void setWindowSize(int n_client_width, int n_client_height);
	abstract public Dimension getClientSize();
	abstract public void setWindowLocation(int n_x, int n_y);
	abstract public Point getWindowLocation();
	abstract public int getFrameBorder();
	abstract public int getFrameCaptionHeight();
	abstract public int getSystemTaskBarHeight();
	abstract public boolean isSystemTaskBarTop();
	abstract public int getSystemScreenWidth();
	abstract public int getSystemScreenHeight();
	abstract public void MessageBox(String msg, String caption);
	abstract public void setTimerPeriod(int n_time);
	abstract public void startTimer();
	abstract public void stopTimer();
	abstract public boolean isTimerEnable();
	abstract public void createBackBuffer(int n_width, int n_height);
	abstract public void WM_CLOSE();
	abstract public void WM_TIMER();
	abstract public void WM_PAINT();
	

}
