/*
 * Runs a falling-block game on a 10 by 20 grid of colour numbers. tetrisInit clears the field and
 * brings in the first block, tetrisTimer lowers the block one row or fixes it, and tetrisInput
 * moves, turns, slides or drops it. Fixing writes the block into the field, removes full rows,
 * reports them and the totals through IAppFunctions, and spawns the next block, which ends the
 * game when it overlaps. tetrisSetProgram must come before tetrisInit, and the caller pulls
 * drawing through tetrisDrawBlocks and tetrisDrawNextBlock.
 */
package tetris;

/**
 * The game engine: a field 10 cells wide and 20 high, the falling block, its shadow and the next
 * block. The program drives it with tetrisInit, tetrisTimer and tetrisInput, and it calls back
 * through IAppFunctions to draw, to score and to end the game.
 * <p>
 * ゲームエンジン（フィールド、落下ブロック、影、次ブロック）
 */
public class Tetris15 {

	/** 入力列挙子 */
	public static enum ENUM_INPUT {
		/**
		 * Only this value clears the lock that a drop or a fixing KI_DOWN sets.
		 */
		KI_NONE,			/**< 入力無し（入力ロックの解除） */
		KI_LEFT,			/**< 左移動 */
		KI_RIGHT,			/**< 右移動 */
		KI_DOWN,			/**< 下移動 */
		KI_ROTATE_LEFT,		/**< 左回転 */
		KI_ROTATE_RIGHT,	/**< 右回転 */
		KI_QUICK_LEFT,		/**< 左端まで移動 */
		KI_QUICK_RIGHT,		/**< 右端まで移動 */
		KI_QUICK_DOWN,		/**< 落下して固定 */
	};

	/** ブロック描画種類列挙子 */
	public static enum ENUM_COLOR_TYPE {
		CT_NONE,		/**< 空き */
		CT_FIXED,		/**< 固定ブロック */
		CT_SHADOW,		/**< 落下予想（影）ブロック */
		CT_FALLING,		/**< 落下中ブロック */
	};

	/**
	 * ゲームプログラムが実現する機能
	 */
	public interface IAppFunctions {
		/** 0 以上 n_num 未満のランダムな値 */
		abstract public int GetRandom( int n_num );
		/** 消去ライン数、クアッド数の累計 */
		abstract public void UpdateScore( int n_line, int n_quads );
		/** ブロック固定時 消去したラインを 1 byte に 1 ラインずつ */
		abstract public void FixedBlock( int n_clear_lines );
		/**
		 * Called once per cell with a field column and row; n_color is 0 for empty, 1 to 7 for a
		 * block colour, 8 for grey.
		 */
		abstract public void DrawBlockRect( int n_x, int n_y, int n_color, ENUM_COLOR_TYPE en_type );
		abstract public void DrawNextBlock( IBlockInfo block_info, int n_color );
		abstract public void GameEnd();
	}

	/**
	 * ブロック形状（外接矩形）
	 */
	public interface IBlockInfo {
		abstract public int getWidth();
		abstract public int getHeight();
		/** ブロックのあるセルで 0 より大きい */
		abstract public int getBlockSel( int n_y, int n_x );
	}

	/// フィールド幅
	private static final int	nFIELD_WIDTH	= 10;
	/// フィールド高さ
	private static final int	nFIELD_HEIGHT	= 20;
	/// ゲームオーバーの灰色
	private static final int	nGRAY_COLOR		= 8;

	/// ブロック形状 7 種類 ( 色 1 ～ 7 )
	private static final int[][][]	nBLOCK_SHAPES = new int[][][]{
		{ { 1, 1, 1, 1 } },					// I
		{ { 1, 1 }, { 1, 1 } },				// O
		{ { 0, 1, 0 }, { 1, 1, 1 } },		// T
		{ { 0, 1, 1 }, { 1, 1, 0 } },		// S
		{ { 1, 1, 0 }, { 0, 1, 1 } },		// Z
		{ { 1, 0, 0 }, { 1, 1, 1 } },		// J
		{ { 0, 0, 1 }, { 1, 1, 1 } },		// L
	};

	/**
	 * ブロック（形状と色）
	 */
	private static class Block implements IBlockInfo {
		/**
		 * Indexed [row][column]; only read, never written, since rotate builds a new array, so the
		 * shared shape tables stay unchanged.
		 */
		int[][]	nCells_;
		int		nColor_;

		Block( int[][] n_cells, int n_color ) {
			nCells_	= n_cells;
			nColor_	= n_color;
		}

		public int getWidth()	{	return nCells_[ 0 ].length;	}
		public int getHeight()	{	return nCells_.length;	}
		public int getBlockSel( int n_y, int n_x )	{	return nCells_[ n_y ][ n_x ];	}

		// 回転したブロック ( b_right : 時計回り )
		Block rotate( boolean b_right ) {
			// Width and height swap. Clockwise, new row y is old column y read from the bottom up:
			// T {{0,1,0},{1,1,1}} becomes {{1,0},{1,1},{1,0}}.
			int[][] n_cells = new int[ getWidth() ][ getHeight() ];
			for( int n_y = 0; n_y < getWidth(); ++n_y ) {
				for( int n_x = 0; n_x < getHeight(); ++n_x ) {
					n_cells[ n_y ][ n_x ] = b_right ? nCells_[ getHeight() - 1 - n_x ][ n_y ] : nCells_[ n_x ][ getWidth() - 1 - n_y ];
				}
			}
			return new Block( n_cells, nColor_ );
		}
	}

	/**
	 * Must be set before tetrisInit, which already calls UpdateScore and GetRandom.
	 */
	private IAppFunctions	AppFunctions_;
	/// フィールド ( 0 : 空き, 1 ～ 8 : 色 )
	private int[][]	nField_		= new int[ nFIELD_HEIGHT ][ nFIELD_WIDTH ];
	/// 落下中ブロックと位置(外接矩形の左上)
	private Block	Block_;
	/**
	 * Top-left of the block's bounding rectangle; its 0 cells may lie outside the field.
	 */
	private int		nBlockX_;
	private int		nBlockY_;
	/// 次ブロック
	private Block	NextBlock_;
	/// 影の Y 位置
	private int		nShadowY_;
	/// 消去ライン数、クアッド数の累計
	private int		nLines_;
	private int		nQuads_;
	/// 入力で固定した後 KI_NONE まで入力を受け付けない
	private boolean	bInputLock_;
	/// ゲームオーバー
	private boolean	bGameOver_;

	public void tetrisSetProgram( IAppFunctions app_functions ) {
		AppFunctions_	= app_functions;
	}

	// ゲーム初期化
	public void tetrisInit() {
		nField_		= new int[ nFIELD_HEIGHT ][ nFIELD_WIDTH ];
		nLines_		= 0;
		nQuads_		= 0;
		bInputLock_	= false;
		bGameOver_	= false;
		AppFunctions_.UpdateScore( nLines_, nQuads_ );

		// The first draw fills NextBlock_, which nextBlock then moves into play while drawing
		// another one for the preview.
		NextBlock_	= newBlock();
		nextBlock();
	}

	// 更新処理 (影の位置)
	public void tetrisUpdate() {
		// Walks down while the block still fits one row lower, so nShadowY_ is where a drop would
		// stop. Only this method sets it, so after a sideways move or turn the shadow is stale
		// until it runs again.
		nShadowY_	= nBlockY_;
		while( isFit( Block_, nBlockX_, nShadowY_ + 1 ) ) {
			++nShadowY_;
		}
	}

	/**
	 * 落下処理
	 * 
	 * @return フィールドが変わった場合 true
	 */
	public boolean tetrisTimer() {
		if( bGameOver_ )	return false;

		// True whenever the block moved or was fixed; false only after game over.
		if( isFit( Block_, nBlockX_, nBlockY_ + 1 ) ) {
			++nBlockY_;
		} else {
			fixBlock();
		}
		return true;
	}

	/**
	 * 入力処理
	 * 
	 * @return この入力でブロックを固定した場合 true
	 */
	public boolean tetrisInput( ENUM_INPUT en_input ) {
		if( ENUM_INPUT.KI_NONE == en_input ) {
			bInputLock_	= false;
			return false;
		}
		// While locked every other input is dropped, so a held down key that fixed one block does
		// not push the next one at once.
		if( bInputLock_ || bGameOver_ )	return false;

		switch( en_input ) {
		case KI_LEFT:			move( Block_, -1, 0 );	break;
		case KI_RIGHT:			move( Block_, 1, 0 );	break;
		// A turn is tried in place only; if the turned shape does not fit, nothing changes.
		case KI_ROTATE_LEFT:	move( Block_.rotate( false ), 0, 0 );	break;
		case KI_ROTATE_RIGHT:	move( Block_.rotate( true ), 0, 0 );	break;
		case KI_QUICK_LEFT:		while( move( Block_, -1, 0 ) );	break;
		case KI_QUICK_RIGHT:	while( move( Block_, 1, 0 ) );	break;
		case KI_DOWN:
			// A down step that fails fixes the block at once instead of waiting for the timer.
			if( !move( Block_, 0, 1 ) ) {
				fixBlock();
				bInputLock_	= true;
			}
			break;
		case KI_QUICK_DOWN:
			while( move( Block_, 0, 1 ) );
			fixBlock();
			bInputLock_	= true;
			break;
		default:
			break;
		}
		// The lock was false on entry, so true here means this call fixed the block.
		return bInputLock_;
	}

	// フィールド描画 ( 空き、固定 → 影 → 落下中 )
	public void tetrisDrawBlocks() {
		for( int n_y = 0; n_y < nFIELD_HEIGHT; ++n_y ) {
			for( int n_x = 0; n_x < nFIELD_WIDTH; ++n_x ) {
				AppFunctions_.DrawBlockRect( n_x, n_y, nField_[ n_y ][ n_x ], (0 == nField_[ n_y ][ n_x ]) ? ENUM_COLOR_TYPE.CT_NONE : ENUM_COLOR_TYPE.CT_FIXED );
			}
		}
		if( bGameOver_ )	return;

		// Shadow first, so the falling block paints over it where they overlap.
		drawBlock( nShadowY_, ENUM_COLOR_TYPE.CT_SHADOW );
		drawBlock( nBlockY_, ENUM_COLOR_TYPE.CT_FALLING );
	}

	// 次ブロック描画
	public void tetrisDrawNextBlock() {
		AppFunctions_.DrawNextBlock( NextBlock_, NextBlock_.nColor_ );
	}

	// ゲームオーバー後 n_step ( 0 ～ 19 ) 番目のライン(下から)の固定ブロックを灰色に
	public void tetrisToGrayBlocks( int n_step ) {
		// n_step 0 is the bottom row 19; values outside 0 to 19 index outside the field and throw.
		int n_y = nFIELD_HEIGHT - 1 - n_step;
		for( int n_x = 0; n_x < nFIELD_WIDTH; ++n_x ) {
			if( 0 < nField_[ n_y ][ n_x ] ) {
				nField_[ n_y ][ n_x ]	= nGRAY_COLOR;
			}
		}
	}

	private Block newBlock() {
		int n_type = AppFunctions_.GetRandom( nBLOCK_SHAPES.length );
		return new Block( nBLOCK_SHAPES[ n_type ], n_type + 1 );
	}

	// 次ブロックを上の真ん中に出す 重なればゲームオーバー
	private void nextBlock() {
		Block_		= NextBlock_;
		// Integer centring: width 4 or 3 starts at column 3, width 2 at column 4.
		nBlockX_	= (nFIELD_WIDTH - Block_.getWidth()) / 2;
		nBlockY_	= 0;
		NextBlock_	= newBlock();

		// Game over is decided only here, when a new block overlaps at its start row.
		if( !isFit( Block_, nBlockX_, nBlockY_ ) ) {
			bGameOver_	= true;
			AppFunctions_.GameEnd();
			return;
		}
		tetrisUpdate();
	}

	// ブロックがフィールド内の空きに収まるか
	private boolean isFit( Block block, int n_block_x, int n_block_y ) {
		for( int n_y = 0; n_y < block.getHeight(); ++n_y ) {
			for( int n_x = 0; n_x < block.getWidth(); ++n_x ) {
				// Empty cells of the rectangle never block; bounds are checked before nField_ is
				// indexed, so an off-field cell returns false rather than throwing.
				if( 0 == block.getBlockSel( n_y, n_x ) )	continue;
				int n_field_x = n_block_x + n_x, n_field_y = n_block_y + n_y;
				if( (n_field_x < 0) || (n_field_x >= nFIELD_WIDTH) || (n_field_y < 0) || (n_field_y >= nFIELD_HEIGHT)
					|| (0 != nField_[ n_field_y ][ n_field_x ]) ) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 収まる場合だけ移動(回転)する 回転は外接矩形の中心を保つ
	 * 
	 * @return 移動した場合 true
	 */
	private boolean move( Block block, int n_dx, int n_dy ) {
		int n_x = nBlockX_ + n_dx + (Block_.getWidth() - block.getWidth()) / 2;
		int n_y = nBlockY_ + n_dy + (Block_.getHeight() - block.getHeight()) / 2;
		if( !isFit( block, n_x, n_y ) )	return false;

		Block_		= block;
		nBlockX_	= n_x;
		nBlockY_	= n_y;
		return true;
	}

	// ブロック固定、ライン消去、次ブロック
	private void fixBlock() {
		int n_clear_lines = 0, n_count = 0;

		for( int n_y = 0; n_y < Block_.getHeight(); ++n_y ) {
			for( int n_x = 0; n_x < Block_.getWidth(); ++n_x ) {
				if( 0 < Block_.getBlockSel( n_y, n_x ) ) {
					nField_[ nBlockY_ + n_y ][ nBlockX_ + n_x ]	= Block_.nColor_;
				}
			}
		}

		// 揃ったラインを消し、上のラインを下げる 消したラインは下から数えた番号 (1 ～ 20) を 1 byte ずつ
		for( int n_y = nFIELD_HEIGHT - 1; n_y >= 0; --n_y ) {
			boolean b_full = true;
			for( int n_x = 0; n_x < nFIELD_WIDTH; ++n_x ) {
				if( 0 == nField_[ n_y ][ n_x ] )	b_full = false;
			}
			if( b_full ) {
				// Numbers a removed row from the bottom as it was before any shift: after k
				// removals rows above have dropped k places, so n_count is added back. Rows 19 and
				// 18 full give 1 in the low byte, then old row 18, now at 19, gives 20 - 19 + 1 =
				// 2, so 0x0201.
				n_clear_lines	|= (nFIELD_HEIGHT - n_y + n_count) << (n_count * 8);
				++n_count;
				// Moves the row references above n_y down one, overwriting the full row; arraycopy
				// copes with the overlap.
				System.arraycopy( nField_, 0, nField_, 1, n_y );
				// Rows 0 and 1 now share one array, so row 0 needs its own or both would change
				// together.
				nField_[ 0 ]	= new int[ nFIELD_WIDTH ];
				// Cancels the loop's decrement so the row that moved into n_y is tested too.
				++n_y;		// 下がってきたラインをもう一度
			}
		}

		// Reported on every fix, 0 when no row went; the score is only updated after a removal.
		AppFunctions_.FixedBlock( n_clear_lines );
		if( 0 < n_count ) {
			nLines_	+= n_count;
			if( 4 == n_count )	++nQuads_;
			AppFunctions_.UpdateScore( nLines_, nQuads_ );
		}

		nextBlock();
	}

	/**
	 * The row is a parameter so the same cells serve the shadow and the falling block.
	 */
	private void drawBlock( int n_block_y, ENUM_COLOR_TYPE en_type ) {
		for( int n_y = 0; n_y < Block_.getHeight(); ++n_y ) {
			for( int n_x = 0; n_x < Block_.getWidth(); ++n_x ) {
				if( 0 < Block_.getBlockSel( n_y, n_x ) ) {
					AppFunctions_.DrawBlockRect( nBlockX_ + n_x, n_block_y + n_y, Block_.nColor_, en_type );
				}
			}
		}
	}
}
