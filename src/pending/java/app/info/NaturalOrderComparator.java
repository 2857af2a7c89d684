/*
 * Sorts ActivityHelper items with pinned ones first, then by name in natural order. Names are cut
 * by nextChunk into runs of ASCII digits or non-digits and compared run by run: digit runs by
 * numeric size, other runs lexically.
 */
package app.info;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator<ActivityHelper.Item> {

    @Override
    public int compare (final ActivityHelper.Item menuItem1, final ActivityHelper.Item menuItem2) {
        // A null on either side counts as equal.
        if (menuItem1 == null || menuItem2 == null) {
            return 0;
        }

        // When exactly one item is pinned, that item sorts first.
        if (menuItem1.isPinned() ^ menuItem2.isPinned()) {
            return menuItem2.isPinned() ? 1 : -1;
        }

        String string1 = menuItem1.getName();

        String string2 = menuItem2.getName();

        int nextChunk1Pos = 0;

        int nextChunk2Pos = 0;

        int nextTotalLength1 = string1.length();

        int nextTotalLength2 = string2.length();

        while (nextChunk1Pos < nextTotalLength1 && nextChunk2Pos < nextTotalLength2) {
            String currentChunk1 = nextChunk(
                    string1,
                    nextTotalLength1,
                    nextChunk1Pos
            );

            nextChunk1Pos += currentChunk1.length();

            String currentChunk2 = nextChunk(
                    string2,
                    nextTotalLength2,
                    nextChunk2Pos
            );

            nextChunk2Pos += currentChunk2.length();

            int comparisonResult;

            // Digit runs compare by length first, then digit by digit, so "9" sorts before "10";
            // leading zeros count toward length, so "007" sorts after "70".
            if (isDigit(currentChunk1.charAt(0)) && isDigit(currentChunk2.charAt(0))) {
                int fraction1Length = currentChunk1.length();

                comparisonResult = fraction1Length - currentChunk2.length();

                if (comparisonResult == 0) {
                    for (int fractionIndex = 0; fractionIndex < fraction1Length; fractionIndex++) {
                        comparisonResult = currentChunk1.charAt(fractionIndex) - currentChunk2.charAt(fractionIndex);

                        if (comparisonResult != 0) {
                            return comparisonResult;
                        }
                    }
                }
            } else {
                comparisonResult = currentChunk1.compareTo(currentChunk2);
            }

            if (comparisonResult != 0) {
                return comparisonResult;
            }
        }

        // All compared runs matched, so the shorter name sorts first: "img" against "img2" gives 3
        // - 4 = -1.
        return nextTotalLength1 - nextTotalLength2;
    }

    private boolean isDigit (char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Returns the longest run starting at index whose characters are all digits or all non-digits,
     * matching the first character; index must be below length or charAt throws.
     */
    private String nextChunk (
            final String string,
            final int length,
            final int index
    ) {
        final StringBuilder chunk = new StringBuilder();

        char nextCharacter = string.charAt(index);

        chunk
                .append(nextCharacter);

        int nextCharPos = index + 1;

        if (isDigit(nextCharacter)) {
            while (nextCharPos < length) {
                nextCharacter = string.charAt(nextCharPos);

                if (!isDigit(nextCharacter)) {
                    break;
                }

                chunk
                        .append(nextCharacter);

                nextCharPos++;
            }
        } else {
            while (nextCharPos < length) {
                nextCharacter = string.charAt(nextCharPos);

                if (isDigit(nextCharacter)) {
                    break;
                }

                chunk
                        .append(nextCharacter);

                nextCharPos++;
            }
        }

        return chunk
                .toString();
    }
}
