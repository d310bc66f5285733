package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.fabricmc.api.ClientModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's client launch: it boots Mixin, registers the mixin configs of every
 * fabric.mod.json on the class path, calls the mods' client entrypoints, then starts the stand-in
 * game, all through this class loader, which passes each class through Mixin's transformer.
 */
public final class ClientLauncher extends ClassLoader {
    /**
     * The JDK, the loader, Mixin and logging come from the parent, so both sides share one copy.
     */
    private static final List<String> SHARED_PACKAGES = List.of(
            "java", "jdk.", "net.fabricmc.", "org.spongepowered.", "org.objectweb.asm.", "org.slf4j.");

    private final IMixinTransformer transformer;

    private ClientLauncher(ClassLoader parent, IMixinTransformer transformer) {
        super(parent);
        this.transformer = transformer;
    }

    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        // Mixins listed under "client" are applied only on the client side.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        ClassLoader parent = ClientLauncher.class.getClassLoader();
        List<String> entrypoints = new ArrayList<>();
        for (URL modJson : Collections.list(parent.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new Gson().fromJson(reader, JsonObject.class);
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
                for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    entrypoints.add(entrypoint.getAsString());
                }
            }
        }

        // Configs stay unapplied until the environment has moved through these phases.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClientLauncher loader = new ClientLauncher(parent, StandInMixinService.transformerFactory.createTransformer());
        StandInMixinService.gameLoader = loader;
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) loader.loadClass(entrypoint).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }
        loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * Read through a class loader, since under mvn exec:java the java.class.path property is Maven's own.
     */
    static byte[] classBytes(ClassLoader loader, String name) throws ClassNotFoundException {
        try (InputStream input = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (input == null) {
                throw new ClassNotFoundException(name);
            }
            return input.readAllBytes();
        } catch (IOException exception) {
            throw new ClassNotFoundException(name, exception);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null || SHARED_PACKAGES.stream().anyMatch(name::startsWith)) {
                return loaded != null ? loaded : super.loadClass(name, resolve);
            }
            byte[] bytes = transformer.transformClassBytes(name, name, classBytes(getParent(), name));
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
