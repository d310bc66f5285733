package net.minecraft.client.gui.screens;

/**
 * Stand-in for Minecraft 1.20.1's ChatScreen: it prints what it would send to the server.
 */
public final class ChatScreen {

    /**
     * A message starting with "/" is sent as a command without its slash, any other as chat.
     */
    public boolean handleChatInput(String message, boolean addToHistory) {
        if (message.startsWith("/")) {
            System.out.println("[command] " + message.substring(1));
        } else {
            System.out.println("[chat] " + message);
        }
        return true;
    }
}
