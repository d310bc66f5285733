/*
 * Checks NumberShortener's two paths: transform, which rewrites numbers inside styled text, and
 * expandAhSellCommand, which turns a suffixed amount in a typed command into a whole number. The
 * draw helper collects the transformed code points into a string and drops the styles, so most
 * expectations read as plain text.
 */
package de.velberix.compactnumbers;

import static de.velberix.compactnumbers.NumberShortener.expandAhSellCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;

final class NumberShortenerTest {

    private static String draw(String text) {
        StringBuilder drawn = new StringBuilder();
        NumberShortener.transform(FormattedCharSequence.forward(text, Style.EMPTY)).accept((index, style, codePoint) -> {
            drawn.appendCodePoint(codePoint);
            return true;
        });
        return drawn.toString();
    }

    @Test
    void numbersBelowOneMillionLeaveTheSameInstance() {
        // Grouping, a sign and decimals below one million still give back the identical object,
        // not a copy.
        FormattedCharSequence text = FormattedCharSequence.forward("small 999999 and -999,999.99", Style.EMPTY);
        assertSame(text, NumberShortener.transform(text));
    }

    @Test
    void unitsStepByThousandsAndRoundingMovesToTheNextUnit() {
        // 1235000 is 1.235M, which rounds up to 1.24M; 999995000 rounds to 1000.00M, which moves
        // up one unit to 1B.
        assertEquals("1.23M 1.24M 10M 1B 1.5T", draw("1234567 1235000 10000000 999995000 1500000000000"));
    }

    @Test
    void separatorsAreReadAsGroupingOrDecimal() {
        // Dots as grouping with a comma as the decimal mark read the same as commas as grouping;
        // uneven groups such as 1,23,4567 are not read as one number.
        assertEquals("1.23M 1.23M 1,23,4567", draw("1.234.567,89 1,234,567 1,23,4567"));
    }

    @Test
    void signsAreWrittenOnce() {
        assertEquals("+1.23M -1.23M -1B", draw("+1234567 -1234567 -999995000"));
    }

    @Test
    void replacementTakesTheStyleOfTheFirstDigit() {
        Style digitStyle = Style.EMPTY.withColor(0xFFAA00);
        // The '-' comes in the empty style and the digits in digitStyle, so all six characters of
        // -1.23M taking digitStyle shows that the sign takes the digits' style too.
        FormattedCharSequence text = sink -> sink.accept(0, Style.EMPTY, '-')
                && FormattedCharSequence.forward("1234567", digitStyle).accept(sink);
        List<Style> styles = new ArrayList<>();
        NumberShortener.transform(text).accept((index, style, codePoint) -> styles.add(style));
        assertEquals(Collections.nCopies("-1.23M".length(), digitStyle), styles);
    }

    @Test
    void valuesPastTheLargestUnitAreWrittenInScientificForm() {
        // A 1 followed by 130 zeros lies past every unit, so it falls back to an exponent.
        assertEquals("1e130", draw("1" + "0".repeat(130)));
    }

    @Test
    void charactersOutsideTheBasicPlaneKeepTheRangesInPlace() {
        // The emoji is two chars but one code point, and the number after it is still replaced in
        // place.
        assertEquals("\uD83D\uDE00 1.23M coins", draw("\uD83D\uDE00 1234567 coins"));
    }

    @Test
    void ahSellSuffixesAreReadInAnyCaseAndWithDecimalComma() {
        // The command is written back in lower case; qa scales by 10^15, so 1.5qa gives
        // 1500000000000000.
        assertEquals("/ah sell 1500000000000000", expandAhSellCommand("/AH SELL 1.5qa"));
        assertEquals("/ah sell 1500", expandAhSellCommand("/ah sell 1,5k"));
        assertEquals("/ah sell 1234500", expandAhSellCommand("/ah sell 1.2345m"));
    }

    @Test
    void ahSellIsLeftAloneWithoutAKnownSuffixOrWithANegativeAmount() {
        // An unknown suffix, a negative amount, another subcommand and a plain number all come
        // back unchanged.
        for (String command : List.of("/ah sell 3kk", "/ah sell -5k", "/ah buy 2k", "/ah sell 2000")) {
            assertEquals(command, expandAhSellCommand(command));
        }
    }

    @Test
    void ahSellKeepsAMissingSlashAndDropsSpaceAfterIt() {
        assertEquals("ah sell 2000", expandAhSellCommand("ah sell 2k"));
        assertEquals("/ah sell 2000", expandAhSellCommand("/ ah sell 2k"));
    }
}
