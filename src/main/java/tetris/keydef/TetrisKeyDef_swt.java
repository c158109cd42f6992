package tetris.keydef;

import org.eclipse.swt.SWT;

/**
 * Maps SWT key events to game commands. Every method is stateless and only compares the key code
 * n_c and the modifier n_v against fixed values. The same digit maps to different commands
 * depending on the modifier: '7' is quick left alone and quit with Shift or Ctrl.
 */
public class TetrisKeyDef_swt implements ITetrisKeyDef
{
	/****************************************************************************
	 * メソッド名	quick left
	 * 機能          	クイック左ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : クイック左ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isQUICK_LEFT(int n_c, int n_v)
	{
		// The modifier test checks equality, not a bit mask. Only Shift alone or Ctrl alone takes
		// this branch. Shift+Ctrl together, Alt, or any other mask falls to the unmodified branch,
		// so Shift+Ctrl+'A' still counts as quick left.
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "←" の　キーコード
			if( SWT.ARROW_LEFT == n_c )
				return true;
		}
		else
		{
			// "A" or "a" or "7" の キーコード
			if( 65 == n_c || 97 == n_c || 55 == n_c )
			{
				return true;
			}
		}
		return false;
	}
	/****************************************************************************
	 * メソッド名	quick right
	 * 機能          	クイック右ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : クイック右ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isQUICK_RIGHT(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "→" の　キーコード

			if( SWT.ARROW_RIGHT == n_c )
				return true;
		}
		else
		{
			// "S" or "s" or "8" の キーコード
			if( 83 == n_c || 115 == n_c || 56 == n_c )
			{
				return true;
			}
		}
		return false;
	}
	/****************************************************************************
	 * メソッド名	quick down
	 * 機能         	クイック下ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : クイック下ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isQUICK_DOWN(int n_c, int n_v)
	{
		// The up arrow returns true in both branches, so it is quick down with or without Shift or
		// Ctrl. Space counts here only with a modifier; space alone is rotate right.
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v )
		{
			// "Space" or "↑"　と "<full down>" の　キーコード

			if( SWT.ARROW_DOWN == n_c || SWT.ARROW_UP == n_c || SWT.SPACE == n_c )
				return true;
		}
		else
		{
			// "↑"の　キーコード
			if( SWT.ARROW_UP == n_c )
				return true;

			// "D" or "c" or "d" or "6" の　キーコード
			if( 68 == n_c || 99 == n_c || 100 == n_c || 54 == n_c)
				return true;
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	left
	 * 機能          	左ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 左ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isLEFT(int n_c, int n_v)
	{
		// With Shift or Ctrl held, this always returns false. '4' with a modifier is matched by
		// isCHANGE_BLOCK_DRAWING_TYPE instead. The same split holds for '5' in isRIGHT and '9' in
		// isDOWN.
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v ) 
		{
		}
		else
		{
			// "←"　と "4" の　キーコード
			if( SWT.ARROW_LEFT == n_c )
				return true;
			if( 52 == n_c )
				return true;
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	right
	 * 機能          	右ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 右ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isRIGHT(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
		}
		else
		{
			// "→"　と "5" の　キーコード
			if( SWT.ARROW_RIGHT == n_c )
				return true;
			if( 53 == n_c )
				return true;
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	down
	 * 機能         	下ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 下ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isDOWN(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
		}
		else
		{
			// "↓"と "9" の　キーコード
			if( SWT.ARROW_DOWN == n_c )
				return true;
			if( 57 == n_c )
				return true;
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	rotate left
	 * 機能          	回転（左ボタン）か判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 回転（左ボタン）
	 * 補足
	 ****************************************************************************/
	public boolean isROTATE_LEFT(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v )
		{
		}
		else
		{
			// Enter or "z" or "Z" of "1" の　キーコード
			if( SWT.CR == n_c || 90 == n_c || 122 == n_c || 49 == n_c )
			{
				return true;
			}
		}

		return false;
	}

	/****************************************************************************
	 * メソッド名	rotate right
	 * 機能         	回転（右ボタン）か判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 回転（右ボタン）
	 * 補足
	 ****************************************************************************/
	public boolean isROTATE_RIGHT(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{

		}
		else
		{
			// space or "x" or "X" or "2"　の　キーコード
			if( SWT.SPACE == n_c || 88 == n_c || 120 == n_c || 50 == n_c)
			{
				return true;
			}
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	pause
	 * 機能          	一時停止ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 一時停止ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isPAUSE(int n_c, int n_v)
	{
		// '3' with a modifier belongs to isSYS_INFO instead.
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v )
		{
		}
		else
		{
			// "Esc" or BS or "3" の　キーコード
			if( SWT.ESC == n_c || SWT.BS == n_c || 51 == n_c)
			{
				return true;
			}
		}
		return false;
	}
	/****************************************************************************
	 * メソッド名	change draw type
	 * 機能          	ブロック描画タイプの変更ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : ブロック描画タイプの変更ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isCHANGE_BLOCK_DRAWING_TYPE(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "4" の　キーコード
			if( 52 == n_c )
				return true;
		}
		else
		{
			// Del or "e" or "E" の　キーコード
			if( SWT.DEL == n_c || 69 == n_c || 101 == n_c )
			{
				return true;
			}
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	change shadow block type
	 * 機能          	落下予想ブロックの色設定変更ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true:   落下予想ブロックの色設定変更ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isCHANGE_SHADOW_BLOCK_TYPE(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v )
		{
			// "5" の　キーコード
			if( 53 == n_c )
				return true;
		}
		else
		{
			// Insert or "r" or "R" の　キーコード
			if( SWT.INSERT == n_c || 82 == n_c || 114 == n_c )
				return true;
		}

		return false;
	}

	/****************************************************************************
	 * メソッド名	change next block type
	 * 機能          	次の予測というブロックの色設定変更ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 次の予測というブロックの色設定変更ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isCHANGE_NEXT_BLOCK_TYPE(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v || SWT.CTRL == n_v )
		{
			// "6" の　キーコード
			if( 54 == n_c )
				return true;
		}
		else
		{
			// "t" or "T" の　キーコード
			if( 84 == n_c || 116 == n_c )
			{
				return true;
			}
		}
		return false;
	}
	/****************************************************************************
	 * メソッド名	delete high score file
	 * 機能          	高得点リストファイルの初期化ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true：   高得点リストファイルの初期化ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isDELETE_HISCORE_FILE(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "9" の　キーコード
			if( 57 == n_c )
				return true;
		}
		else
		{
			// "o" or "O" の　キーコード
			if( 79 == n_c || 111 == n_c )
			{
				return true;
			}
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	app quit
	 * 機能         	終了ボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : 終了ボタン
	 * 補足
	 ****************************************************************************/
	public boolean isAPP_QUIT(int n_c, int n_v)
	{
		// There is no unmodified binding: 'q' or '7' alone returns false, so quitting needs
		// exactly Shift or Ctrl held. isDEBUG and isSYS_INFO follow the same rule.
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "7" "q" の　キーコード
			if( 55 == n_c ||  81 == n_c || 113 == n_c)
			{
				return true;
			}
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	debug mode
	 * 機能          	デバッグモードのボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true : デバッグモードのボタン
	 * 補足
	 ****************************************************************************/
	public boolean isDEBUG(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			//"8" "p" の　キーコード
			if( 56 == n_c || 80 == n_c || 112 == n_c)
			{
				return true;
			}
		}

		return false;
	}
	/****************************************************************************
	 * メソッド名	system information
	 * 機能          	システム情報のボタンか判定する
	 * 引数         	n_c   入力されたキーコード
	 * 引数         	n_v   入力されたキーの修正子　(modifier)
	 * 戻り値        	true：  システム情報のボタン
	 * 補足
	 ****************************************************************************/
	public boolean isSYS_INFO(int n_c, int n_v)
	{
		if( SWT.SHIFT == n_v|| SWT.CTRL == n_v )
		{
			// "3" の　キーコード
			if( 51 == n_c )
			{
				return true;
			}
		}

		return false;
	}


}
