package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft 1.20.1's client: a line of standard input starting with "/" is typed into
 * the chat screen; any other stands for text from the server (a chat line, a tooltip) and is drawn.
 */
public final class Main {

    public static void main(String[] args) throws IOException {
        Font font = new Font();
        ChatScreen chatScreen = new ChatScreen();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.startsWith("/")) {
                chatScreen.handleChatInput(line, true);
            } else {
                font.drawInBatch(FormattedCharSequence.forward(line, Style.EMPTY), 0, 0, 0xFFFFFF, false,
                        new Matrix4f(), null, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            }
        }
    }
}
