/*
 * Setters an application calls during WM_CREATE to change the window's starting values before the
 * frame is built.
 */
package application_frame;

import java.awt.Color;

public interface IWindowCreateParam {
	abstract public void setCaption(String str_arg);
	abstract public void setClientSize(int n_width, int n_height);
	abstract public void setLocation(int n_x, int n_y);
	abstract public void setTimer(int n_arg);
	abstract public void setResizable(boolean b_arg);
	abstract public void setBackColor(Color cl_arg);
	abstract public void setIconName(String str_arg);
}
