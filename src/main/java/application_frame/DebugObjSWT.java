/*
 * Draws debug overlays onto an SWT GC: a status line at the bottom left and eight lines of system
 * facts near the top, each with its own show flag. The system lines are composed once in the
 * constructor from the runtime, system properties and the IWindowController, so memory figures are
 * a snapshot. updateDebugStr rewrites the status line with a call count and can append a key code.
 */
package application_frame;

import org.eclipse.swt.graphics.GC;

public class DebugObjSWT {

	String strDebugText_ = "debug mode on";
	int nDebugCount_ = 0;
	boolean bShowDebugStr_ = false;
	final static int nSYS_INFO_ARRAY_LENGTH = 8;
	String[] strSysInfoArray_ = new String[nSYS_INFO_ARRAY_LENGTH];
	boolean bShowSysInfo_ = false;

	IWindowController WndControl_;
	int nFontPt_;

	/**
	 * Read only in the constructor, so it must be set before an instance is built or the last line
	 * reads "Prog Ver = null".
	 */
	static public String strProgramVersion_;

	static public void SetProgramVersion(String str_version) {
		strProgramVersion_ = str_version;
	}

	static public String GetProgramVersion() {
		return strProgramVersion_;
	}

	public void setDebugMode(boolean b_mode) {
		bShowDebugStr_ = b_mode;
	}

	public void setSysInfoMode(boolean b_mode) {
		bShowSysInfo_ = b_mode;
	}

	public boolean isDebugMode() {
		return bShowDebugStr_;
	}

	public boolean isSysInfoMode() {
		return bShowSysInfo_;
	}

	public DebugObjSWT(IWindowController window_control, int n_font_pt) {
		WndControl_ = window_control;
		nFontPt_ = n_font_pt;

		for (int n_i = 0; n_i < nSYS_INFO_ARRAY_LENGTH; n_i++) {
			strSysInfoArray_[n_i] = "";
		}
		strSysInfoArray_[0] = "Sys Used Mem = "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
						.freeMemory()) + " / "
				+ Runtime.getRuntime().totalMemory();
		strSysInfoArray_[1] = "Sys Free Mem = "
				+ Runtime.getRuntime().freeMemory() + " / "
				+ Runtime.getRuntime().totalMemory();
		strSysInfoArray_[2] = "Screen Size = " + WndControl_.getSystemScreenWidth() + " , "
				+ WndControl_.getSystemScreenHeight();
		strSysInfoArray_[3] = "Client Size = " + WndControl_.getClientSize().width + " , "
				+ WndControl_.getClientSize().height;
		strSysInfoArray_[4] = "Caption / Border / TaskBar = "
				+  WndControl_.getFrameCaptionHeight() + " / "
				+  WndControl_.getFrameBorder() + " / "
				+  WndControl_.getSystemTaskBarHeight();
		strSysInfoArray_[5] = "Java / VM / Class = "
				+ System.getProperty("java.version") + " / "
				+ System.getProperty("java.vm.version") + " / "
				+ System.getProperty("java.class.version");
		strSysInfoArray_[6] = "OS / Ver / Arch = " + System.getProperty("os.name")
				+ " / " + System.getProperty("os.version") + " / "
				+ System.getProperty("os.arch");
		strSysInfoArray_[7] = "Prog Ver = " + strProgramVersion_;
	}

	// TEST Debug
	public void showDebugStr(GC g) {
		if (bShowDebugStr_) {
			g.drawString(strDebugText_, 2, WndControl_.getClientSize().height
					- g.textExtent(strDebugText_).y, true);

			if (14 < nFontPt_) {
				g.drawString(strDebugText_, 3,
						WndControl_.getClientSize().height
								- g.textExtent(strDebugText_).y, true);
			}
		}
	}

	public void showSysInfoStr(GC g) {
		for (int n_i = 0; n_i < nSYS_INFO_ARRAY_LENGTH; n_i++) {
			g.drawString(strSysInfoArray_[n_i],
					2,
					(g.textExtent(strSysInfoArray_[n_i]).y - 2) * (n_i + 2)
							- 2, true);

			if (14 < nFontPt_) {
				g.drawString(strSysInfoArray_[n_i],
						3,
						(g.textExtent(strSysInfoArray_[n_i]).y - 2) * (n_i + 2)
								- 2, true);
			}
		}
	}

	public void updateDebugStr() {
		// Keeps the text after the first five characters up to any " key" suffix, at most 10
		// characters, and prefixes "res: " with the count mod 10; e.g. "debug mode on" becomes
		// "res: 0mode on", then "res: 10mode on". Text shorter than five characters makes
		// substring throw.
		String str_res = strDebugText_.substring(5, (-1 != strDebugText_
				.indexOf(" key")) ? strDebugText_.indexOf(" key")
				: strDebugText_.length());
		str_res = str_res.substring(0,
				(str_res.length() > 10) ? 10 : str_res.length());
		strDebugText_ = "res: " + (nDebugCount_ % 10) + str_res;
		nDebugCount_++;
	}

	public void updateDebugStr(int n_key_code, int n_modi) {
		updateDebugStr();
		// Appends key and modifiers in hex, e.g. key 97 gives " key: 61 ( 0 )"; the next update
		// drops this suffix.
		strDebugText_ += " key: " + Integer.toString(n_key_code, 16) + " ( "
				+ Integer.toString(n_modi, 16) + " )";
	}

	public void toggleDebugMode() {
		bShowDebugStr_ = !bShowDebugStr_;
	}

	public void toggleSysInfoMode() {
		bShowSysInfo_ = !bShowSysInfo_;
	}

	public void setDebugStr(String str) {
		strDebugText_ = str;
	}

}
