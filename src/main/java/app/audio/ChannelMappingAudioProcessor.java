/*
 * Reorders or drops channels of 16-bit PCM audio by copying, for each input frame, the samples
 * chosen by a channel map into a reusable direct buffer. setChannelMap stores a pending map that
 * configure adopts and checks, deciding whether the processor is active. queueInput fills the
 * buffer and getOutput hands it out once, after which isEnded can report completion following
 * queueEndOfStream.
 */
package app.audio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * An {@link AudioProcessor} that reorders and/or drops channels of 16-bit PCM audio according to
 * a channel map. No remixing of channels is performed.
 */
/* package */ final class ChannelMappingAudioProcessor implements AudioProcessor {

	/**
	 * Pending map; it only takes effect at the next configure. Output channel i is taken from
	 * input channel channelMap[i].
	 */
	private int[] channelMap;
	/**
	 * Map in use, adopted from channelMap by configure; null means output has the input channel
	 * count.
	 */
	private int[] outputChannelMap;

	/**
	 * Reused across calls and reallocated only when too small for the output of one queued input.
	 */
	private ByteBuffer buffer;
	private ByteBuffer outputBuffer;
	private boolean active;
	private int inputChannelCount;
	private int inputSampleRate;
	private boolean ended;

	public ChannelMappingAudioProcessor() {
		buffer = outputBuffer = EMPTY_BUFFER;
		// -1 never equals a real format, so the first configure can't take the unchanged-format
		// shortcut.
		inputChannelCount = -1;
		inputSampleRate = -1;
	}

	/**
	 * Sets the channel mapping applied by the next call to {@link #configure(int, int, int)}.
	 */
	public void setChannelMap(int[] outputChannels) {
		this.channelMap = outputChannels;
	}

	@Override
	public boolean configure(int sampleRate, int channelCount, int encoding)
		throws UnhandledFormatException {
		// Arrays.equals counts two null maps as equal, so staying null reports no change.
		boolean outputChannelsChanged = !Arrays.equals(channelMap, outputChannelMap);
		outputChannelMap = channelMap;
		if (outputChannelMap == null) {
			active = false;
			return outputChannelsChanged;
		}
		if (encoding != 2) {
			throw new UnhandledFormatException(sampleRate, channelCount, encoding);
		}
		if (!outputChannelsChanged && this.inputSampleRate == sampleRate
			&& this.inputChannelCount == channelCount) {
			return false;
		}
		this.inputSampleRate = sampleRate;
		this.inputChannelCount = channelCount;
		// Example: map {1,0} on 2 channels leaves active false here, then index 0 maps to 1,
		// making it true; the identity map {0,1} stays inactive.
		active = channelCount != outputChannelMap.length;
		for (int i = 0; i < outputChannelMap.length; i++) {
			int inputChannelIndex = outputChannelMap[i];
			if (inputChannelIndex >= channelCount) {
				throw new UnhandledFormatException(sampleRate, channelCount, encoding);
			}
			active |= inputChannelIndex != i;
		}
		return true;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public int getOutputChannelCount() {
		return outputChannelMap == null ? inputChannelCount : outputChannelMap.length;
	}

	@Override
	public int getOutputEncoding() {
		return 2;
	}

	@Override
	public void queueInput(ByteBuffer inputBuffer) {
		int position = inputBuffer.position();
		int limit = inputBuffer.limit();
		// Example: 80 bytes of 4-channel input is 80 / (2 * 4) = 10 frames; a 2-entry map gives 10
		// * 2 * 2 = 40 output bytes.
		int frameCount = (limit - position) / (2 * inputChannelCount);
		int outputSize = frameCount * outputChannelMap.length * 2;
		if (buffer.capacity() < outputSize) {
			buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
		} else {
			((Buffer) buffer).clear();
		}
		while (position < limit) {
			for (int channelIndex : outputChannelMap) {
				// Absolute getShort leaves inputBuffer's position alone; channel c of the frame
				// starting at position sits at byte position + 2 * c.
				buffer.putShort(inputBuffer.getShort(position + 2 * channelIndex));
			}
			position += inputChannelCount * 2;
		}
		((Buffer) inputBuffer).position(limit);
		((Buffer) buffer).flip();
		// inputBuffer is marked fully consumed and buffer flipped so it reads from 0 up to the
		// bytes written.
		outputBuffer = buffer;
	}

	@Override
	public void queueEndOfStream() {
		ended = true;
	}

	@Override
	public ByteBuffer getOutput() {
		// Output is handed out once; swapping in EMPTY_BUFFER lets isEnded turn true after end of
		// stream.
		ByteBuffer outputBuffer = this.outputBuffer;
		this.outputBuffer = EMPTY_BUFFER;
		return outputBuffer;
	}

	@SuppressWarnings("ReferenceEquality")
	@Override
	public boolean isEnded() {
		return ended && outputBuffer == EMPTY_BUFFER;
	}

	@Override
	public void flush() {
		outputBuffer = EMPTY_BUFFER;
		ended = false;
	}

	@Override
	public void reset() {
		// channelMap survives reset, so the next configure adopts it again and reports a change.
		flush();
		buffer = EMPTY_BUFFER;
		inputChannelCount = -1;
		inputSampleRate = -1;
		outputChannelMap = null;
		active = false;
	}
}
