// Stand-in for DataFixerUpper's RecordCodecBuilder: fields with their getters, grouped into one object codec.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>()).codec();
	}

	public static final class Instance<O> {
		/**
		 * Only five-field groups exist here; DataFixerUpper's Instance also offers many other
		 * arities.
		 */
		public <F1, F2, F3, F4, F5> Group5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
			return new Group5<>(f1, f2, f3, f4, f5);
		}
	}

	public record Group5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
		public MapCodec<O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
			return new MapCodec<>((value, object) -> {
				f1.encode(value, object);
				f2.encode(value, object);
				f3.encode(value, object);
				f4.encode(value, object);
				f5.encode(value, object);
			}, object -> constructor.apply(f1.field.decode(object), f2.field.decode(object), f3.field.decode(object), f4.field.decode(object), f5.field.decode(object)));
		}
	}

	@FunctionalInterface
	public interface Function5<T1, T2, T3, T4, T5, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
	}

	private void encode(O value, JsonObject object) {
		field.encode(getter.apply(value), object);
	}
}
