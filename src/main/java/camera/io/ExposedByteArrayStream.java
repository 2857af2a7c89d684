package camera.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A {@link ByteArrayOutputStream} which allows construction of a
 * {@link ByteArrayInputStream} without hard copying the internal buffer.
 * 
 */
public class ExposedByteArrayStream extends ByteArrayOutputStream {
	
	/**
	 * Create an {@link InputStream} based on the contents of the underlying
	 * buffer. This will not copy the buffer, so this instance of the
	 * {@link ExposedByteArrayStream} should be discarded immediately
	 * after the conversion.
	 * 
	 * @return A new {@link InputStream} based on the contents of the underlying
	 *         buffer.
	 */
	public InputStream toInputStream() {
		// The returned stream shares buf and reads only its first count bytes, so later writes
		// that fit in buf change what it returns.
		return new ByteArrayInputStream(this.buf, 0, this.count);
	}

}
