/*
 * An Eclipse view that hosts a falling-block game and draws everything itself.
 * AppEclipsePluginFrameSWT16 delivers window-style messages (create, paint, timer, key, mouse,
 * size, close) to the WM_ methods of this class. Game rules live in Tetris15, which calls back
 * through the inner AppFunctionsImpl for random numbers, score updates and per-cell drawing into
 * the GC that WM_PAINT stores in BackBufG_. A state field moves title, game, pause, finish,
 * blockend, result and back to title, driven by input and by a timer whose period changes per
 * state. High scores and three display modes are kept through ParamIO in a score file, read in
 * WM_CREATE and written at game over, on each display-mode change and at close when the file
 * exists.
 */
package eclipse_plugin.views;

import application_frame.AppEclipsePluginFrameSWT16;
import application_frame.DebugObjSWT;
import application_frame.IWindowController;
import application_frame.IWindowCreateParam;
import application_frame.IWindowMessageFunctionsSWT;
import application_frame.ParamIO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

import tetris.Tetris15;
import tetris.Tetris15.ENUM_COLOR_TYPE;
import tetris.keydef.ITetrisKeyDef;
import tetris.keydef.TetrisKeyDef_swt;

/**
 * このビューは独自に描画を行う
 */
public class EclipsePluginTetris_View extends ViewPart implements IWindowMessageFunctionsSWT {
	// ゲーム状態
	private static enum ENUM_GAME_STATE {
		/**
		 * Before any game has been played the view sits here; any key except the delete-high-score
		 * key, or a mouse release, moves to GT_GAME.
		 */
		GT_TITLE,
		GT_GAME,
		/**
		 * The timer is stopped and the field is hidden behind an empty grid until the pause key is
		 * pressed again.
		 */
		GT_PAUSE,
		/**
		 * Set by GameEnd and lasts one timer tick: that tick saves the scores and enters
		 * GT_BLOCKEND.
		 */
		GT_FINISH,
		/**
		 * The gray-out phase, ticking every 150 ms while Tetris15 turns cells gray step by step.
		 */
		GT_BLOCKEND,
		/**
		 * On its next tick the result box is shown and the state returns to GT_TITLE.
		 */
		GT_RESULT,
	};

	/** ブロック描画モード列挙子 */
	private static enum ENUM_BLOCK_DRAWING {
		/**
		 * Stored in the file as 0, 1, 2 in this order; SPEED draws every cell as a flat outlined
		 * rectangle, the other two use the bevelled drawing in DrawBlockRect.
		 */
		BD_SPEED,	/**< 描画モード優先 */
		/**
		 * Bevels field cells but keeps shadow cells flat.
		 */
		BD_MIDLE,	/**< バランス描画モード */
		/**
		 * Bevels shadow cells too, unless the shadow mode is BS_NONE.
		 */
		BD_FULL,	/**< きれい描画モード */
	}

	/** ブロック影描画モード列挙子 */
	private static enum ENUM_BLOCK_SHADOW {
		/**
		 * Only COLOR keeps a shadow in the piece's own colour; SHADOW and CONCAVE both paint it
		 * with the gray base colour in DrawBlockRect.
		 */
		BS_COLOR,		/**< 色変更描画モード */
		BS_SHADOW,		/**< 黒色影描画モード */
		/**
		 * Shadow cells are painted exactly like empty cells.
		 */
		BS_NONE,		/**< 影描画無しモード */
		/**
		 * Saved as code 2 while BS_NONE is 3, so the numeric codes do not follow declaration
		 * order; the shadow key cycle never selects this value, only loading code 2 does.
		 */
		BS_CONCAVE,		/**< 凹み描画モード */
	};
	
	/** 次ブロック描画モード列挙子 */
	private static enum ENUM_NEXT_BLOCK {
		/**
		 * Saved as 0, 1, 2 in this order.
		 */
		NB_COLOR,		/**< カラー描画モード */
		NB_MONO,		/**< モノクローム描画モード */
		/**
		 * Makes DrawNextBlock return before drawing anything.
		 */
		NB_NONE,		/**< 次ブロック非表示モード */
	};

	/// はじめのデフォルトメインフレームの文字列
	private static final String	strDEFAULT_FRAME_CAPTION	= "Simris Tetple";
	/// プログラムバージョン
	private static final String	strPROGRAM_VERSION			= strDEFAULT_FRAME_CAPTION.concat( " " ) + "SWT16 Eclipse35-Plugin" +  " " + "1.0.6";

	/// デフォルトブロックサイズ
	private static final int	nDEFAULT_BLOCK_SIZE		= 25;
	/// デフォルト表示画面領域サイズ( X )
	private static final int	nDEFAULT_CLIENT_WIDTH	= 10 * nDEFAULT_BLOCK_SIZE;
	/// デフォルト表示画面領域サイズ( Y )
	private static final int	nDEFAULT_CLIENT_HEIGHT	= 20 * nDEFAULT_BLOCK_SIZE;
	/// タイマー時間
	private static final int	nDEFAULT_TIMER_NUM			= 500;
	/// デフォルトリサイズ状態での初期化
	private static final boolean	bDEFAULT_RESIZABLE	= true;
	/// ウインドウ背景色
	private static final RGB	rgbDEFAULT_BACK_COLOR	= new RGB( 32, 32, 32 );
	/// プログラムのアイコン名
	private static final String	strDEFAULT_APP_ICON_NAME	= "icon_sm.gif";
	/// ハイスコア保存ファイル名
	private static final String	strSCORE_FILE_NAME		= "tetple_hi-score.dat";
	/// ファイル保存用 [ ハイスコア( ライン ) ] パラメータ名
	private static final String	strFILE_IO_HI_SCORE		= "hi-lines";
	/// ファイル保存用 [ ハイスコア( クアッド ) ] パラメータ名
	private static final String	strFILE_IO_HI_QUADS		= "hi-quads";
	/// ファイル保存用 [ ハイスコア( テトリス数 )旧フォーマット ] パラメータ名
	private static final String	strFILE_IO_HI_TETRIS	= "hi-tetris";
	/// ファイル保存用 [ プレイ画面描画フィールド表示状態 ] パラメータ名
	private static final String	strFILE_IO_DRAWING_FIELD			= "st-df";
	/// ファイル保存用 [ ブロック影表示状態 ] パラメータ名
	private static final String	strFILE_IO_DRAWING_SHADOW			= "st-ds";
	/// ファイル保存用 [ 次ブロック表示状態 ] パラメータ名
	private static final String	strFILE_IO_DRAWING_NEXT				= "st-dn";
	/// ウィンドウメイン文字列(キャプション)
	private static final String strSTATE_CAPTION_TITLE	= strDEFAULT_FRAME_CAPTION;
	/// スコア文字列 [ ライン ]
	private static final String	strSCORE_TEXT_SCORE		= "LINES";
	/// スコア文字列 [ クアッド ]
	private static final String	strSCORE_TEXT_QUADS	= "QUADS";
	/// センタリングテキスト [ タイトル状態 ]
	private static final String	strCENTER_TEXT_TITLE	= "SIMRIS  TETPLE";
	/// センタリングテキスト [ ポーズ状態 ]
	private static final String	strCENTER_TEXT_PAUSE	= "PAUSE"; 
	/// ゲーム結果ダイアログ用 [ タイトル文字列 ]
	private static final String strGAME_FINISH_DLG_TEXT0	= "   Game Result -         \n\n";
	/// ゲーム結果ダイアログ用 [ 本文 ] ライン数
	private static final String strGAME_FINISH_DLG_TEXT1	= "      lines\t: ";
	/// ゲーム結果ダイアログ用 [ 本文 ] クアッド数
	private static final String strGAME_FINISH_DLG_TEXT2	= "      quads\t: ";
	/// ゲーム結果ダイアログ用 キャプション文字列
	private static final String	strGAME_FINISH_DLG_CAPTION	= "Finish";
	/// デバッグ ハイスコアファイル削除通知
	private static final String	strDEBUG_DEL_HISCORE_FILE	= "the score file was deleted.";

	/// 終了待ち時間
	private static final int	nSTATE_TO_FINISH_WAIT	= 500;
	/// 結果表示待ち時間
	private static final int	nSTATE_TO_RESULT_WAIT	= 750;
	/// ブロック終了状態専用タイマー時間
	private static final int	nSTATE_BLOCKEND_TIMER_PERIOD	= 150;
	/// ブロック終了状態 カウンター数1 nSTATE_BLOCKEND_TIMER_PERIOD×nSTATE_BLOCKEND_WAIT_COUNT( ms ) ← この時間後からブロック消去開始
	private static final int	nSTATE_BLOCKEND_WAIT_COUNT	= 5;

	
	/// フォントデフォルトサイズ
	private static final int	nDEFAULT_FONT_SIZE		= 9;
	/// フォント名
	private static final String	strTEXT_FONT_NAME		= "Times New Roman";
	/// スコアテキストX座標
	private static final int	nTEXT_BASE_POS_X		= 9;
	/// スコアテキストY座標
	private static final int	nTEXT_BASE_POS_Y		= 0;

	/// フォント用ＲＧＢ色
	private static final RGB	rgbTEXT_COLOR			= new RGB( 112, 112, 112 );
	/// 次ブロック用ＲＧＢ段色(モノクローム時)
	private static final RGB	rgbNEXT_BLOCK_COLOR_FRONT	= new RGB( 112, 112, 112 );
	/// 次ブロック用ＲＧＢ段色(モノクローム時)
	private static final RGB	rgbNEXT_BLOCK_COLOR_BACK	= new RGB(  64,  64,  64 );

	/// ブロックをセットするときの基準色 [ 各ブロックタイプそれぞれ ]
	private static final int[][]	nBLOCK_BASE_COLORS = new int[][]{
		{ 240, 240, 240 },	// 1
		{ 240, 96, 96 },	// 2
		{ 96, 240, 96 },	// 3
		{ 96, 96, 240 },	// 4
		{ 96, 240, 240 },	// 5
		{ 240, 96, 240 },	// 6
		{ 240, 240, 96 },	// 7
		{ 128, 128, 128 },	// 8-灰色ブロック
	};
	/// ブロック凹み判定サイズ
	private static final int	nBLOCK_CONCAVE_DEVIDE		= 20;
	/// ドラッグ判定幅(横方向)
	private static final int	nDRAG_DEVIDE_WIDTH			= 30;
	/// ドラッグ判定高さ(縦方向 下)
	private static final int	nDRAG_DEVIDE_DOWN			= 50;
	/// ドラッグ判定高さ(縦方向 回転)
	private static final int	nDRAG_DEVIDE_ROTATE			= 90;
	/// 移動判定ピクセル(横方向) フリック
	private static final int	nMOVE_DEVIDE_WIDTH			= 25;
	/// 移動判定ピクセル(縦方向) フリック
	private static final int	nMOVE_DEVIDE_HEIGHT			= 35;

	
	// インスタンス変数
	/// キー操作定義オブジェクト
	private ITetrisKeyDef KeyDef_ = new TetrisKeyDef_swt();
	/// ウインドウ setWindowCaptionやsetWindowSize等を実行するオブジェクトのポインタ
	private IWindowController WndControl_	= null;
	/// 再描画バックバッファ
	private GC BackBufG_	= null;
	
	/// パラメータIOオブジェクト
	private ParamIO		ParamIO_		= null;
	/// ブロック幅(ピクセル)
	private int		nBlockWidth_		=  nDEFAULT_BLOCK_SIZE;
	/// ブロック高さ(ピクセル)
	private int		nBlockHeight_		=  nDEFAULT_BLOCK_SIZE;

	//========== ゲーム状態 ==========
	
	/// ゲーム状態
	private ENUM_GAME_STATE	enGameState_		= ENUM_GAME_STATE.GT_TITLE;

	/// ブロック影描画モード
	private ENUM_BLOCK_SHADOW	enBlockShadowType_		= ENUM_BLOCK_SHADOW.BS_COLOR;
	/// ブロック描画モード
	private ENUM_BLOCK_DRAWING	enBlockDrawType_		= ENUM_BLOCK_DRAWING.BD_SPEED;
	/// 次ブロック描画モード
	private ENUM_NEXT_BLOCK		enNextBlockType_		= ENUM_NEXT_BLOCK.NB_COLOR;

	/// テトリスクラス
	private Tetris15	TetrisObj_			= new Tetris15();

	/// スコア
	private int	nScore_					= 0;
	/// クアッド
	private int	nQuads_					= 0;
	/// ハイスコア
	private int nHiScore_				= 0;
	/// クアッドハイスコア
	private int	nHiQuads_				= 0;

	//========== フォント fonts ==========

	/// フォントポインタサイズ(自動計算)
	private int		nFontPt_			= nDEFAULT_FONT_SIZE;
	/// フォントピクセル/ポイントの変換率
	private float	fPtRatio_			= 0.36f;
	/// フォントX座標移動距離
	private int		nFontLocateX_;
	/// フォントY座標移動距離
	private int		nFontLocateY_;

	/// ライブラリに提供する機能の実装オブジェクト
	private AppFunctionsImpl	AppFunctionsImpl_	= new AppFunctionsImpl();

	/// デバッグ、システム情報表示オブジェクト
	private DebugObjSWT	Debug_;

	/// ブロック終了状態のタイマーカウンター
	private int	n_counter			= 0;
	/// 乱数生成オブジェクト
	private java.util.Random	Random_		= new java.util.Random();

	

	////////////////////////////////////////////////////////////////////////////////
	//                           インナークラス                                        //
	////////////////////////////////////////////////////////////////////////////////

	/**
	 * ライブラリ利用クラスにゲームプログラムが実現する必要のある機能を提供する
	 */
	private class AppFunctionsImpl implements Tetris15.IAppFunctions {

		/**
		 * ランダム要素を決定する場合使用 
		 * 
		 * @param n_num ランダム要素の数値がn_numの範囲内( 0 <= random < n_num )
		 * @return 0以上n_num未満のランダムな値
		 */
		public int GetRandom( int n_num ) {
			// java.util.Randomクラスを利用した乱数生成
			return Random_.nextInt( n_num );
		}

		/**
		 * 消滅時スコアを更新
		 * 
		 * @param n_line 同時消去列数
		 * @param n_quads 同時クアッド消去数
		 */
		public void UpdateScore( int n_line, int n_quads ) {
			// The values replace the displayed totals rather than being added to them; each high
			// score rises only when the new value is larger, so here the highs never go down.
			nScore_		= n_line;
			nQuads_		= n_quads;
			if( nHiScore_ < nScore_ )	{	nHiScore_	= nScore_;	}
			if( nHiQuads_ < nQuads_ )	{	nHiQuads_	= nQuads_;	}
		}
	
		
		/**
		 * ブロックを固定した場合テトリスから呼び出される
		 * 
		 * @param n_clear_lines 消去したライン 4byte 一番下の4つのラインのそれぞれの状態が入っている
		 */
		public void FixedBlock( int n_clear_lines ) {
			// The argument packs one byte per line slot, lowest byte first; each non-zero byte is
			// moved to the front of n_pos and counted. Example: 0x00050003 leaves n_pos starting
			// 3, 5 and n_count at 2.
			int[] n_pos		= new int[4];	// 0のIndexデータ
			int n_count		= 0;
			
			// 消さないラインを切り捨てた位置
			for( int n_i = 0, n_i_end = 4; n_i < n_i_end; ++n_i ) {
				n_pos[ n_count ]	= ( (n_clear_lines >> ( n_i * 8 )) & 0xFF );
				if( 0 < n_pos[ n_count ] )	{	++n_count;	}
			}

			switch( n_count ) {
			case 4:
			case 3:
			case 2:
			case 1:
			default:
				break;
			}
		}

		
		/**
		 * 矩形描画
		 */
		public void DrawBlockRect( int n_x, int n_y, int n_color, ENUM_COLOR_TYPE en_type ) {
			 // Cells are drawn only into the GC captured by the latest WM_PAINT; nothing is drawn
			 // before the first paint, after WM_CLOSE has cleared the reference, or once SWT has
			 // disposed that GC.
			 if( (BackBufG_ == null) || BackBufG_.isDisposed() )	return;
			
			// ブロックの枠と面の色を決める
			Color color_line, color_fill;
			float f_blend_line, f_blend_fill;

			// Colours are looked up with n_color - 1, so n_color must be 0 or 1 to 8; any other
			// value throws ArrayIndexOutOfBoundsException, which the catch below turns into a
			// process exit.
			try {
				// 枠表示
				if( (0 == n_color) || ( (ENUM_COLOR_TYPE.CT_SHADOW == en_type) && (ENUM_BLOCK_SHADOW.BS_NONE == enBlockShadowType_) ) ) {
					// An empty cell, and a shadow cell while shadows are off, get an outline of 48
					// and a fill of 32 per channel, the fill matching the 32, 32, 32 window
					// background so the cell reads as empty grid.
					color_line	= new Color( Display.getDefault(), 48, 48, 48 );
					color_fill	= new Color( Display.getDefault(), 32, 32, 32 );
				} else {
					// 色付けフレーム
					if( ENUM_COLOR_TYPE.CT_SHADOW == en_type ) {		// 影表示
						// Every shadow mode other than BS_COLOR switches to entry 8, the gray base
						// 128, giving an outline of 70 and a fill of 51 per channel.
						if( ENUM_BLOCK_SHADOW.BS_COLOR != enBlockShadowType_ ) {
							n_color	= 8;
						}
						// Shadow colours are the base scaled by 0.55 for the outline and 0.40 for
						// the fill; colour 2 (240, 96, 96) gives an outline of (132, 52, 52) and a
						// fill of (96, 38, 38).
						color_line	= new Color( Display.getDefault(),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * 0.55f ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * 0.55f ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * 0.55f ) );
						color_fill	= new Color( Display.getDefault(),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * 0.40f ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * 0.40f ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * 0.40f ) );
					} else {
						// Cells of type CT_FIXED are dimmer (outline 0.50, fill 0.78) than any
						// other type (outline 0.78, full fill), so a piece visibly darkens once it
						// settles.
						f_blend_line = (ENUM_COLOR_TYPE.CT_FIXED == en_type) ? 0.50f : 0.78f;
						f_blend_fill = (ENUM_COLOR_TYPE.CT_FIXED == en_type) ? 0.78f : 1.00f;

						// 終了状態
						if( ( ENUM_GAME_STATE.GT_BLOCKEND == enGameState_ ) && ( 8 != n_color ) ) {
							// During the gray-out phase every non-gray cell is dimmed further; a
							// settled white cell of 240 gets an outline of 96 and a fill of 139.
							f_blend_line = (ENUM_COLOR_TYPE.CT_FIXED == en_type) ? 0.40f : 0.68f;
							f_blend_fill = (ENUM_COLOR_TYPE.CT_FIXED == en_type) ? 0.58f : 0.80f;
						}
						color_line	= new Color( Display.getDefault(),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * f_blend_line ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * f_blend_line ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * f_blend_line ) );
						color_fill	= new Color( Display.getDefault(),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * f_blend_fill ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * f_blend_fill ),
							(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * f_blend_fill ) );
					}
				}

				// ブロック描画
				if( (0 == n_color) || (ENUM_BLOCK_DRAWING.BD_SPEED == enBlockDrawType_) || ( (ENUM_BLOCK_DRAWING.BD_MIDLE == enBlockDrawType_) && (ENUM_COLOR_TYPE.CT_SHADOW == en_type)) || ( (ENUM_BLOCK_SHADOW.BS_NONE == enBlockShadowType_) && (ENUM_COLOR_TYPE.CT_SHADOW == en_type) ) ) {	// speed描画(高速な旧式描画)
					// The flat path covers empty cells, SPEED mode, shadows in MIDLE mode and
					// shadows with shadow drawing off: a one-pixel outline around the cell and a
					// fill inset by one pixel on each side.
					BackBufG_.setForeground( color_line );
					// SWT drawRectangle covers width plus one pixels, so passing the size minus
					// one keeps the outline inside the cell; with 25-pixel cells, column 2 spans x
					// 50 to 74.
					BackBufG_.drawRectangle( nBlockWidth_ * n_x, nBlockHeight_ * n_y, nBlockWidth_ - 1, nBlockHeight_ - 1 );

					BackBufG_.setBackground( color_fill );
					BackBufG_.fillRectangle( nBlockWidth_ * n_x + 1, nBlockHeight_ * n_y + 1, nBlockWidth_ - 1 - 1, nBlockHeight_ - 1 - 1 );
				} else {		// blend描画(テクスチャ的な綺麗な描画)
					// Bevel thickness grows with cell size: 25 by 25 gives 50 / 20 = 2 pixels, and
					// when width plus height is under 20 it is 0, so the loop below draws nothing
					// and the fill covers the whole cell.
					int n_concave_size = (nBlockWidth_ + nBlockHeight_) / nBLOCK_CONCAVE_DEVIDE;
					int n_r_light, n_g_light, n_b_light;

					BackBufG_.setBackground( color_fill );
					BackBufG_.fillRectangle( nBlockWidth_ * n_x + n_concave_size, nBlockHeight_ * n_y + n_concave_size,
													nBlockWidth_ - n_concave_size * 2,
													nBlockHeight_ - n_concave_size * 2 );

					// The light edge is the fill raised by 20 percent and clamped at 255, the dark
					// edge is the fill cut to 80 percent; a fill of 240 gives light 255 (288
					// clamped) and dark 192.
					n_r_light = (int)(color_fill.getRed() * 1.2);
					n_g_light = (int)(color_fill.getGreen() * 1.2);
					n_b_light = (int)(color_fill.getBlue() * 1.2);
					if( 255 < n_r_light )	n_r_light = 255;
					if( 255 < n_g_light )	n_g_light = 255;
					if( 255 < n_b_light )	n_b_light = 255;
					Color color_light	= new Color( Display.getDefault(), n_r_light, n_g_light, n_b_light );
					Color color_dark	= new Color( Display.getDefault(), (int)(color_fill.getRed() * 0.8), (int)(color_fill.getGreen() * 0.8), (int)(color_fill.getBlue() * 0.8) );

					// Each pass draws one ring of the bevel, stepping inward by n_i: light lines
					// on the left and top, dark lines on the right and bottom, so the tile looks
					// raised.
					for( int n_i = 0; n_i < n_concave_size; ++n_i ) {
						BackBufG_.setForeground( color_light );
						BackBufG_.drawLine(
							nBlockWidth_ * n_x + n_i,			nBlockHeight_ * n_y + n_i,
							nBlockWidth_ * n_x + n_i,			nBlockHeight_ * (n_y + 1) - 1 - n_i );
						BackBufG_.drawLine(
							nBlockWidth_ * n_x + n_i,			nBlockHeight_ * n_y + n_i,
							nBlockWidth_ * (n_x + 1) - 1 - n_i,	nBlockHeight_ * n_y +n_i );

						BackBufG_.setForeground( color_dark );
						BackBufG_.drawLine(
							nBlockWidth_ * (n_x + 1) - 1 - n_i,	nBlockHeight_ * n_y + n_i,
							nBlockWidth_ * (n_x + 1) - 1 - n_i,	nBlockHeight_ * (n_y + 1) - 1 - n_i );
						BackBufG_.drawLine(
							nBlockWidth_ * n_x + n_i,			nBlockHeight_ * (n_y + 1) - 1 - n_i,
							nBlockWidth_ * (n_x + 1) - 1 - n_i,	nBlockHeight_ * (n_y + 1) - 1 - n_i );
					}

					// SWT Color objects hold native resources and new ones are made for every cell
					// on every paint, so the bevel colours here and the outline and fill colours
					// below are disposed before returning.
					color_light.dispose();
					color_dark.dispose();
				}

				color_line.dispose();
				color_fill.dispose();
			}catch( ArrayIndexOutOfBoundsException e ) {
				// An out-of-range colour index is treated as unrecoverable; System.exit stops the
				// whole JVM that hosts the workbench, not only this view.
				System.err.println( "ERR: ArrayIndexOutOfBoundsException [ type -] critical [ locale -] DrawNextBlock() [ info -] 復帰不可能" );
				System.err.println( "EXIT: プログラムを終了します。" );
				
				System.exit(0);
			}

			return;
		}
	
		
		// 次ブロック描画
		public void DrawNextBlock( Tetris15.IBlockInfo block_info, int n_color ) {
			// Same GC guard as DrawBlockRect.
			if( (BackBufG_ == null) || BackBufG_.isDisposed() )	return;
			if( ENUM_NEXT_BLOCK.NB_NONE == enNextBlockType_ )	return;

			try {
				// The preview uses cells a fifth of a field cell, centred inside the tenth column
				// of the top row; with 25-pixel cells and a piece 4 wide and 1 high, preview cells
				// are 5 pixels, x starts at 225 + (25 - 20) / 2 = 227 and y at (25 - 5) / 2 = 10.
				int n_block_width	= nBlockWidth_ / 5;
				int n_block_height	= nBlockHeight_ / 5;
				int n_base_posx		= nBlockWidth_ * 9 + (nBlockWidth_ - ( n_block_width * block_info.getWidth() ) ) / 2;
				int n_base_posy		= (nBlockHeight_ - ( n_block_height * block_info.getHeight() ) ) / 2;
				Color color_line, color_fill;
	
	
				// ブロックの枠と面の色を決める
				if( ENUM_NEXT_BLOCK.NB_COLOR == enNextBlockType_ ) {
					// 色付け
					color_line	= new Color( Display.getDefault(),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * 0.7f ),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * 0.7f ),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * 0.7f ) );
					// Colour mode dims the base colour to 0.7 for the outline and 0.55 for the
					// fill; colour 4 (96, 96, 240) gives an outline of (67, 67, 168).
					color_fill	= new Color( Display.getDefault(),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 0 ] * 0.55f ),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 1 ] * 0.55f ),
						(int)( nBLOCK_BASE_COLORS[ n_color - 1 ][ 2 ] * 0.55f ) );
				} else {
					// モノクローム
					color_line = new Color( Display.getDefault(), rgbNEXT_BLOCK_COLOR_FRONT );
					// Mono mode ignores n_color, so no table lookup happens on this path.
					color_fill = new Color( Display.getDefault(), rgbNEXT_BLOCK_COLOR_BACK );
				}
	
				// ブロック描画
				for( int n_y = 0; n_y < block_info.getHeight(); ++n_y ) {
					for( int n_x = 0; n_x < block_info.getWidth(); ++n_x ) {
						// getBlockSel takes the row first, then the column; a positive value marks
						// an occupied cell of the piece's bounding box.
						if( block_info.getBlockSel( n_y , n_x ) > 0 ) {
							BackBufG_.setForeground( color_line );
							BackBufG_.drawRectangle( n_base_posx + n_x * n_block_width, n_base_posy + n_y * n_block_height, n_block_width - 1, n_block_height - 1 );
	
							BackBufG_.setBackground( color_fill );
							BackBufG_.fillRectangle( n_base_posx + n_x * n_block_width + 1, n_base_posy + n_y * n_block_height + 1, n_block_width - 1 - 1, n_block_height - 1 - 1 );
						}
					}
				}
	
				color_line.dispose();
				color_fill.dispose();
			}catch( ArrayIndexOutOfBoundsException e ) {
				System.err.println( "ERR: ArrayIndexOutOfBoundsException [ type -] critical [ locale -] DrawNextBlock() [ info -] 復帰不可能" );
				System.err.println( "EXIT: プログラムを終了します。" );

				System.exit(0);
			}

			return;
		}

	
		/**
		 * GAMEOVER時の処理
		 */
		public void GameEnd() {
			try{
				// The timer is stopped and restarted with a 500 ms period, so the next WM_TIMER
				// tick finds GT_FINISH and runs the game-over sequence.
				WndControl_.stopTimer();				// タイマ停止
				
				enGameState_ = ENUM_GAME_STATE.GT_FINISH;		// ゲーム状態
				
				WndControl_.setTimerPeriod( nSTATE_TO_FINISH_WAIT );		// タイマー時間 GAME_OVERになったので再度
				WndControl_.startTimer();			// タイマ開始
				
				if( WndControl_ != null ) {
					WndControl_.WM_PAINT();		// 再描画
				}
			}catch( NullPointerException e ) {
				// When WndControl_ is null, stopTimer throws before the state changes, so the
				// exception is only logged and the state stays as it was.
				System.err.println( "EXCEPTION: NullPointerException [ type -] recoverable [ locale -] GameEnd() [ info -] 復帰可能" );
			}

			return;
		}

	};
	

	
	////////////////////////////////////////////////////////////////////////////////
	//                             初期化                                            //
	////////////////////////////////////////////////////////////////////////////////

	// パラメータ読み込み
	private void loadStateFromFile() {
		int n_draw_field_type, n_drawing_shadow_type, n_draw_next_type;

		// ParamIO_ is created only here, so saveStateToFile and the first save in WM_CREATE depend
		// on this method having run.
		ParamIO_	= new	ParamIO();							// パラメータIOライブラリオブジェクト初期化
		ParamIO_.loadStateFromFile( strSCORE_FILE_NAME );		// 設定ファイル読み込みを実行
		// Entries under the hi-tetris key are renamed to hi-quads before reading, so the quads
		// high score is read below under the hi-quads key.
		ParamIO_.renameParamName( strFILE_IO_HI_TETRIS, strFILE_IO_HI_QUADS );		// 旧フォーマットのテトリスカウント→クアッドカウント

		// ハイスコア(ライン数)
		nHiScore_	= ParamIO_.getParamAndInit( ParamIO_.new	ParamElem( strFILE_IO_HI_SCORE, 0, "" ) ).nNum_;
		// ハイスコア(クアッド数)
		nHiQuads_	= ParamIO_.getParamAndInit( ParamIO_.new	ParamElem( strFILE_IO_HI_QUADS, 0, "" ) ).nNum_;
		// 描画状態(フィールド)
		n_draw_field_type	= ParamIO_.getParamAndInit( ParamIO_.new	ParamElem( strFILE_IO_DRAWING_FIELD, 0, "" ) ).nNum_;
		// Any code other than 0 to 2 falls back to BD_SPEED, and the ParamElem default of 0
		// selects it as well.
		switch( n_draw_field_type ) {
		case 0:		enBlockDrawType_ = ENUM_BLOCK_DRAWING.BD_SPEED;		break;
		case 1:		enBlockDrawType_ = ENUM_BLOCK_DRAWING.BD_MIDLE;		break;
		case 2:		enBlockDrawType_ = ENUM_BLOCK_DRAWING.BD_FULL;		break;
		default:	enBlockDrawType_ = ENUM_BLOCK_DRAWING.BD_SPEED;
		}
		// 描画状態(影)
		n_drawing_shadow_type	= ParamIO_.getParamAndInit( ParamIO_.new	ParamElem( strFILE_IO_DRAWING_SHADOW, 0, "" ) ).nNum_;
		// Codes map COLOR 0, SHADOW 1, CONCAVE 2, NONE 3; saveStateToFile writes the same numbers,
		// so the two mappings have to be changed together.
		switch( n_drawing_shadow_type ) {
		case 0:		enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_COLOR;		break;
		case 1:		enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_SHADOW;		break;
		case 2:		enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_CONCAVE;		break;
		case 3:		enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_NONE;		break;
		default:	enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_COLOR;		break;
		}
		// 描画状態(次ブロック)
		n_draw_next_type	= ParamIO_.getParamAndInit( ParamIO_.new	ParamElem( strFILE_IO_DRAWING_NEXT, 0, "" ) ).nNum_;
		// Any code other than 0 to 2 falls back to NB_COLOR.
		switch( n_draw_next_type ) {
		case 0:		enNextBlockType_	= ENUM_NEXT_BLOCK.NB_COLOR;		break;
		case 1:		enNextBlockType_	= ENUM_NEXT_BLOCK.NB_MONO;		break;
		case 2:		enNextBlockType_	= ENUM_NEXT_BLOCK.NB_NONE;		break;
		default:	enNextBlockType_	= ENUM_NEXT_BLOCK.NB_COLOR;		break;
		}
	}

	
	
	// ファイル書き込み処理(ハイスコア)
	private void saveStateToFile() {
		
		// Starting at 0 means a mode no case matches is written as code 0.
		int n_draw_field_type = 0, n_drawing_shadow_type = 0, n_draw_next_type = 0;
		
		// All values are first set in ParamIO_; the file itself is written once, by the last call
		// of this method.
		ParamIO_.setParam( strFILE_IO_HI_SCORE, nHiScore_ );		// ハイスコア(ライン数)
		ParamIO_.setParam( strFILE_IO_HI_QUADS, nHiQuads_ );		// ハイスコア(クアッド数)
		// 描画状態(フィールド)
		switch( enBlockDrawType_ ) {
		case BD_SPEED:		n_draw_field_type	= 0;	break;
		case BD_MIDLE:		n_draw_field_type	= 1;	break;
		case BD_FULL:		n_draw_field_type	= 2;	break;
		default:	break;
		}
		// 描画状態(影)
		switch( enBlockShadowType_ ) {
		case BS_COLOR:		n_drawing_shadow_type	= 0;	break;
		case BS_SHADOW:		n_drawing_shadow_type	= 1;	break;
		// NONE is 3 and CONCAVE is 2, matching the switch in loadStateFromFile rather than enum
		// order.
		case BS_NONE:		n_drawing_shadow_type	= 3;	break;
		case BS_CONCAVE:	n_drawing_shadow_type	= 2;	break;
		default:	break;
		}
		// 描画状態(次ブロック)
		switch( enNextBlockType_ ) {
		case NB_COLOR:		n_draw_next_type	= 0;	break;
		case NB_MONO:		n_draw_next_type	= 1;	break;
		case NB_NONE:		n_draw_next_type	= 2;	break;
		default:	break;
		}

		ParamIO_.setParam( strFILE_IO_DRAWING_FIELD, n_draw_field_type );
		ParamIO_.setParam( strFILE_IO_DRAWING_SHADOW, n_drawing_shadow_type );
		ParamIO_.setParam( strFILE_IO_DRAWING_NEXT, n_draw_next_type );
		ParamIO_.saveStateToFile( strSCORE_FILE_NAME );		// 設定ファイル保存を実行
	}


	// メインフレーム作成
	public void WM_CREATE( IWindowController wc, IWindowCreateParam wcp ) {
		// The controller is kept because GameEnd, the timer handling and pause handling call it
		// outside the message that passed it in.
		WndControl_ = wc;		// ウインドウ setWindowCaptionやsetWindowSize等を実行するオブジェクトを格納							
		
		// 各種設定
		wcp.setCaption( strDEFAULT_FRAME_CAPTION );								// - キャプションテキスト(初期値)
		wcp.setResizable( bDEFAULT_RESIZABLE );
		// 500 ms is the fall interval during play; other states replace it through setTimerPeriod.
		wcp.setTimer( nDEFAULT_TIMER_NUM );										// タイマ設定 ms
		// 10 by 20 cells of 25 pixels, so 250 by 500 pixels.
		wcp.setClientSize( nDEFAULT_CLIENT_WIDTH, nDEFAULT_CLIENT_HEIGHT );		// - ウインドウサイズ
		wcp.setBackColor( new java.awt.Color( rgbDEFAULT_BACK_COLOR.red, rgbDEFAULT_BACK_COLOR.green, rgbDEFAULT_BACK_COLOR.blue ) );
		wcp.setIconName( strDEFAULT_APP_ICON_NAME );							// - アイコン(ファイル名)
		
		// Registered before any game call, since Tetris15 draws, scores and draws random numbers
		// through this object.
		TetrisObj_.tetrisSetProgram( AppFunctionsImpl_ );

		// Loading runs before the existence check, so a missing file is created at once with the
		// loaded defaults and later close-time saves pass their exists test.
		loadStateFromFile();
		if( !ParamIO.IsFileExist( strSCORE_FILE_NAME ) ) {
			ParamIO_.saveStateToFile( strSCORE_FILE_NAME );		// ハイスコアファイル保存
		}

		// デバッグ・フォント設定
		DebugObjSWT.SetProgramVersion( strPROGRAM_VERSION );
		// Debug_ has to exist before any paint, key or size message, since those use it without a
		// null check; WM_SIZE later replaces it with one using the current font size.
		Debug_	= new	DebugObjSWT( WndControl_, nDEFAULT_FONT_SIZE );
		Debug_.setDebugMode( false );
		Debug_.setSysInfoMode( false );

		return;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//                            メッセージ処理                                      //
	////////////////////////////////////////////////////////////////////////////////

	// WM_CLOSE
	public void WM_CLOSE( IWindowController wc ) {
		// Skipped when the score file is absent, so a file removed by the delete-high-score key is
		// not recreated at close.
		if( ParamIO.IsFileExist( strSCORE_FILE_NAME ) ) {
			saveStateToFile();		// ハイスコアファイル保存
		}
		
		// SWTではこの辺の始末が必要
		WndControl_ = null;
		BackBufG_ = null;

		return;
	}


	
	// WM_PAINT
	public void WM_PAINT( IWindowController wc, GC gc ) {
		// The GC is stored because Tetris15 draws through the AppFunctionsImpl callbacks, which
		// take no GC parameter.
		if( BackBufG_ != gc ) {
			BackBufG_ = gc;
		}
		
		switch( enGameState_ ) {
		case GT_TITLE:
		case GT_PAUSE:
			// Title and pause show an empty 10 by 20 grid, so the field cannot be studied while
			// paused.
			for( int n_y = 0; n_y < 20; ++n_y ) {
				for( int n_x = 0; n_x < 10; ++n_x ) {
					AppFunctionsImpl_.DrawBlockRect( n_x, n_y, 0, Tetris15.ENUM_COLOR_TYPE.CT_NONE );
				}
			}
			
			break;

		case GT_GAME:
		case GT_FINISH:
		case GT_BLOCKEND:	// T=(フィールド)->(フィールド)+(グレーブロック)
		case GT_RESULT: 	// T=(フィールド)->(フィールド)
			// Tetris15 draws the field and the preview by calling back into DrawBlockRect and
			// DrawNextBlock.
			TetrisObj_.tetrisDrawBlocks();
			TetrisObj_.tetrisDrawNextBlock();

			break;
		default:
			break;
		}


		String str_text = "";
		
		// センターテキスト表示
		switch( enGameState_ ) {
		case GT_TITLE:
			str_text	= strCENTER_TEXT_TITLE;
			break;
		case GT_PAUSE:
			str_text	= strCENTER_TEXT_PAUSE;
			break;
		default:
			break;
		}
		if( str_text.length() > 0 ) {
			Color	text_color = new Color( Display.getDefault(), rgbTEXT_COLOR );
			Font	text_font	= new Font( Display.getDefault(), strTEXT_FONT_NAME, nFontPt_, SWT.NONE );		// フォント設定(サイズ)
			int		n_text_posx	= 0;
			// Centres the text vertically in row 6: with 25-pixel cells and text 12 pixels tall, y
			// = 150 + (25 - 12) / 2 = 156; the height is measured with whatever font the GC held
			// before setFont below.
			int		n_text_posy	= nBlockHeight_ * 6 + ((nBlockHeight_ - BackBufG_.textExtent(str_text).y) / 2);
			
			BackBufG_.setFont( text_font );
			// The width is measured after setFont, so it uses the new size; the frame's client
			// width is the reference for centring.
			n_text_posx = (wc.getClientSize().width - BackBufG_.textExtent( str_text ).x ) / 2; 

			// 描画
			BackBufG_.setForeground( text_color );
			BackBufG_.drawString( str_text, n_text_posx, n_text_posy, true );
			// Above 8 points the text is drawn a second time one pixel to the right to thicken the
			// glyphs.
			if( nFontPt_ > 8 ) {
				BackBufG_.drawString( str_text, n_text_posx + 1, n_text_posy, true );		// ファットにしてみる	
			}
			
			text_color.dispose();
			text_font.dispose();
		}

		

		//---------- スコア描画 ----------
		if(	(ENUM_GAME_STATE.GT_PAUSE == enGameState_)
			|| (ENUM_GAME_STATE.GT_GAME == enGameState_)
			|| (ENUM_GAME_STATE.GT_FINISH == enGameState_)
			|| (ENUM_GAME_STATE.GT_BLOCKEND == enGameState_)
			|| (ENUM_GAME_STATE.GT_RESULT == enGameState_)
		) {
			Color	text_color = new Color( Display.getDefault(), rgbTEXT_COLOR );
			Font	text_font	= new Font( Display.getDefault(), strTEXT_FONT_NAME, nFontPt_, SWT.NONE );		// フォント設定(サイズ)
			String str_score, str_quads;

			// Each value line reads current / high, for example ":  12 / 40".
			str_score	= ":  " + nScore_ + " / " + nHiScore_;
			str_quads	= ":  " + nQuads_ + " / " + nHiQuads_;

			BackBufG_.setForeground( text_color );
			BackBufG_.setFont( text_font );
			BackBufG_.drawString( strSCORE_TEXT_SCORE, nTEXT_BASE_POS_X, nTEXT_BASE_POS_Y, true );
			// The offsets come from WM_SIZE, measured from the size of "QUADS"; both are 0 until
			// WM_SIZE has run with a GC available.
			BackBufG_.drawString( strSCORE_TEXT_QUADS, nTEXT_BASE_POS_X, nTEXT_BASE_POS_Y + nFontLocateY_, true );
			BackBufG_.drawString( str_score, nTEXT_BASE_POS_X + nFontLocateX_, nTEXT_BASE_POS_Y, true );
			BackBufG_.drawString( str_quads, nTEXT_BASE_POS_X + nFontLocateX_, nTEXT_BASE_POS_Y + nFontLocateY_, true );

			if( nFontPt_ > 8 ) {
				BackBufG_.drawString( strSCORE_TEXT_SCORE, nTEXT_BASE_POS_X + 1, nTEXT_BASE_POS_Y, true );
				BackBufG_.drawString( strSCORE_TEXT_QUADS, nTEXT_BASE_POS_X + 1, nTEXT_BASE_POS_Y + nFontLocateY_, true );
				BackBufG_.drawString( str_score, nTEXT_BASE_POS_X + nFontLocateX_ + 1, nTEXT_BASE_POS_Y, true );
				BackBufG_.drawString( str_quads, nTEXT_BASE_POS_X + nFontLocateX_ + 1, nTEXT_BASE_POS_Y + nFontLocateY_, true );
			}
			
			text_color.dispose();
			text_font.dispose();
		}

		// デバッグ、システム情報ウインドウ
		if( Debug_.isDebugMode() )	Debug_.showDebugStr( BackBufG_ );
		if( Debug_.isSysInfoMode() )	Debug_.showSysInfoStr( BackBufG_ );
		
		return;
	}


	
	// 落下処理、その他の状態遷移
	public void WM_TIMER( IWindowController wc ) {
		// During play each tick advances the fall; a repaint is requested only when tetrisTimer
		// returns true and the controller is still set.
		if( ENUM_GAME_STATE.GT_GAME == enGameState_ ) {
			if( TetrisObj_.tetrisTimer()			// 降る処理
				&& (WndControl_ != null)	) WndControl_.WM_PAINT();	// 再描画
		} else if( ENUM_GAME_STATE.GT_FINISH == enGameState_ ) {		// ゲームオーバーで次のステータス
			// First tick after game over: scores are saved, the counter is reset and the timer
			// restarts at 150 ms before entering GT_BLOCKEND.
			WndControl_.stopTimer();								// タイマ停止
			
			saveStateToFile();		// ハイスコアファイル保存

			if( WndControl_ != null )	WndControl_.WM_PAINT();				// 再描画
			n_counter = 0;
			WndControl_.setTimerPeriod( nSTATE_BLOCKEND_TIMER_PERIOD );		// タイマー時間 GAME_OVERになったので再度
			WndControl_.startTimer();		// タイマ開始
			enGameState_	= ENUM_GAME_STATE.GT_BLOCKEND;
		} else if( ENUM_GAME_STATE.GT_BLOCKEND == enGameState_ ) {		// ブロックを終了(灰色)にする
			// n_counter ※nSTATE_BLOCKEND_WAIT_COUNTからnSTATE_BLOCKEND_WAIT_COUNT + 20まで 
			// T=(フィールド)->(フィールド)+(グレーブロック)->(終了用背景)
			if( (n_counter >= nSTATE_BLOCKEND_WAIT_COUNT) && (n_counter < nSTATE_BLOCKEND_WAIT_COUNT + 20) ) {
				// Counters 5 to 24 pass gray-out steps 0 to 19 to Tetris15; at 150 ms per tick the
				// first step comes 750 ms after entering GT_BLOCKEND.
				TetrisObj_.tetrisToGrayBlocks( n_counter - nSTATE_BLOCKEND_WAIT_COUNT );	
			} else if( n_counter > 20 ) {
				// Counters 21 to 24 are taken by the branch above, so this switch happens at
				// counter 25, the 26th tick; the timer is slowed to 750 ms before the result box.
				WndControl_.setTimerPeriod( nSTATE_TO_RESULT_WAIT );		// タイマー時間 GAME_OVERになったので再度
				WndControl_.startTimer();		// タイマ開始
				enGameState_	= ENUM_GAME_STATE.GT_RESULT;
			}

			// Counted on every GT_BLOCKEND tick, including the one that switches to GT_RESULT.
			++n_counter;
			
			// 再描画
			if( WndControl_ != null )	WndControl_.WM_PAINT();
		} else if( ENUM_GAME_STATE.GT_RESULT == enGameState_ ) {		// ゲーム結果表示(ダイアログ)
			// The timer is stopped before the result box is shown and stays stopped in GT_TITLE
			// until a key or click starts a new game.
			WndControl_.stopTimer();				// タイマを止める
		
			// ゲームオーバーアラート表示
			String str = strGAME_FINISH_DLG_TEXT0;
			// For 12 lines against a high of 40 this adds "lines : 12 / 40" and a newline, then
			// the quads line.
			str += strGAME_FINISH_DLG_TEXT1 + nScore_ + " / " + nHiScore_ + "\n";
			str += strGAME_FINISH_DLG_TEXT2 + nQuads_ + " / " + nHiQuads_;
			WndControl_.MessageBox( str, strGAME_FINISH_DLG_CAPTION );
			
			enGameState_	= ENUM_GAME_STATE.GT_TITLE;

			if( WndControl_ != null )	WndControl_.WM_PAINT();		// 再描画
		}
		
		return;
	}


	// WM_KEYDOWN
	public void WM_KEYDOWN( IWindowController wc, int n_key_code, int n_modi ) {
		//---------- デバッグメッセージ ----------//
		if( Debug_.isDebugMode() ) {
			// Records the raw key code and modifiers for the debug overlay.
			Debug_.updateDebugStr( n_key_code, n_modi );
		}

		//---------- デバッグ情報有効/無効(アプリ独自) ----------//
		if( KeyDef_.isDEBUG( n_key_code, n_modi ) ) {
			Debug_.toggleDebugMode();
		}

		//---------- システム情報表示(アプリ独自) ----------//
		if( KeyDef_.isSYS_INFO( n_key_code, n_modi ) ) {
			Debug_.toggleSysInfoMode();
		}

		//---------- ハイスコアファイル削除 ----------//
		if( KeyDef_.isDELETE_HISCORE_FILE( n_key_code, n_modi ) ) {
			// Deleting the file also zeroes both highs in memory, and the early return keeps this
			// key from reaching the state handling below.
			ParamIO.DeleateFile( strSCORE_FILE_NAME );
			System.out.println( strDEBUG_DEL_HISCORE_FILE );
			if( Debug_.isDebugMode() ) {
				Debug_.setDebugStr( strDEBUG_DEL_HISCORE_FILE );
			}
			nHiScore_	= 0;
			nHiQuads_	= 0;
			
			return;
		}


		//---------- ステータスごとキー処理 ----------//
		switch( enGameState_ ) {
		// Any key other than the delete-high-score key starts a game here, including the debug
		// toggles; WM_MOUSEUP calls this with code 0 for the same effect.
		case GT_TITLE:
			//---------- ゲーム開始 ----------//
			enGameState_	= ENUM_GAME_STATE.GT_GAME;

			// tetrisInit resets the game before the first tetrisUpdate, and the repaint comes
			// before the timer starts so the first frame appears at once.
			TetrisObj_.tetrisInit();
			TetrisObj_.tetrisUpdate();

			wc.WM_PAINT();

			// タイマの設定/開始
			wc.setTimerPeriod( nDEFAULT_TIMER_NUM );
			wc.startTimer();		// タイマ開始
			
			break;

		case GT_GAME:
			// ポーズ
			if( KeyDef_.isPAUSE( n_key_code, n_modi ) ) {
				wc.stopTimer();
				enGameState_		= ENUM_GAME_STATE.GT_PAUSE;
				wc.WM_PAINT();	// 再描画
			} else {

				// キー処理        	
				Tetris15.ENUM_INPUT en_key = Tetris15.ENUM_INPUT.KI_NONE;
				// ネクスト描画モード変更 ( NB_COLOR -> NB_MONO -> NB_NONE -> NB_COLOR )
				if( KeyDef_.isCHANGE_NEXT_BLOCK_TYPE( n_key_code, n_modi ) ) {
					// Each display-mode change is saved at once, which also rewrites the high
					// scores.
					switch( enNextBlockType_ ) {
					case NB_COLOR:enNextBlockType_	= ENUM_NEXT_BLOCK.NB_MONO;		break;
					case NB_MONO:enNextBlockType_	= ENUM_NEXT_BLOCK.NB_NONE;		break;
					case NB_NONE:enNextBlockType_	= ENUM_NEXT_BLOCK.NB_COLOR;		break;
					default:
						break;
					}
					
					saveStateToFile();			// ハイスコアファイル保存
				// ブロックの描画モード変更 ( BD_SPEED -> BD_MIDLE -> BD_FULL -> BD_SPEED )
				} else if( KeyDef_.isCHANGE_BLOCK_DRAWING_TYPE( n_key_code, n_modi ) ) {
					switch( enBlockDrawType_ ) {
					case BD_SPEED:enBlockDrawType_	= ENUM_BLOCK_DRAWING.BD_MIDLE;		break;
					case BD_MIDLE:enBlockDrawType_	= ENUM_BLOCK_DRAWING.BD_FULL;		break;
					case BD_FULL:enBlockDrawType_	= ENUM_BLOCK_DRAWING.BD_SPEED;		break;
					default:
						break;
					}

					saveStateToFile();			// ハイスコアファイル保存
				// ブロック影の描画モード変更 ( BS_COLOR -> BS_SHADOW -> BS_NONE -> BS_COLOR )
				} else if( KeyDef_.isCHANGE_SHADOW_BLOCK_TYPE( n_key_code, n_modi ) ) {
					// This cycle covers COLOR, SHADOW and NONE; when CONCAVE was loaded from the
					// file no case matches and the key only saves.
					switch( enBlockShadowType_ ) {
					case BS_COLOR:enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_SHADOW;		break;
					case BS_SHADOW:enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_NONE;		break;
					case BS_NONE:enBlockShadowType_	= ENUM_BLOCK_SHADOW.BS_COLOR;		break;
					default:
						break;
					}

					saveStateToFile();			// ハイスコアファイル保存
				// 移動関連
				} else if( KeyDef_.isLEFT( n_key_code, n_modi ) ) {			// LEFT
					en_key = Tetris15.ENUM_INPUT.KI_LEFT;
				} else if( KeyDef_.isRIGHT( n_key_code, n_modi ) ) {		// RIGHT
					en_key = Tetris15.ENUM_INPUT.KI_RIGHT;
				} else if( KeyDef_.isDOWN( n_key_code, n_modi ) ) {		// DOWN
					en_key = Tetris15.ENUM_INPUT.KI_DOWN;
				// 回転関連
				} else if( KeyDef_.isROTATE_LEFT( n_key_code, n_modi ) ) {		// LEFT
					en_key = Tetris15.ENUM_INPUT.KI_ROTATE_LEFT;
				} else if( KeyDef_.isROTATE_RIGHT( n_key_code, n_modi ) ) {		// RIGHT
					en_key = Tetris15.ENUM_INPUT.KI_ROTATE_RIGHT;
				// フリック
				} else if( KeyDef_.isQUICK_LEFT( n_key_code, n_modi ) ) {		// LEFT
					en_key = Tetris15.ENUM_INPUT.KI_QUICK_LEFT;
				} else if( KeyDef_.isQUICK_RIGHT( n_key_code, n_modi ) ) {		// RIGHT
					en_key = Tetris15.ENUM_INPUT.KI_QUICK_RIGHT;
				} else if( KeyDef_.isQUICK_DOWN( n_key_code, n_modi ) ) {		// DOWN
					en_key = Tetris15.ENUM_INPUT.KI_QUICK_DOWN;
				}

				// Mode keys and unmapped keys leave en_key at KI_NONE, which is still passed on;
				// tetrisUpdate runs only when tetrisInput reports the piece has not settled.
				if( !TetrisObj_.tetrisInput( en_key ) ) {		// trueなら固定化されている
					// キー処理し、固定化されていない場合
					TetrisObj_.tetrisUpdate();					// 更新処理
				}

				// 再描画
				wc.WM_PAINT();
			}
			
			break;

		case GT_PAUSE:						//---------- ポーズ解除 ----------//
			// Only the pause key leaves GT_PAUSE; the caption is reset and the 500 ms fall timer
			// restarts.
			if( KeyDef_.isPAUSE( n_key_code, n_modi ) ) {
				enGameState_				= ENUM_GAME_STATE.GT_GAME;

				WndControl_.setWindowText( strSTATE_CAPTION_TITLE );
				wc.WM_PAINT();	// 再描画

				wc.setTimerPeriod( nDEFAULT_TIMER_NUM );
				wc.startTimer();		// タイマ開始
			}
			
			break;
		default:
			break;
		}
	}


	// WM_KEYUP フリック用
	public void WM_KEYUP( IWindowController wc, int n_key_code, int n_modi ) {
		// フリック用にKI_NONEの明示的な実行が必要
		TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_NONE );
		
		return;
	}
	


	// WM_SIZE(サイズを考慮してセンタリング)
	public void WM_SIZE( IWindowController wc, int n_client_width, int n_client_height ) {
		// ブロック幅、高さをクライアント領域から計算
		nBlockWidth_	= (int)( n_client_width / 10.0f + 0.25 );
		// Cells are the client size over 10 columns and 20 rows, rounded up only from .75: width
		// 263 gives 26.3 + 0.25 = 26.55, cut to 26, while 268 gives 27.05, cut to 27.
		nBlockHeight_	= (int)( n_client_height / 20.0f + 0.25 );

		// クライアント領域はブロック幅、高さの10, 20倍のサイズになる
		int n_width		=  nBlockWidth_ * 10;
		// The window is then set to exact multiples of the cell size, so the field fills the
		// client area with no partial cells.
		int n_height	=  nBlockHeight_ * 20;

		// フォントのポイントを計算
		nFontPt_		= (int)( nBlockHeight_ * fPtRatio_ );
		// The font is 0.36 of the cell height and at least 1 point: 25-pixel cells give 9 points.
		if( nFontPt_ <= 0 )	nFontPt_	= 1;

		// デバッグ、システム用フォント更新
		DebugObjSWT temp = Debug_;
		// Debug_ is rebuilt for the new font size, carrying over both display flags.
		Debug_	= new	DebugObjSWT( WndControl_, nFontPt_ );
		Debug_.setDebugMode( temp.isDebugMode() );
		Debug_.setSysInfoMode( temp.isSysInfoMode() );

		if( Debug_.isDebugMode() ) {
			Debug_.setDebugStr( n_width + " , " + n_height + " ( " + wc.getSystemScreenWidth() + " , " + wc.getSystemScreenHeight() + " )" + "[ " + nFontPt_ + "pt ]" );
		}
		
		// Text offsets need a GC to measure with, so they are recomputed only after a paint has
		// supplied one and otherwise keep their previous values.
		if( BackBufG_ != null ) {
			Font text_font	= new Font( Display.getDefault(), strTEXT_FONT_NAME, nFontPt_, SWT.NONE );		// フォント設定(サイズ)
			BackBufG_.setFont( text_font );

			// スコア表示用フォントの移動幅計算
			Point text_range = BackBufG_.textExtent( strSCORE_TEXT_QUADS );

			// If "QUADS" measures 40 by 14 pixels, the values start 40 + 6 = 46 to the right and
			// the second row sits 14 - 3 = 11 below the first.
			nFontLocateX_		= text_range.x + (int)(text_range.x * 0.15);
			nFontLocateY_		= text_range.y + (int)(-text_range.y * 0.28);

			text_font.dispose();
		}

		// ウインドウの位置を修正（表示画面の真ん中）
		wc.setWindowLocation( (n_client_width - n_width) / 2, (n_client_height - n_height) / 2 );

		// 前と同サイズのサイズへの変更はやめておく(フレームが動いているので'window'resized　を永遠に呼ぶことになる)
		if( (n_client_width == n_width)	&& (n_client_height == n_height) ) {
			// When the client already matches a whole number of cells nothing is resized, which
			// stops setWindowSize from triggering resize messages endlessly.
			return;
		}

		// 変更後のウインドウのサイズを入れる
		wc.setWindowSize( n_width, n_height );

		return;
	}

	////////////////////////////////////////////////////////////////////////////////
	//                          マウスメッセージ処理                                  //
	////////////////////////////////////////////////////////////////////////////////

	// マウス関連     

	/// マウスがゲーム画面内でクリックされた場所
	private Point ptMouseDownPos_		= new Point( 0, 0 );
	/// マウス移動前の場所
	private Point ptMouseBefore_		= new Point( 0, 0 );
	/// マウスクリックされている状態
	private boolean bMouseDown_			= false;
	/// マウスリリースするまでロータリング禁止
	private boolean bRotateLock_		= false;
	/// ドラッグ状態
	private boolean bMouseDrag_			= false;
	/// 現在での移動距離(横方向)
	private int nMouseMovedX_			= 0;
	/// 現在での移動距離(縦方向)
	private int nMouseMovedY_			= 0;

	
	// WM_MOUSEDOWN
	public void WM_MOUSEDOWN( IWindowController wc, Point pt_pos, int n_modi ) {
		// Only left (1) and right (3) buttons start a gesture during play; KI_NONE is sent first,
		// as WM_KEYUP does.
		if( ENUM_GAME_STATE.GT_GAME == enGameState_ ) {
			if( (1 == n_modi) || (3 == n_modi) ) {		// 1が左クリック, 3が右クリック
				TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_NONE );		// 固定化状態の解除

				bMouseDown_		= true;
				// The previous point drives per-event deltas in WM_MOUSEMOVE, and the press point
				// tells a click from a drag in WM_MOUSEUP.
				ptMouseBefore_	= new Point( pt_pos.x, pt_pos.y );
				ptMouseDownPos_	= new Point( pt_pos.x, pt_pos.y );
			}
		}
		
		return;
	}

	
	// WM_MOUSEMOVE ブロックを動かす処理
	public void WM_MOUSEMOVE( IWindowController wc, Point pt_pos, int n_modi ) {
		// マウスがゲーム画面上にあってかつマウスのクリックが発動中
		if( (ENUM_GAME_STATE.GT_GAME == enGameState_)	&& bMouseDown_ ) {
			if( Debug_.isDebugMode() )	Debug_.updateDebugStr();		// デバッグメッセージ

			boolean b_finish	= false;

			// 前回のクリック位置からの距離
			int n_moved_x, n_moved_y;
			// 移動処理を行う判定範囲(ドラッグ)
			int n_drag_width, n_drag_down, n_drag_rotate;
			// 移動処理を行う判定範囲(縦、横方向)
			int n_move_width, n_move_height;

			// Deltas are measured from the previous move event, not from the press point.
			n_moved_x	= pt_pos.x - ptMouseBefore_.x;
			n_moved_y	= pt_pos.y - ptMouseBefore_.y;

			// Drag thresholds scale with the client size: at 250 by 500, a horizontal drag needs
			// 250 / 30 = 8 pixels, a downward drag 500 / 50 = 10 and an upward rotate 500 / 90 = 5
			// in one event, with floors of 3, 2 and 3.
			n_drag_width	= wc.getClientSize().width / nDRAG_DEVIDE_WIDTH;
			n_drag_down		= wc.getClientSize().height / nDRAG_DEVIDE_DOWN;
			n_drag_rotate	= wc.getClientSize().height / nDRAG_DEVIDE_ROTATE;
			if( 3 > n_drag_width )		n_drag_width	= 3;
			if( 3 > n_drag_rotate )		n_drag_rotate	= 3;
			if( 2 > n_drag_down )		n_drag_down		= 2;
			// Step sizes for the accumulated movement: at 250 by 500, 250 / 25 = 10 pixels per
			// column and 500 / 35 = 14 pixels per row, never below 1.
			n_move_width	= wc.getClientSize().width / nMOVE_DEVIDE_WIDTH;
			n_move_height	= wc.getClientSize().height / nMOVE_DEVIDE_HEIGHT;
			if( 1 > n_move_width )	n_move_width	= 1;
			if( 1 > n_move_height )	n_move_height	= 1;

			// The totals add up across events, lose one step each time a step is applied, and are
			// cleared only on release.
			nMouseMovedX_	+= n_moved_x;
			nMouseMovedY_	+= n_moved_y;

			// ドラッグ処理
			if( n_drag_down <= n_moved_y ) {
				// キー処理
				b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_QUICK_DOWN );
			} else if( -n_drag_width >= n_moved_x ) {
				// A fast horizontal drag locks rotation for the rest of the press.
				bRotateLock_	= true;
				// キー処理
				b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_QUICK_LEFT );		
			} else if( n_drag_width <= n_moved_x ) {
				bRotateLock_	= true;
				// キー処理
				b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_QUICK_RIGHT );		
			} else if( -n_drag_rotate >= n_moved_y ) {
				if( !bRotateLock_ ) {
					// MouseKey処理
					if( 1 == n_modi ) {				// 左クリック(ローテートライト)
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_ROTATE_RIGHT );
					} else if( 3 == n_modi ) {		// 右クリック(ローテートレフト)
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_ROTATE_LEFT );
					}
				}
				// Rotation fires at most once per press, left button rotating right and right
				// button rotating left; the lock then ignores further upward drags until release.
				bRotateLock_	= true;
			} else {
				// フリック処理(カスケード仕様)
				if( nMouseMovedY_ > n_move_height ) {		// Down 累積count
					// Only one step is applied per event; an accumulated 30 with a 14-pixel step
					// moves down once now and leaves 16 for later events.
					nMouseMovedY_	-= n_move_height;
					// キー処理
					b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_DOWN );																				
				} else if( -n_move_width > nMouseMovedX_ ) {
					// A sideways step also needs this event's x motion to exceed its y motion, so
					// a mainly vertical event does not slide the piece.
					if( Math.abs( n_moved_y ) < Math.abs( n_moved_x ) ) {			// ｙに対してｘが大きい場合にスライドみなすためのとりあえずの対応
						nMouseMovedX_	+= n_move_width;		// LEFT
						bRotateLock_	= true;
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_LEFT );
					}				
				} else if( n_move_width < nMouseMovedX_ ) {
					if( Math.abs( n_moved_y ) < Math.abs( n_moved_x ) ) {			// ｙに対してｘが大きい場合にスライドみなすためのとりあえずの対応
						nMouseMovedX_	-= n_move_width;		// RIGHT
						bRotateLock_	= true;
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_RIGHT );
					}
				}
			}

			// マウスクリック前の位置を更新
			ptMouseBefore_	= new	Point( pt_pos.x, pt_pos.y );

			// Same rule as the keyboard: tetrisUpdate runs only when the input did not settle the
			// piece.
			if( !b_finish ) {					// 固定化されていない場合
				TetrisObj_.tetrisUpdate();		// 更新処理
			}
			// 再描画
			wc.WM_PAINT();
		}

		return;
	}

	
	// WM_MOUSEUP ブロックを回したり、動かしたり、落としたりの処理
	public void WM_MOUSEUP( IWindowController wc, Point pt_pos, int n_modi ) {
		boolean	b_finish;

		// The press was ignored at the title, so any release there starts a game through
		// WM_KEYDOWN with code 0.
		if( ENUM_GAME_STATE.GT_TITLE == enGameState_ ) {
			WM_KEYDOWN( wc, 0, 0 );		// ゲームスタート
		} else if( ENUM_GAME_STATE.GT_GAME == enGameState_ ) {
			// Manhattan distance from the press point; under 6 pixels counts as a click, so moving
			// 3 right and 2 down (5) still clicks.
			int n_no_moved = Math.abs( pt_pos.x - ptMouseDownPos_.x ) + Math.abs( pt_pos.y - ptMouseDownPos_.y );
		
			// マウスがゲーム画面上にあってかつマウスのクリックが発動中
			if(	bMouseDown_						// マウスクリックあり
				&& (n_no_moved < 6) ) {			// 微少な距離移動のみクリックとみなす
				if( 1 == n_modi ) {				// 左クリック
					// キー処理
					b_finish = false;

					// Left-click zones split the 10 columns: the left 3.5 move left, the right 3.5
					// move right, and the middle 3 rotate left in the upper 10 rows or step down
					// below; with 25-pixel cells the middle is x 87.5 to 162.5.
					if( (pt_pos.x >= 0)	&& (pt_pos.x < nBlockWidth_ * 3.5) ) {				// 左側
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_LEFT );		
					} else if( (nBlockWidth_ * 3.5 <= pt_pos.x)	&& (pt_pos.x < nBlockWidth_ * 6.5) ) {		// 真ん中の辺り
						if( (pt_pos.y >= 0) && (pt_pos.y < nBlockHeight_ * 10) ) {				// 真ん中の高い範囲
							if( !bRotateLock_ ) {
								// キー処理
								b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_ROTATE_LEFT );		
							}
						} else {																// 真ん中の低い範囲
							if( !bMouseDrag_ ) {
								// キー処理
								b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_DOWN );		
							}
						}
					} else if( (nBlockWidth_ * 6.5 <= pt_pos.x)	&& (pt_pos.x < nBlockWidth_ * 10) ) {		// 右側
						// キー処理
						b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_RIGHT );		
					}

					if( !b_finish ) {					// 固定化されていない場合
						TetrisObj_.tetrisUpdate();		// 更新処理
					}
					// 再描画
					wc.WM_PAINT();
				} else if( 3 == n_modi ) {		// 右クリック(ローテートライト)
					// A right click acts only in the upper middle zone, rotating right; elsewhere
					// it does nothing.
					if( (nBlockWidth_ * 3.5 <= pt_pos.x)	&& (pt_pos.x < nBlockWidth_ * 6.5)
						&& (pt_pos.y >= 0)			&& (pt_pos.y < nBlockHeight_ * 10) ) {		// 真ん中の辺り＆高い範囲
						if( !bRotateLock_ ) {
							// キー処理
							b_finish = TetrisObj_.tetrisInput( Tetris15.ENUM_INPUT.KI_ROTATE_RIGHT );

							if( !b_finish ) {					// 固定化されていない場合
								TetrisObj_.tetrisUpdate();		// 更新処理
							}
							// 再描画
							wc.WM_PAINT();
						}   			
					}
				}
			}

			// マウスクリックの状態を戻す
			bMouseDown_				= false;
			// Gesture state is reset on every release during play, click or not, so the next press
			// starts clean.
			bRotateLock_			= false;
			bMouseDrag_				= false;
			nMouseMovedX_			= 0;
			nMouseMovedY_			= 0;
		}

		return;
	}


	// ビューのコントロール作成(フレームに描画処理を任せる)
	public void createPartControl( Composite parent ) {
		// This view is passed as the message handler, so the frame's events arrive as the WM_
		// methods above.
		new AppEclipsePluginFrameSWT16( parent, this );
	}

	// フォーカス設定(処理なし)
	public void setFocus() {
	}

}
