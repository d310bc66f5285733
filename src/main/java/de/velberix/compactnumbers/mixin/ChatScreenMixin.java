package de.velberix.compactnumbers.mixin;

import de.velberix.compactnumbers.NumberShortener;
import net.minecraft.client.gui.screens.ChatScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * A typed "/ah sell 2.5m" is expanded to the whole number before the chat screen sends it.
 */
@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin {

    @ModifyVariable(method = "handleChatInput(Ljava/lang/String;Z)Z", at = @At("HEAD"), argsOnly = true)
    private String expandAhSell(String message) {
        return NumberShortener.expandAhSellCommand(message);
    }
}
