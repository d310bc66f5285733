package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Stand-in for Minecraft 1.20.1's FormattedCharSequence: styled text handed to a sink one code
 * point at a time.
 */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /**
     * Every code point gets the same style; the index is its char offset in the text.
     */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int index = 0; index < text.length(); index += Character.charCount(text.codePointAt(index))) {
                if (!sink.accept(index, style, text.codePointAt(index))) {
                    return false;
                }
            }
            return true;
        };
    }
}
