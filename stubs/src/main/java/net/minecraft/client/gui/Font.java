package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft 1.20.1's Font: it prints the characters it is handed on one line instead
 * of rendering them.
 */
public final class Font {

    /**
     * Returns the x after the text, counting one unit a character.
     */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
            Matrix4f matrix, MultiBufferSource buffer, Font.DisplayMode displayMode, int backgroundColor,
            int packedLightCoords) {
        StringBuilder line = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            line.appendCodePoint(codePoint);
            return true;
        });
        System.out.println("[draw] " + line);
        return (int) x + line.codePointCount(0, line.length());
    }

    public enum DisplayMode {
        NORMAL
    }
}
