package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Stand-in for Minecraft 1.20.1's FormattedCharSink; returning false stops the iteration.
 */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
