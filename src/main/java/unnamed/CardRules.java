/*
 * Holds the hand rules for a card game where each card is a byte code and code / 4 is its rank, 0
 * to 12, with 12 the top rank. getHandType turns a played set into a type number, and beats
 * compares two sets by those numbers. isSpecialHand checks a dealt hand for fixed patterns. Every
 * check compares neighbouring cards, so the arrays must already be sorted ascending, as sortCards
 * leaves them.
 */
package unnamed;

import java.util.Vector;

public final class CardRules {

    static {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone() {
        String[] strCards = new String[] { "3", "4", "5", "6",
                "7", "8", "9", "10", "J", "Q", "K", "A", "Heo" };
    }

    /**
     * Expects 13 cards sorted ascending; indices up to 12 are read directly, so a shorter hand
     * throws ArrayIndexOutOfBoundsException. Returns true on the first pattern matched below.
     */
    public static boolean isSpecialHand(Vector cards, boolean heoDenBinhLung) {
        byte[] code = new byte[cards.size()];
        for (int i = 0; i < code.length; i++)
            code[i] = ((Card) cards.elementAt(i)).value;

        // check for four Heo
        int found = 9;
        // In a sorted hand four rank-12 cards can only sit at indices 9 to 12.
        while (found < 13 && (code[found] / 4) == 12) {
            found++;
        }
        if (found == 13)
            return true;

        // check for four 3s
        found = 0;
        // The four rank-0 cards must be the first four, and they count only when heoDenBinhLung is
        // true.
        while (found < 4 && (code[found] / 4) == 0) {
            found++;
        }
        if (found == 4 && heoDenBinhLung)
            return true;

        // check for 12-card sanh
        int sanhCount = 0;

        // Counts +1 rank steps, skips equal ranks and stops at the first gap; a step onto rank 12
        // is not counted.
        for (int i = 0; i < 12; i++) {
            if ((code[i] / 4) == ((code[i + 1] / 4) - 1)
                    && (code[i + 1] / 4) != 12) {
                sanhCount++;
            } else if ((code[i] / 4) == (code[i + 1] / 4)) {

            } else {
                break;
            }
        }
        if (sanhCount >= 11)
            return true;

        // check for 6 pairs
        int pairCount = 0;
        for (int i = 0; i < 12; i++) {
            if ((code[i] / 4) == (code[i + 1] / 4)) {
                pairCount++;
                // The extra step stops the second card of a pair being reused, so ranks 0,0,0 give
                // one pair.
                i++;
            }
        }
        if (pairCount >= 6)
            return true;

        // check for 5 doi thong
        int maxLength = 0;
        int currentLength = 0;
        byte[] temp = code;
        // Odd currentLength means the next card must be one rank higher, even means it must match.
        // Ranks 0,0,1,1,2,2,3,3,4,4 reach 9, and (9 + 1) / 2 = 5 pairs.
        for (int i = 0; i < temp.length - 1 && temp.length < 48; i++) {

            if (currentLength == 0 && (temp[i] / 4) == (temp[i + 1] / 4)) {
                currentLength = 1;
            } else if (currentLength % 2 == 1) {
                if ((temp[i] / 4) == (temp[i + 1] / 4) - 1) {
                    currentLength++;
                } else if ((temp[i] / 4) == (temp[i + 1] / 4)) {
                } else {
                    if (currentLength > maxLength)
                        maxLength = currentLength;
                    currentLength = 0;
                }
            } else if ((temp[i] / 4) == (temp[i + 1] / 4)) {
                currentLength++;
            } else {
                if (currentLength > maxLength)
                    maxLength = currentLength;
                currentLength = 0;
            }

        }
        // A run still open at the last card is only recorded here.
        if (currentLength > maxLength)
            maxLength = currentLength;
        if (((maxLength + 1) / 2) >= 5)
            return true;

        return false;
    }

    public static void sortCards(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte tmp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = tmp;
                }
            }
        }
    }

    /**
     * Types: 0 single, 2 pair, 3 triple, 6 four of a kind, 4 and 5 three or four consecutive
     * pairs, 1 a run of three or more ranks, -1 otherwise. A six-card run fails check6DoiThong and
     * falls through to type 1.
     */
    public static byte getHandType(byte[] code)
    {
        if (code.length == 1)
            return 0;
        else if (code.length == 2 && (code[0] / 4) == (code[1] / 4))
            return 2;
        else if (code.length == 3 && (code[0] / 4) == (code[1] / 4)
                && (code[1] / 4) == (code[2] / 4))
            return 3;
        else if (code.length == 6 && check6DoiThong(code))
            return 4;
        else if (code.length == 8 && check8DoiThong(code))
            return 5;
        else if (code.length == 4 && (code[0] / 4) == (code[1] / 4)
                && (code[1] / 4) == (code[2] / 4) && (code[2] / 4) == (code[3] / 4))
            return 6;
        else if (code.length >= 3 && check5Thong(code))
            return 1;
        else
            return -1;
    }

    /**
     * Odd positions repeat the previous rank and even ones rise by one, so 0,0,1,1,2,2 passes; the
     * top card may not be rank 12.
     */
    static boolean check6DoiThong(byte[] sequence)
    {
        for (int i = 1; i < sequence.length; i++)
        {
            if (i % 2 == 1 && sequence[i - 1] / 4 != sequence[i] / 4)
                return false;
            if (i % 2 == 0 && sequence[i - 1] / 4 != sequence[i] / 4 - 1)
                return false;
        }
        return sequence[sequence.length - 1] / 4 != 12;
    }

    static boolean check8DoiThong(byte[] sequence)
    {
        for (int i = 1; i < sequence.length; i++)
        {
            if (i % 2 == 1 && sequence[i - 1] / 4 != sequence[i] / 4)
                return false;
            if (i % 2 == 0 && sequence[i - 1] / 4 != sequence[i] / 4 - 1)
                return false;
        }
        return sequence[sequence.length - 1] / 4 != 12;
    }

    /**
     * Duplicate ranks fail, and a run ending on rank 12 is rejected.
     */
    static boolean check5Thong(byte[] sequence)
    {
        for (int i = 1; i < sequence.length; i++)
            if (sequence[i - 1] / 4 != sequence[i] / 4 - 1)
                return false;

        return sequence[sequence.length - 1] / 4 != 12;
    }

    /**
     * T is the opponent's type and Ti mine. Within a type the full codes of the top cards decide,
     * so code % 4 breaks rank ties: a single 45 beats 44, both rank 11.
     */
    public static boolean beats(byte[] myCode,
            byte Ti,
            byte[] opponentCode,
            byte T)
    {
        switch (T)
        {
        // If Ti is also -1, control continues into the case 0 checks.
        case -1:
            if (Ti != -1)
                return true;
        case 0:
            if (Ti == 0)
            {
                if (myCode[0] > opponentCode[0])
                    return true;
            }
            // A rank-12 single also loses to type 4, 5 or 6.
            if ((opponentCode[0] / 4) == 12)
            {
                if (Ti == 4 || Ti == 5 || Ti == 6)
                    return true;
            }
            return false;
        case 1:
            if (Ti == 1 && myCode.length == opponentCode.length)
            {
                if (myCode[myCode.length - 1] > opponentCode[opponentCode.length - 1])
                    return true;
            }
            return false;
        case 2:
            if (Ti == 2)
            {
                if (myCode[1] > opponentCode[1])
                    return true;
            }
            // A rank-12 pair also loses to type 6 or 5.
            if ((opponentCode[0] / 4) == 12)
            {
                if (Ti == 6)
                    return true;
                if (Ti == 5)
                    return true;
            }
            return false;
        case 3:
            if (Ti == 3)
            {
                if (myCode[2] > opponentCode[2])
                    return true;
            }
            return false;
        case 4:
            // && binds before ||, so any type 6 or 5 wins, while a type 4 needs a higher card at
            // index 5.
            if (Ti == 4 && myCode[5] > opponentCode[5] || Ti == 6 || Ti == 5)
                return true;
            return false;
        case 5:
            if (Ti == 5 && myCode[7] > opponentCode[7])
                return true;
            return false;
        case 6:
            if (Ti == 6 && myCode[3] > opponentCode[3] || Ti == 5)
                return true;
            return false;
        }

        return false;
    }

    public static void clears()
    {
    }
}
