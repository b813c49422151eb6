// Stand-in for DataFixerUpper's Codec: encodes a value to Gson's JSON tree and decodes it back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper's Codec, works on Gson trees without DynamicOps, and bad input throws from
 * Gson instead of giving an error DataResult.
 */
public class Codec<A> {
	public static final Codec<String> STRING = new Codec<>(JsonPrimitive::new, JsonElement::getAsString);
	public static final Codec<Long> LONG = new Codec<>(JsonPrimitive::new, JsonElement::getAsLong);
	public static final Codec<Integer> INT = new Codec<>(JsonPrimitive::new, JsonElement::getAsInt);

	private final Function<A, JsonElement> encoder;
	private final Function<JsonElement, A> decoder;

	public Codec(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	public static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return new Codec<>(map -> {
			JsonObject object = new JsonObject();
			map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), valueCodec.encode(value)));
			return object;
		}, json -> {
			Map<K, V> map = new HashMap<>();
			json.getAsJsonObject().entrySet().forEach(entry -> map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), valueCodec.decode(entry.getValue())));
			return map;
		});
	}

	public JsonElement encode(A value) {
		return encoder.apply(value);
	}

	public A decode(JsonElement json) {
		return decoder.apply(json);
	}

	public Codec<List<A>> listOf() {
		return new Codec<>(values -> {
			JsonArray array = new JsonArray();
			values.forEach(value -> array.add(encode(value)));
			return array;
		}, json -> json.getAsJsonArray().asList().stream().map(this::decode).toList());
	}

	public MapCodec<A> fieldOf(String name) {
		return new MapCodec<>((value, object) -> object.add(name, encode(value)), object -> decode(object.get(name)));
	}

	public MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		MapCodec<A> field = fieldOf(name);
		return new MapCodec<>(field::encode, object -> object.has(name) ? field.decode(object) : defaultValue);
	}
}
