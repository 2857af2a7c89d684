package app.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * A {@link DataRewinder} that rewinds a {@link ByteBuffer} to its start.
 */
public class ByteBufferSource implements DataRewinder<ByteBuffer> {

	private final ByteBuffer buffer;

	public ByteBufferSource(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public ByteBuffer rewindAndGet() {
		((Buffer) buffer).position(0);

		return buffer;
	}

	@Override
	public void cleanup() {
		// Do nothing.
	}

	/**
	 * Factory for producing {@link ByteBufferSource}s from {@link ByteBuffer}s.
	 */
	public static class Factory implements DataRewinder.Factory<ByteBuffer> {
		@Override
		public Class<ByteBuffer> getDataClass() {
			return ByteBuffer.class;
		}

		@Override
		public DataRewinder<ByteBuffer> build(ByteBuffer model) {
			return new ByteBufferSource(model);
		}
	}
}
