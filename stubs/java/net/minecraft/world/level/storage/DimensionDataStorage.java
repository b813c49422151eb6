// Stand-in for Minecraft's DimensionDataStorage: each saved data type is one JSON file, <folder>/<namespace>/<path>.json, read and written through its codec.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final Path folder;
	private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

	public DimensionDataStorage(Path folder) {
		this.folder = folder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		return (T) loaded.computeIfAbsent(type, ignored -> {
			try {
				Path file = file(type);
				return Files.exists(file) ? type.codec().decode(JsonParser.parseString(Files.readString(file))) : type.constructor().get();
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		});
	}

	/** Writes each dirty data now, and says so. */
	@SuppressWarnings("unchecked")
	public void scheduleSave() {
		loaded.forEach((type, data) -> {
			if (data.isDirty()) {
				try {
					Path file = file(type);
					Files.createDirectories(file.getParent());
					Files.writeString(file, ((Codec<SavedData>) type.codec()).encode(data).toString());
					data.setDirty(false);
					System.out.println("[storage] saved " + type.id());
				} catch (IOException exception) {
					throw new UncheckedIOException(exception);
				}
			}
		});
	}

	private Path file(SavedDataType<?> type) {
		// JSON is used here, where the game stores each saved data as compressed NBT in a .dat
		// file.
		return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
	}
}
