/*
 * Rewrites long numbers in styled client text into compact unit form, and expands unit-suffixed
 * amounts in auction sell commands into whole numbers. transform flattens a FormattedCharSequence
 * into per-code-point style records, finds number tokens in the plain text, and swaps each one
 * that shorten accepts for compact text in the style of its first digit. shorten and expandAmount
 * both go through parse, which decides whether the last dot or comma is a decimal or a grouping
 * separator, and both use UNITS, where each step is a factor of 1000. All state is static and
 * immutable once the class is loaded.
 */
package de.velberix.compactnumbers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class NumberShortener {

    /**
     * An optional sign and a digit, then optionally digits, dots and commas that end in a digit,
     * so sentence punctuation stays outside: in "1,000,000." only "1,000,000" matches.
     */
    private static final Pattern NUMBER_TOKEN = Pattern.compile("[+-]?[0-9](?:[0-9.,]*[0-9])?");
    /**
     * The whole command must match. The lazy amount group leaves the trailing letters to suffix,
     * and suffix needs at least one letter, so "/ah sell 100" does not match and is left alone.
     */
    private static final Pattern AH_SELL_COMMAND = Pattern.compile(
            "^(?<slash>/?)\\s*ah\\s+sell\\s+(?<amount>[+-]?[0-9][0-9.,]*?)\\s*(?<suffix>[a-zA-Z]+)\\s*$",
            Pattern.CASE_INSENSITIVE
    );
    /**
     * A value must reach 10^6 in magnitude, i.e. seven integer digits, before it is shortened.
     */
    private static final int MIN_INTEGER_DIGITS = 7;
    private static final int DECIMAL_PLACES = 2;

    /**
     * Each unit stands for 10^(3 * power).
     */
    private static final List<Unit> UNITS = List.of(
            new Unit("", 0),
            new Unit("K", 1),
            new Unit("M", 2),
            new Unit("B", 3),
            new Unit("T", 4),
            new Unit("Q", 5),
            new Unit("Qi", 6),
            new Unit("Sx", 7),
            new Unit("Sp", 8),
            new Unit("Oc", 9),
            new Unit("No", 10),
            new Unit("Dc", 11),
            new Unit("Ud", 12),
            new Unit("Dd", 13),
            new Unit("Td", 14),
            new Unit("Qad", 15),
            new Unit("Qid", 16),
            new Unit("Sxd", 17),
            new Unit("Spd", 18),
            new Unit("Ocd", 19),
            new Unit("Nod", 20),
            new Unit("Vg", 21),
            new Unit("Uvg", 22),
            new Unit("Dvg", 23),
            new Unit("Tvg", 24),
            new Unit("Qavg", 25),
            new Unit("Qivg", 26),
            new Unit("Sxvg", 27),
            new Unit("Spvg", 28),
            new Unit("Ocvg", 29),
            new Unit("Novg", 30),
            new Unit("Tg", 31),
            new Unit("Utg", 32),
            new Unit("Dtg", 33),
            new Unit("Ttg", 34),
            new Unit("Qatg", 35),
            new Unit("Qitg", 36),
            new Unit("Sxtg", 37),
            new Unit("Sptg", 38),
            new Unit("Octg", 39),
            new Unit("Notg", 40)
    );
    /**
     * Declared after UNITS because static fields initialize in order, and createInputUnits reads
     * UNITS.
     */
    private static final Map<String, Integer> INPUT_UNITS = createInputUnits();

    private NumberShortener() {
    }

    /**
     * Returns the original object when it is empty or no token was shortened. Otherwise the result
     * replays the rebuilt list, with indexes that count code points of the new text rather than
     * positions in the original.
     */
    public static FormattedCharSequence transform(FormattedCharSequence original) {
        List<StyledChar> source = new ArrayList<>();
        // Returning true asks accept for the remaining code points.
        original.accept((index, style, codePoint) -> {
            source.add(new StyledChar(codePoint, style));
            return true;
        });

        if (source.isEmpty()) {
            return original;
        }

        StringBuilder plainText = new StringBuilder();
        for (StyledChar character : source) {
            plainText.appendCodePoint(character.codePoint());
        }

        Matcher matcher = NUMBER_TOKEN.matcher(plainText);
        List<StyledChar> transformed = new ArrayList<>(source.size());
        int cursor = 0;
        boolean changed = false;

        while (matcher.find()) {
            // The matcher counts UTF-16 chars while source counts code points; a token is all ASCII.
            int start = plainText.codePointCount(0, matcher.start());
            // end is a code point index too: an ASCII token's char length equals its code point
            // count.
            int end = start + matcher.end() - matcher.start();
            // Text between tokens keeps its original styles.
            appendRange(transformed, source, cursor, start);

            String replacement = shorten(matcher.group());
            if (replacement == null) {
                appendRange(transformed, source, start, end);
            } else {
                // A leading sign may have its own style; the whole replacement, sign included,
                // takes the style of the first digit.
                Style style = styleOfFirstDigit(source, start, end);
                appendStyledText(transformed, replacement, style);
                changed = true;
            }

            cursor = end;
        }

        // Copies the tail after the last token.
        appendRange(transformed, source, cursor, source.size());

        if (!changed) {
            return original;
        }

        // The lambda reads the captured list on every call, so it can be visited more than once;
        // it stops and reports false as soon as the sink returns false.
        return sink -> {
            for (int index = 0; index < transformed.size(); index++) {
                StyledChar character = transformed.get(index);
                if (!sink.accept(index, character.style(), character.codePoint())) {
                    return false;
                }
            }

            return true;
        };
    }

    /**
     * Example: "/AH  SELL 1,5m" becomes "/ah sell 1500000", so keyword case and spacing are
     * rewritten; any failure returns the command unchanged.
     */
    public static String expandAhSellCommand(String command) {
        Matcher matcher = AH_SELL_COMMAND.matcher(command);
        if (!matcher.matches()) {
            return command;
        }

        BigInteger amount = expandAmount(matcher.group("amount"), matcher.group("suffix"));
        if (amount == null) {
            return command;
        }

        return matcher.group("slash") + "ah sell " + amount;
    }

    private static BigInteger expandAmount(String rawAmount, String rawSuffix) {
        // Matching ignores case, so "K" and "k" both give index 1.
        Integer unitIndex = INPUT_UNITS.get(rawSuffix.toLowerCase(Locale.ROOT));
        if (unitIndex == null) {
            return null;
        }

        ParsedNumber number = parse(rawAmount);
        if (number == null || number.negative()) {
            return null;
        }

        // Example: "1.500" with "k" parses as the grouped integer 1500 and gives 1500000, while
        // "1.2345" with "k" gives 1234.5, where toBigIntegerExact throws and null is returned.
        try {
            return number.value()
                    .multiply(BigDecimal.TEN.pow(UNITS.get(unitIndex).power() * 3))
                    .toBigIntegerExact();
        } catch (ArithmeticException exception) {
            return null;
        }
    }

    private static String shorten(String raw) {
        ParsedNumber parsed = parse(raw);
        if (parsed == null || parsed.value().abs().compareTo(BigDecimal.TEN.pow(MIN_INTEGER_DIGITS - 1)) < 0) {
            return null;
        }

        // 7 to 9 digits give index 2 (M) and 10 to 12 give 3 (B); e.g. 1234567 has 7 digits,
        // scales to 1.23 and prints "1.23M". At 124 or more digits the index passes 40 and
        // scientific form is used.
        int unitIndex = Math.max(parsed.integerDigits() - 1, 0) / 3;
        if (unitIndex >= UNITS.size()) {
            return scientific(parsed.value());
        }

        BigDecimal scaled = scaled(parsed.value(), unitIndex);

        // Rounding may push the value to 1000, so move to the next unit
        if (scaled.abs().compareTo(BigDecimal.valueOf(1000)) >= 0) {
            // Example: 999999999 scales to 999.999999 and rounds to 1000.00, then at index 3 it
            // rescales to 1.00 and prints "1B". At the last unit there is no next one.
            if (unitIndex + 1 >= UNITS.size()) {
                return scientific(parsed.value());
            }
            unitIndex++;
            scaled = scaled(parsed.value(), unitIndex);
        }

        // toPlainString prints 10.00, stripped to 1E+1, as "10" rather than in exponent form; the
        // sign comes from the prefix below, so the value is taken without it.
        String value = scaled.abs().stripTrailingZeros().toPlainString();
        String suffix = UNITS.get(unitIndex).suffix();
        // "+" appears only when the token had one, e.g. "+2500000" gives "+2.5M".
        return (parsed.negative() ? "-" : parsed.positiveSign() ? "+" : "") + value + suffix;
    }

    /**
     * Example: 1 followed by 123 zeros strips to 1E+123 and becomes "1e123"; a negative value
     * keeps the "-" from toString.
     */
    private static String scientific(BigDecimal value) {
        return value.stripTrailingZeros()
                .toString()
                .replace("E+", "e")
                .replace("E-", "e-");
    }

    /**
     * Rounds half up to two places, e.g. 1235000 at index 2 is 1.235, which becomes 1.24; shorten
     * strips the trailing zeros later.
     */
    private static BigDecimal scaled(BigDecimal value, int unitIndex) {
        return value.divide(
                BigDecimal.TEN.pow(UNITS.get(unitIndex).power() * 3),
                DECIMAL_PLACES,
                RoundingMode.HALF_UP
        );
    }

    /**
     * Returns null for text this parser rejects. value keeps the sign, and negative and
     * positiveSign record which prefix was present.
     */
    private static ParsedNumber parse(String raw) {
        boolean negative = raw.startsWith("-");
        boolean positiveSign = raw.startsWith("+");
        String body = negative || positiveSign ? raw.substring(1) : raw;

        int lastDot = body.lastIndexOf('.');
        int lastComma = body.lastIndexOf(',');
        int decimalSeparator = -1;

        // The last separator is a decimal point if at most two digits follow it, or if it is the
        // only one and more than three follow
        if (lastDot >= 0 || lastComma >= 0) {
            int lastSeparator = Math.max(lastDot, lastComma);
            int digitsAfter = body.length() - lastSeparator - 1;
            boolean hasMultipleSeparators = countSeparators(body) > 1;

            // Examples: "1,234,567" and "1.234" are groupings, "12,5", "1.2345" and "1.234.567,89"
            // end in a decimal separator, and "1,23,4567" returns null.
            if (digitsAfter == 3 || digitsAfter > 3 && hasMultipleSeparators) {
                if (hasMultipleSeparators && !isThreeDigitGrouping(body)) {
                    return null;
                }
            } else {
                decimalSeparator = lastSeparator;
            }
        }

        // Without a decimal separator the whole body is the integer part. Separators before a
        // decimal separator are dropped as grouping without a grouping check.
        String integerPart = decimalSeparator >= 0 ? body.substring(0, decimalSeparator) : body;
        String fractionalPart = decimalSeparator >= 0 ? body.substring(decimalSeparator + 1) : "";

        String integerDigits = integerPart.replace(",", "").replace(".", "");
        String fractionalDigits = fractionalPart.replace(",", "").replace(".", "");
        // The integer part needs at least one digit, and both parts must be digits only once
        // separators are removed.
        if (integerDigits.isEmpty()
                || !integerDigits.chars().allMatch(Character::isDigit)
                || !fractionalDigits.chars().allMatch(Character::isDigit)) {
            return null;
        }

        try {
            String normalized = (negative ? "-" : positiveSign ? "+" : "")
                    + integerDigits
                    + (fractionalDigits.isEmpty() ? "" : "." + fractionalDigits);
            BigDecimal value = new BigDecimal(normalized);
            // Counting through BigInteger drops leading zeros, so "0001234567" has 7 integer
            // digits and zero counts as 1.
            int integerDigitCount = new BigInteger(integerDigits).toString().length();
            return new ParsedNumber(value, integerDigitCount, negative, positiveSign);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Starts at 1, so the empty suffix at index 0 gets no entry; "qa" is an extra spelling for
     * index 5.
     */
    private static Map<String, Integer> createInputUnits() {
        Map<String, Integer> result = new HashMap<>();
        for (int index = 1; index < UNITS.size(); index++) {
            result.put(UNITS.get(index).suffix().toLowerCase(Locale.ROOT), index);
        }

        result.put("q", 5);
        result.put("qa", 5);
        return Map.copyOf(result);
    }

    /**
     * True only with at least two groups, a first group of one to three digits and each later
     * group exactly three, so "12.345.678" passes. With limit -1 a trailing empty group is kept,
     * so "1,234," fails.
     */
    private static boolean isThreeDigitGrouping(String text) {
        String[] groups = text.split("[.,]", -1);
        if (groups.length < 2 || groups[0].isEmpty() || groups[0].length() > 3) {
            return false;
        }

        for (int index = 1; index < groups.length; index++) {
            if (groups[index].length() != 3 || !groups[index].chars().allMatch(Character::isDigit)) {
                return false;
            }
        }

        return groups[0].chars().allMatch(Character::isDigit);
    }

    private static int countSeparators(String text) {
        return (int) text.chars()
                .filter(character -> character == '.' || character == ',')
                .count();
    }

    /**
     * Falls back to Style.EMPTY when the range has no digit.
     */
    private static Style styleOfFirstDigit(List<StyledChar> source, int start, int end) {
        for (int index = start; index < end; index++) {
            if (Character.isDigit(source.get(index).codePoint())) {
                return source.get(index).style();
            }
        }
        return Style.EMPTY;
    }

    private static void appendRange(List<StyledChar> target, List<StyledChar> source, int start, int end) {
        for (int index = start; index < end; index++) {
            target.add(source.get(index));
        }
    }

    private static void appendStyledText(List<StyledChar> target, String text, Style style) {
        text.codePoints().forEach(codePoint -> target.add(new StyledChar(codePoint, style)));
    }

    /**
     * power counts factors of 1000.
     */
    private record Unit(String suffix, int power) {
    }

    /**
     * One code point with the style it is drawn in.
     */
    private record StyledChar(int codePoint, Style style) {
    }

    /**
     * integerDigits counts integer digits without leading zeros.
     */
    private record ParsedNumber(BigDecimal value, int integerDigits, boolean negative, boolean positiveSign) {
    }
}
