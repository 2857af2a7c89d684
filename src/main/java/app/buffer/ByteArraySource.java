/*
 * Wraps a non-null byte array as a Glide Resource whose size is the array length; recycle does
 * nothing, so the array stays referenced while the resource is.
 */
package app.buffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A {@link Resource} that holds a byte array.
 */
public class ByteArraySource implements Resource<byte[]> {

	private final byte[] data;

	public ByteArraySource(byte[] data) {
		this.data = Preconditions.checkNotNull(data);
	}

	@Override
	public byte[] get() {
		return data;
	}

	@Override
	public Class<byte[]> getResourceClass() {
		return byte[].class;
	}

	@Override
	public int getSize() {
		return data.length;
	}

	@Override
	public void recycle() {
		// Do nothing.
	}
}
