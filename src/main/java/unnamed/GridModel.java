package unnamed;

/**
 * Chinese chess (cờ tướng) rules on a 16x16 board: the 9x10 playing area
 * covers columns 3..11 and rows 3..12, red (tag 8) at the bottom moves first,
 * black (tag 16) at the top. A piece is its side's tag + 1 + its kind:
 * 0 general, 1 advisor, 2 elephant, 3 horse, 4 chariot, 5 cannon, 6 soldier.
 * A move is from + to * 256.
 */
public final class GridModel {
	public static final String[] presets = {
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR" };

	public byte[] cells = new byte[256];
	/* side to move: 0 red, 1 black */
	public int turn;
	/* moves since the start or the last capture */
	public int moveCount;
	/* positions since the last capture, and whether the move that led there gave check */
	private long[] keys = new long[256];
	private boolean[] checks = new boolean[256];
	private int historySize;

	static {
		Static.regClass(38);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}

	public static int cellAt(int col, int row) {
		return col + (row << 4);
	}

	public static int col(int cell) {
		return cell & 15;
	}

	public static int row(int cell) {
		return cell >> 4;
	}

	public static int mirror(int cell) {
		return 254 - cell;
	}

	public static boolean isValid(int cell) {
		return cell >= 0 && cell < 256 && col(cell) >= 3 && col(cell) <= 11 && row(cell) >= 3 && row(cell) <= 12;
	}

	public static int getFrom(int move) {
		return move & 255;
	}

	public static int getTo(int move) {
		return move >> 8;
	}

	public static int moveOf(int from, int to) {
		return from + (to << 8);
	}

	public static int turnMask(int turn) {
		return turn == 0 ? 8 : 16;
	}

	public final void load(String preset) {
		for (int i = 0; i < 256; i++)
			cells[i] = 0;
		int col = 3;
		int row = 3;
		for (int i = 0; i < preset.length(); i++) {
			char c = preset.charAt(i);
			if (c == '/') {
				col = 3;
				row++;
			} else if (c >= '1' && c <= '9') {
				col += c - '0';
			} else {
				int side = c >= 'a' ? 16 : 8;
				cells[cellAt(col++, row)] = (byte) (side + 1 + "kabnrcp".indexOf(Character.toLowerCase(c)));
			}
		}
		turn = 0;
		moveCount = 0;
		historySize = 0;
		record(false);
	}

	public final boolean isOwnPiece(int move) {
		return (cells[getFrom(move)] & turnMask(turn)) != 0;
	}

	/* Plays the move if it is legal for the side to move. */
	public final boolean tryMove(int move) {
		int from = getFrom(move);
		int to = getTo(move);
		int side = turnMask(turn);
		if ((cells[from] & side) == 0 || !canReach(from, to))
			return false;
		byte taken = cells[to];
		cells[to] = cells[from];
		cells[from] = 0;
		if (inCheck(side)) {
			cells[from] = cells[to];
			cells[to] = taken;
			return false;
		}
		turn ^= 1;
		moveCount++;
		record(isCheck());
		return true;
	}

	/* After a capture no earlier position can come back. */
	public final void capture() {
		moveCount = 0;
		historySize = 0;
		record(isCheck());
	}

	public final boolean isCheck() {
		return inCheck(turnMask(turn));
	}

	/* The side to move has no legal move: it has lost. */
	public final boolean isGameOver() {
		int side = turnMask(turn);
		for (int from = 0; from < 256; from++) {
			if ((cells[from] & side) == 0)
				continue;
			for (int to = 0; to < 256; to++) {
				if (!isValid(to) || !canReach(from, to))
					continue;
				byte taken = cells[to];
				cells[to] = cells[from];
				cells[from] = 0;
				boolean safe = !inCheck(side);
				cells[from] = cells[to];
				cells[to] = taken;
				if (safe)
					return false;
			}
		}
		return true;
	}

	/*
	 * 0 unless the current position has come up the given number of times;
	 * then 1, plus 2 when every move of the side to move in between gave
	 * check, plus 4 when every move of the other side did.
	 */
	public final int findPiece(int times) {
		int last = historySize - 1;
		int seen = 1;
		boolean ownChecks = true;
		boolean otherChecks = true;
		for (int i = last - 1; i >= 0 && seen < times; i--) {
			if (((last - i) & 1) == 1)
				otherChecks &= checks[i + 1];
			else {
				ownChecks &= checks[i + 1];
				if (keys[i] == keys[last])
					seen++;
			}
		}
		if (seen < times)
			return 0;
		return 1 + (ownChecks ? 2 : 0) + (otherChecks ? 4 : 0);
	}

	/* Value of a repetition for the side to move: who keeps checking loses, else a draw. */
	public final int evaluate(int status) {
		boolean own = (status & 2) != 0;
		boolean other = (status & 4) != 0;
		if (own && !other)
			return -9900;
		if (other && !own)
			return 9900;
		return 0;
	}

	private void record(boolean check) {
		if (historySize == keys.length)
			return;
		long key = turn;
		for (int i = 0; i < 256; i++)
			key = key * 31 + cells[i];
		keys[historySize] = key;
		checks[historySize++] = check;
	}

	private boolean inCheck(int side) {
		int king = -1;
		for (int i = 0; i < 256; i++)
			if (cells[i] == side + 1)
				king = i;
		if (king == -1)
			return true;
		for (int i = 0; i < 256; i++) {
			if (cells[i] == 0 || (cells[i] & side) != 0)
				continue;
			if (cells[i] == 24 - side + 1 ? col(i) == col(king) && between(i, king) == 0 : canReach(i, king))
				return true;
		}
		return false;
	}

	/* Whether the piece on from may go to to by its own rule, ignoring checks. */
	private boolean canReach(int from, int to) {
		int piece = cells[from];
		int side = piece & 24;
		if (from == to || !isValid(to) || (cells[to] & side) != 0)
			return false;
		int dc = col(to) - col(from);
		int dr = row(to) - row(from);
		int adc = Math.abs(dc);
		int adr = Math.abs(dr);
		boolean ownHalf = side == 8 ? row(to) >= 8 : row(to) <= 7;
		boolean palace = col(to) >= 6 && col(to) <= 8 && (side == 8 ? row(to) >= 10 : row(to) <= 5);
		switch ((piece & 7) - 1) {
		case 0:
			return adc + adr == 1 && palace;
		case 1:
			return adc == 1 && adr == 1 && palace;
		case 2:
			return adc == 2 && adr == 2 && ownHalf && cells[(from + to) >> 1] == 0;
		case 3:
			if (adc + adr != 3 || adc == 0 || adr == 0)
				return false;
			return cells[adr == 2 ? from + (dr >> 1 << 4) : from + (dc >> 1)] == 0;
		case 4:
			return between(from, to) == 0;
		case 5:
			return between(from, to) == (cells[to] == 0 ? 0 : 1);
		case 6:
			int forward = side == 8 ? -1 : 1;
			boolean crossed = side == 8 ? row(from) <= 7 : row(from) >= 8;
			return dc == 0 && dr == forward || crossed && dr == 0 && adc == 1;
		}
		return false;
	}

	/* Pieces strictly between two cells of one row or column, -1 when not in line. */
	private int between(int from, int to) {
		int step;
		if (row(from) == row(to))
			step = from < to ? 1 : -1;
		else if (col(from) == col(to))
			step = from < to ? 16 : -16;
		else
			return -1;
		int count = 0;
		for (int i = from + step; i != to; i += step)
			if (cells[i] != 0)
				count++;
		return count;
	}
}
