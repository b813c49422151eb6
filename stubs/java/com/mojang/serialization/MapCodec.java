// Stand-in for DataFixerUpper's MapCodec: writes and reads its fields in a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Unlike DataFixerUpper's MapCodec, reads and writes a JsonObject directly; a failed decode throws
 * instead of returning a DataResult.
 */
public class MapCodec<A> {
	private final BiConsumer<A, JsonObject> encoder;
	private final Function<JsonObject, A> decoder;

	public MapCodec(BiConsumer<A, JsonObject> encoder, Function<JsonObject, A> decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	public void encode(A value, JsonObject object) {
		encoder.accept(value, object);
	}

	public A decode(JsonObject object) {
		return decoder.apply(object);
	}

	public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
		return new MapCodec<>((value, object) -> encode(from.apply(value), object), object -> to.apply(decode(object)));
	}

	public Codec<A> codec() {
		return new Codec<>(value -> {
			JsonObject object = new JsonObject();
			encode(value, object);
			return object;
		}, json -> decode(json.getAsJsonObject()));
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}
}
