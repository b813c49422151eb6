// Stand-in for Fabric Loader: applies the mixin configs that each fabric.mod.json names, with the real Mixin library, to the game's and the
// mods' classes as the game class loader defines them; calls each "main" entrypoint; then starts the stand-in dedicated server.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
	static final ClassLoader GAME = new GameClassLoader();

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("mixin.service", StandInMixinService.class.getName());
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
				mods.add(mod);
			}
		}
		// Without the DEFAULT phase every mixin is skipped; gotoPhase is package-private.
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		for (JsonObject mod : mods) {
			for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) GAME.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
			}
		}
		GAME.loadClass("net.minecraft.server.dedicated.DedicatedServer").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	static byte[] classBytes(String name) throws ClassNotFoundException, IOException {
		try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			return in.readAllBytes();
		}
	}

	/** Defines the game's and the mods' classes itself, through Mixin's transformer; leaves the rest to the class path. */
	private static final class GameClassLoader extends ClassLoader {
		GameClassLoader() {
			super("game", ClassLoader.getSystemClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("net.minecraft.") && !name.startsWith("chronos.rewards.")) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try {
						byte[] bytes = StandInMixinService.transformer.transformClassBytes(name, name, classBytes(name));
						loaded = defineClass(name, bytes, 0, bytes.length);
					} catch (IOException exception) {
						throw new ClassNotFoundException(name, exception);
					}
				}
				return loaded;
			}
		}
	}
}
