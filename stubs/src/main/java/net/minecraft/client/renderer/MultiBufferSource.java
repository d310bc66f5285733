package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft 1.20.1's vertex buffer source; nothing is rendered, so it has no members.
 */
public interface MultiBufferSource {
}
