package application_frame;

/**
 * Helpers for SWT key and mouse state masks.
 * <p>
 * SWT のキー、マウス状態マスク用の補助クラス
 */
public class KeyCodeSWT {

	/**
	 * True when the bit of mask is set in state_mask, whatever else is set.
	 * <p>
	 * 状態マスクに mask のビットが立っているか判定する
	 */
	static public boolean isStateMask(int mask, int state_mask) {
		return (0 != (mask & state_mask));
	}
}
