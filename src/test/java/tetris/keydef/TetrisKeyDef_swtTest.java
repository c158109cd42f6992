/*
 * Checks the SWT key map through ITetrisKeyDef, where each query takes a key code and an SWT
 * modifier mask. Digits move the block alone and become setting or system keys with a modifier,
 * while Shift and Ctrl together behave like none.
 */
package tetris.keydef;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.junit.Test;

/**
 * The key map: a key's meaning turns on exactly Shift or exactly Ctrl being held.
 */
public class TetrisKeyDef_swtTest {

	ITetrisKeyDef keys = new TetrisKeyDef_swt();
	/**
	 * Both modifiers at once, which the key map treats like no modifier.
	 */
	static final int BOTH = SWT.SHIFT | SWT.CTRL;

	@Test
	public void digitsMoveAloneAndChangeModesWithShiftOrCtrl() {
		assertTrue(keys.isLEFT('4', 0));
		assertFalse(keys.isCHANGE_BLOCK_DRAWING_TYPE('4', 0));
		for (int n_modi : new int[] { SWT.SHIFT, SWT.CTRL }) {
			assertFalse(keys.isLEFT('4', n_modi));
			assertTrue(keys.isCHANGE_BLOCK_DRAWING_TYPE('4', n_modi));
			assertTrue(keys.isCHANGE_SHADOW_BLOCK_TYPE('5', n_modi));
			assertTrue(keys.isCHANGE_NEXT_BLOCK_TYPE('6', n_modi));
			assertTrue(keys.isDELETE_HISCORE_FILE('9', n_modi));
			assertFalse(keys.isDOWN('9', n_modi));
			assertTrue(keys.isSYS_INFO('3', n_modi));
			assertFalse(keys.isPAUSE('3', n_modi));
			assertFalse(keys.isQUICK_LEFT('7', n_modi));
		}
		// Shift and Ctrl together count as no modifier
		assertTrue(keys.isLEFT('4', BOTH));
		assertTrue(keys.isQUICK_LEFT('A', BOTH));
		assertTrue(keys.isPAUSE('3', 0));
		assertTrue(keys.isQUICK_LEFT('7', 0));
	}

	@Test
	public void arrowsAndSpaceDependOnTheModifier() {
		// The up arrow is a quick drop under every mask tried here.
		for (int n_modi : new int[] { 0, SWT.SHIFT, SWT.CTRL }) {
			assertTrue(keys.isQUICK_DOWN(SWT.ARROW_UP, n_modi));
		}
		// Space alone turns the block, but with Shift it drops it.
		assertTrue(keys.isROTATE_RIGHT(' ', 0));
		assertFalse(keys.isQUICK_DOWN(' ', 0));
		assertTrue(keys.isQUICK_DOWN(' ', SWT.SHIFT));
		assertFalse(keys.isROTATE_RIGHT(' ', SWT.SHIFT));
		assertTrue(keys.isLEFT(SWT.ARROW_LEFT, 0));
		assertTrue(keys.isQUICK_LEFT(SWT.ARROW_LEFT, SWT.CTRL));
		assertTrue(keys.isQUICK_RIGHT(SWT.ARROW_RIGHT, SWT.SHIFT));
		assertTrue(keys.isQUICK_DOWN(SWT.ARROW_DOWN, SWT.CTRL));
		assertTrue(keys.isDOWN(SWT.ARROW_DOWN, 0));
	}

	@Test
	public void systemKeysNeedShiftOrCtrlAndNamedKeysWorkAlone() {
		// The character is compared as given, so lowercase p alone is not the debug key.
		assertFalse(keys.isDEBUG('p', 0));
		assertTrue(keys.isDEBUG('P', SWT.SHIFT));
		assertTrue(keys.isDEBUG('8', SWT.CTRL));
		assertTrue(keys.isCHANGE_BLOCK_DRAWING_TYPE(SWT.DEL, 0));
		assertTrue(keys.isCHANGE_SHADOW_BLOCK_TYPE(SWT.INSERT, 0));
		assertTrue(keys.isPAUSE(SWT.ESC, 0));
		assertTrue(keys.isPAUSE(SWT.BS, 0));
		assertTrue(keys.isROTATE_LEFT(SWT.CR, 0));
		// This key deletes the high score file with no modifier at all.
		assertTrue(keys.isDELETE_HISCORE_FILE('o', 0));
	}
}
