/*
 * Rewrites the styled text handed to this overload of Font.drawInBatch before the method body
 * runs, so the text reaches the font with large numbers already in NumberShortener's short form.
 */
package de.velberix.compactnumbers.mixin;

import de.velberix.compactnumbers.NumberShortener;
import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Text the game draws passes through NumberShortener before the font lays it out.
 */
@Mixin(Font.class)
public abstract class FontMixin {

    /**
     * With argsOnly and HEAD, Mixin picks the parameter by type, and the FormattedCharSequence is
     * the only parameter of that type in the descriptor.
     */
    @ModifyVariable(
            method = "drawInBatch(Lnet/minecraft/util/FormattedCharSequence;FFIZLorg/joml/Matrix4f;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/gui/Font$DisplayMode;II)I",
            at = @At("HEAD"),
            argsOnly = true
    )
    private FormattedCharSequence shortenNumbers(FormattedCharSequence text) {
        // Whatever this returns replaces the argument; text with no number of one million or more
        // comes back as the same instance.
        return NumberShortener.transform(text);
    }
}
