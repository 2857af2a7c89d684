package app.audio;

import java.nio.ByteBuffer;

import common.BitReader;
import drm.DrmInitData;
import media.MediaFormat;

public final class DtsUtil {

	private static final int[] CHANNEL_COUNTS =
		{1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};
	private static final int[] SAMPLE_RATES = {-1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100,
		-1, -1, 12000, 24000, 48000, -1, -1};
	private static final int[] BITRATES = {64, 112, 128, 192, 224, 256, 384, 448, 512, 640, 768,
		896, 1024, 1152, 1280, 1536, 1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944, 3072, 3840,
		4096, 6144, 7680};

	/**
	 * Returns the DTS format given {@code data}.
	 *
	 * @param frame       The DTS frame to parse.
	 * @param trackId     The track identifier to set on the format, or null.
	 * @param language    The language to set on the format, or null.
	 * @param drmInitData {@link DrmInitData} to be included in the format, or null.
	 */
	public static MediaFormat createDtsFormat(byte[] frame, String trackId, String language,
		DrmInitData drmInitData) {
		BitReader frameBits = new BitReader(frame);
		frameBits.skipBits(60);
		int channelCountIndex = frameBits.readBits(6);
		int channelCount = channelCountIndex >= CHANNEL_COUNTS.length ? -1
			: CHANNEL_COUNTS[channelCountIndex];
		int sampleRateIndex = frameBits.readBits(4);
		int sampleRate = SAMPLE_RATES[sampleRateIndex];
		int bitrateIndex = frameBits.readBits(5);
		int bitrate = bitrateIndex >= BITRATES.length ? -1 : BITRATES[bitrateIndex] * 1000 / 2;
		// Skip to extension audio identifier.
		frameBits.skipBits(10);
		int extensionAudioIdentifier = frameBits.readBits(2);
		if (extensionAudioIdentifier > 0 && channelCount != -1) {
			channelCount += 1;
		}
		return MediaFormat.createAudioFormat(trackId, "audio/vnd.dts", null, bitrate,
			-1, channelCount, sampleRate, null, drmInitData, 0, language);
	}

	/**
	 * Returns the number of audio blocks in a DTS audio frame.
	 *
	 * @param header The first 8 bytes of the DTS audio frame.
	 * @return The number audio blocks within the frame.
	 */
	public static int getBlockCount(byte[] header) {
		return (((header[5] & 0xFC) >> 2) | ((header[4] & 0x01) << 6)) + 1;
	}

	/**
	 * Returns the DTS frame size in bytes from the frame header at the buffer's position.
	 *
	 * @param buffer The data of the frame.
	 * @return Frame size in bytes.
	 */
	public static int getFrameSizeFromBuffer(ByteBuffer buffer) {
		int frameSize;
		int position = buffer.position();
		if ((buffer.get(position + 4) & 0x01) > 0 ) {
			frameSize = (((buffer.get(position + 5) & 0x03) << 12) | ((buffer.get(position + 6) & 0xFF) << 4) | ((buffer.get(position + 7) & 0xF0) >> 4)) + 1;
		} else {
			frameSize = (((buffer.get(position + 5) & 0x03) << 12) | ((buffer.get(position + 6) & 0xFF) << 4) | ((buffer.get(position + 7) & 0xF0) >> 4)) + 1;
		}
		return frameSize;
	}

	/**
	 * Returns the DTS frame size in bytes given the first 8 bytes of a DTS audio frame.
	 *
	 * @param header The first 8 bytes of the DTS audio frame.
	 * @return Frame size in bytes.
	 */
	public static int getFrameSizeFromBytes(byte[] header) {
		return (((header[5] & 0x03) << 12) | ((header[6] & 0xFF) << 4) | ((header[7] & 0xF0) >> 4)) + 1;
	}
}
