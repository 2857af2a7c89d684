package app.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Interface for audio processors, which take audio data as input and transform it, potentially
 * modifying its channel count, encoding and/or sample rate.
 * <p>
 * Input is passed to {@link #queueInput(ByteBuffer)} and the result is made available through
 * {@link #getOutput()}.
 */
public interface AudioProcessor {
	/**
	 * Exception thrown when a processor can't be configured for the provided audio format.
	 */
	final class UnhandledFormatException extends Exception {
		public UnhandledFormatException(int sampleRate, int channelCount, int encoding) {
			super("Unhandled format: " + sampleRate + " Hz, " + channelCount + " channels in encoding "
				+ encoding);
		}
	}

	/**
	 * A buffer to return when there's no output available.
	 */
	ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

	/**
	 * Configures the processor to process input audio with the specified format.
	 *
	 * @param sampleRateHz The sample rate for input audio, in Hertz.
	 * @param channelCount The number of interleaved channels in input audio.
	 * @param encoding     The encoding of input audio.
	 * @return True if the configuration has changed. This does not imply that {@link #isActive()}
	 * will return {@code true}.
	 * @throws UnhandledFormatException Thrown if the specified format can't be handled as input.
	 */
	boolean configure(int sampleRateHz, int channelCount, int encoding)
		throws UnhandledFormatException;

	/**
	 * Returns whether the processor is configured and will process input buffers.
	 */
	boolean isActive();

	/**
	 * Returns the number of audio channels in the data output by the processor.
	 */
	int getOutputChannelCount();

	/**
	 * Returns the audio encoding used in the data output by the processor.
	 */
	int getOutputEncoding();

	/**
	 * Queues audio data between the position and limit of the {@code inputBuffer} for processing.
	 */
	void queueInput(ByteBuffer inputBuffer);

	/**
	 * Returns a {@link ByteBuffer} containing processed output data between its position and limit.
	 * The buffer will be empty if no output is available.
	 */
	ByteBuffer getOutput();

	/**
	 * Returns whether {@link #queueEndOfStream()} has been called and no more output is pending
	 * from {@link #getOutput()}.
	 */
	boolean isEnded();

	/**
	 * Queues an end of stream signal.
	 */
	void queueEndOfStream();

	/**
	 * Clears any pending output and the end of stream signal.
	 */
	void flush();

	/**
	 * Resets the processor to its unconfigured state, releasing any resources.
	 */
	void reset();
}
