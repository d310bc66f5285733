package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft 1.20.1's Style; it holds only a colour, enough to tell two styles apart.
 */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style withColor(int color) {
        return new Style(color);
    }
}
