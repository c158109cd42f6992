package tetris.keydef;

/**
 * Key definition of the game commands: each method tells whether the key code n_c with the
 * modifier n_v means that command. TetrisKeyDef_swt implements it for SWT.
 * <p>
 * ゲーム操作のキー定義インターフェース
 */
public interface ITetrisKeyDef
{
	abstract public boolean isQUICK_LEFT(int n_c, int n_v);
	abstract public boolean isQUICK_RIGHT(int n_c, int n_v);
	abstract public boolean isQUICK_DOWN(int n_c, int n_v);
	abstract public boolean isLEFT(int n_c, int n_v);
	abstract public boolean isRIGHT(int n_c, int n_v);
	abstract public boolean isDOWN(int n_c, int n_v);
	abstract public boolean isROTATE_LEFT(int n_c, int n_v);
	abstract public boolean isROTATE_RIGHT(int n_c, int n_v);
	abstract public boolean isPAUSE(int n_c, int n_v);
	abstract public boolean isCHANGE_BLOCK_DRAWING_TYPE(int n_c, int n_v);
	abstract public boolean isCHANGE_SHADOW_BLOCK_TYPE(int n_c, int n_v);
	abstract public boolean isCHANGE_NEXT_BLOCK_TYPE(int n_c, int n_v);
	abstract public boolean isDELETE_HISCORE_FILE(int n_c, int n_v);
	abstract public boolean isDEBUG(int n_c, int n_v);
	abstract public boolean isSYS_INFO(int n_c, int n_v);
}
