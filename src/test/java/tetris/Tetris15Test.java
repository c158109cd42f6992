/*
 * Checks the engine's rules by driving it only through its public calls and recording every
 * callback it makes. The instance initializer installs a recorder that answers each random request
 * with nShape, and stores each score, fixed-block value, drawn cell, next-block report and game
 * end in fields. The helpers start, input and dropAt push the engine forward, then draw it, so the
 * tests can read the 20 x 10 grids. JUnit makes a new instance for each test, so the recorded
 * state always starts empty.
 */
package tetris;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tetris.Tetris15.ENUM_COLOR_TYPE;
import tetris.Tetris15.ENUM_INPUT;

/**
 * The engine's rules, through its public calls, with a program that records what it is given.
 */
public class Tetris15Test {

	static final int I = 0, O = 1;

	int nShape = O;
	List<Integer> fixed = new ArrayList<Integer>();
	List<int[]> scores = new ArrayList<int[]>();
	int nGameEnds = 0;
	/**
	 * Indexed [row][column], and only DrawBlockRect writes here, so a cell keeps its last drawn
	 * value until it is drawn again.
	 */
	int[][] color = new int[20][10];
	ENUM_COLOR_TYPE[][] type = new ENUM_COLOR_TYPE[20][10];
	Tetris15.IBlockInfo next;
	int nNextColor;

	Tetris15 tetris = new Tetris15();

	{
		tetris.tetrisSetProgram(new Tetris15.IAppFunctions() {
			public int GetRandom(int n_num) {
				// Fails the test if the engine ever asks for a range other than seven shapes.
				assertEquals(7, n_num);
				return nShape;
			}

			public void UpdateScore(int n_line, int n_quads) {
				scores.add(new int[] { n_line, n_quads });
			}

			public void FixedBlock(int n_clear_lines) {
				fixed.add(n_clear_lines);
			}

			public void DrawBlockRect(int n_x, int n_y, int n_color, ENUM_COLOR_TYPE en_type) {
				color[n_y][n_x] = n_color;
				type[n_y][n_x] = en_type;
			}

			public void DrawNextBlock(Tetris15.IBlockInfo block_info, int n_color) {
				next = block_info;
				nNextColor = n_color;
			}

			public void GameEnd() {
				nGameEnds++;
			}
		});
	}

	void start(int n_shape) {
		nShape = n_shape;
		tetris.tetrisInit();
		tetris.tetrisUpdate();
		draw();
	}

	void draw() {
		tetris.tetrisDrawBlocks();
	}

	/**
	 * Returns only the last call's result; an update is skipped after an input that fixed the
	 * block, and the grid is drawn once at the end.
	 */
	boolean input(ENUM_INPUT en, int n_times) {
		boolean b_fixed = false;
		for (int n = 0; n < n_times; n++) {
			b_fixed = tetris.tetrisInput(en);
			if (!b_fixed) {
				tetris.tetrisUpdate();
			}
		}
		draw();
		return b_fixed;
	}

	/** Drops the falling block with its left edge at column n_x, as a player would. */
	void dropAt(int n_x) {
		// Quick left first puts the left edge at column 0, so n_x right steps land it at column
		// n_x.
		input(ENUM_INPUT.KI_QUICK_LEFT, 1);
		input(ENUM_INPUT.KI_RIGHT, n_x);
		assertTrue(input(ENUM_INPUT.KI_QUICK_DOWN, 1));
		// Input is held after a fix until KI_NONE is seen, so this releases it for the next block.
		input(ENUM_INPUT.KI_NONE, 1);
	}

	void assertCells(ENUM_COLOR_TYPE en, int n_y, int... n_xs) {
		for (int n_x : n_xs) {
			assertEquals("(" + n_x + ", " + n_y + ")", en, type[n_y][n_x]);
		}
	}

	/**
	 * Counts the nonzero bytes of the value; the tests read the FixedBlock value as one nonzero
	 * byte per cleared row, for example 0x0101 gives 2.
	 */
	static int countBytes(int n_lines) {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			n += ((n_lines >> (i * 8)) & 0xFF) > 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aBlockFixesWhereItLandsAndTheNextEnters() {
		start(O);
		// Starting reports a score of zero lines and zero quads once.
		assertArrayEquals(new int[] { 0, 0 }, scores.get(0));
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_SHADOW, 19, 4, 5);
		assertEquals(2, color[0][4]);
		tetris.tetrisDrawNextBlock();
		assertEquals(2, next.getWidth());
		assertEquals(2, next.getHeight());
		assertEquals(2, nNextColor);

		// The O enters on rows 0-1, so 18 ticks bring it to rows 18-19 without fixing, and the
		// 19th tick fixes it.
		for (int n = 0; n < 18; n++) {
			assertTrue(tetris.tetrisTimer());
		}
		assertTrue(fixed.isEmpty());
		assertTrue(tetris.tetrisTimer());
		draw();
		assertEquals(Integer.valueOf(0), fixed.get(0));
		assertCells(ENUM_COLOR_TYPE.CT_FIXED, 19, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_FIXED, 18, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_SHADOW, 17, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_NONE, 15, 4, 5);
	}

	@Test
	public void fullRowsAreClearedCountedAndFourAtOnceMakeAQuad() {
		start(O);
		// The first four drops fill columns 0-7 of rows 18-19, and the fifth stacks on rows 16-17,
		// so no row is full yet.
		for (int n_x : new int[] { 0, 2, 4, 6, 0 }) {
			dropAt(n_x);
		}
		assertEquals(1, scores.size());
		// Columns 8-9 complete rows 18 and 19, giving two cleared rows and score {2, 0}.
		dropAt(8);
		assertEquals(2, countBytes(fixed.get(fixed.size() - 1)));
		assertArrayEquals(new int[] { 2, 0 }, scores.get(1));
		// the block above the cleared rows moved down into them
		assertCells(ENUM_COLOR_TYPE.CT_FIXED, 19, 0, 1);
		assertCells(ENUM_COLOR_TYPE.CT_NONE, 19, 2, 9);
		assertCells(ENUM_COLOR_TYPE.CT_NONE, 17, 0, 1);

		// The lists are not cleared, so only their last entries are read after this.
		start(I);
		for (int n_x = 0; n_x < 10; n_x++) {
			input(ENUM_INPUT.KI_DOWN, 1);
			input(ENUM_INPUT.KI_ROTATE_RIGHT, 1);
			dropAt(n_x);
		}
		assertEquals(4, countBytes(fixed.get(fixed.size() - 1)));
		assertArrayEquals(new int[] { 4, 1 }, scores.get(scores.size() - 1));
		for (int n_y = 0; n_y < 20; n_y++) {
			assertNotEquals(ENUM_COLOR_TYPE.CT_FIXED, type[n_y][0]);
		}
	}

	@Test
	public void aBlockedEntryEndsTheGameAndLeavesTheField() {
		start(O);
		// Nine O's fill column 4 from row 2 down, and the tenth fixes on rows 0-1, so the next
		// block has nowhere to enter.
		for (int n = 0; n < 9; n++) {
			dropAt(4);
		}
		assertEquals(0, nGameEnds);
		dropAt(4);
		assertEquals(1, nGameEnds);
		assertFalse(tetris.tetrisTimer());
		assertFalse(input(ENUM_INPUT.KI_QUICK_DOWN, 1));
		assertEquals(1, nGameEnds);
		for (int n_y = 0; n_y < 20; n_y++) {
			assertCells(ENUM_COLOR_TYPE.CT_FIXED, n_y, 4, 5);
		}
	}

	@Test
	public void movesAndTurnsThatDoNotFitAreRefused() {
		start(I);
		// a turn that would leave the top of the field
		input(ENUM_INPUT.KI_ROTATE_RIGHT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 3, 4, 5, 6);
		input(ENUM_INPUT.KI_QUICK_LEFT, 1);
		input(ENUM_INPUT.KI_LEFT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 0, 1, 2, 3);
		input(ENUM_INPUT.KI_QUICK_RIGHT, 1);
		input(ENUM_INPUT.KI_RIGHT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 6, 7, 8, 9);
		dropAt(0);

		// turns that would overlap the fixed row below, in both directions
		input(ENUM_INPUT.KI_QUICK_LEFT, 1);
		input(ENUM_INPUT.KI_DOWN, 17);
		input(ENUM_INPUT.KI_ROTATE_RIGHT, 1);
		input(ENUM_INPUT.KI_ROTATE_LEFT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 17, 0, 1, 2, 3);
		assertFalse(input(ENUM_INPUT.KI_DOWN, 1));
		assertTrue(input(ENUM_INPUT.KI_DOWN, 1));
		assertCells(ENUM_COLOR_TYPE.CT_FIXED, 18, 0, 1, 2, 3);

		// a slide stops at fixed cells
		input(ENUM_INPUT.KI_NONE, 1);
		input(ENUM_INPUT.KI_QUICK_RIGHT, 1);
		// Row 18 holds fixed cells at columns 0-3, so the slide left stops at column 4.
		input(ENUM_INPUT.KI_DOWN, 18);
		input(ENUM_INPUT.KI_QUICK_LEFT, 1);
		input(ENUM_INPUT.KI_LEFT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 18, 4, 5, 6, 7);
	}

	@Test
	public void afterAnInputFixesTheBlockInputWaitsForNone() {
		start(O);
		assertTrue(input(ENUM_INPUT.KI_QUICK_DOWN, 1));
		// The block has already fixed and input is held, so this quick down and the left move
		// below do nothing.
		assertFalse(input(ENUM_INPUT.KI_QUICK_DOWN, 1));
		input(ENUM_INPUT.KI_LEFT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 4, 5);
		assertCells(ENUM_COLOR_TYPE.CT_FIXED, 18, 4, 5);
		input(ENUM_INPUT.KI_NONE, 1);
		input(ENUM_INPUT.KI_LEFT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 3, 4);
		// the timer's fixing does not lock input
		input(ENUM_INPUT.KI_DOWN, 16);
		assertTrue(tetris.tetrisTimer());
		input(ENUM_INPUT.KI_RIGHT, 1);
		assertCells(ENUM_COLOR_TYPE.CT_FALLING, 0, 5, 6);
	}

	@Test
	public void grayOutGoesRowByRowFromTheBottom() {
		start(O);
		// Nine O's fill columns 0-1 from row 2 to row 19.
		for (int n = 0; n < 9; n++) {
			dropAt(0);
		}
		// The argument counts rows up from the bottom: 0 grays row 19, 1 grays row 18 and 17 grays
		// row 2, and only fixed cells turn to 8.
		tetris.tetrisToGrayBlocks(0);
		draw();
		assertEquals(8, color[19][0]);
		assertEquals(2, color[18][0]);
		assertEquals(0, color[19][2]);
		tetris.tetrisToGrayBlocks(1);
		tetris.tetrisToGrayBlocks(17);
		draw();
		assertEquals(8, color[18][1]);
		assertEquals(8, color[2][0]);
		assertEquals(2, color[3][0]);
	}
}
