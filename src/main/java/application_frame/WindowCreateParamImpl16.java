/*
 * Holds a frame's creation settings until the frame reads them. Size and location get new objects
 * on each set, but their getters hand out the stored objects themselves, so changing a returned
 * Dimension or Point changes the setting too. Caption, resizability and icon name are only set
 * here and never read.
 */
package application_frame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/**
 * Keeps the frame settings that the frame and the application set, for the frame to read.
 * <p>
 * フレーム設定の保持クラス（アプリケーションが WM_CREATE で変更する）
 */
public class WindowCreateParamImpl16 implements IWindowCreateParam {

	private String strCaption_;
	private Dimension dmClientSize_ = new Dimension();
	private Point ptLocation_ = new Point();
	/**
	 * Zero until setTimer is called, as the boolean is false; the String and Color fields start
	 * null.
	 */
	private int nTimerPeriod_;
	private boolean bResizable_;
	private Color clBackColor_;
	private String strIconName_;

	public void setCaption(String str_arg) {
		strCaption_ = str_arg;
	}

	public void setClientSize(int n_width, int n_height) {
		dmClientSize_ = new Dimension(n_width, n_height);
	}

	public Dimension getClientSize() {
		return dmClientSize_;
	}

	public void setLocation(int n_x, int n_y) {
		ptLocation_ = new Point(n_x, n_y);
	}

	public Point getLocation() {
		return ptLocation_;
	}

	public void setTimer(int n_arg) {
		nTimerPeriod_ = n_arg;
	}

	public int getTimerPeriod() {
		return nTimerPeriod_;
	}

	public void setResizable(boolean b_arg) {
		bResizable_ = b_arg;
	}

	public void setBackColor(Color cl_arg) {
		clBackColor_ = cl_arg;
	}

	public Color getBackColor() {
		return clBackColor_;
	}

	public void setIconName(String str_arg) {
		strIconName_ = str_arg;
	}
}
