/*
 * Reads AC-3 and E-AC-3 headers. createAc3Format and createEac3Format read sample rate and channel
 * count from header bytes at the reader's position to build a MediaFormat. parseSyncFrame reads a
 * whole sync frame header bit by bit, telling the two formats apart by the 5-bit field after the
 * first 40 bits. The frame-size helpers turn fscod and frmsizecod into a byte count from the
 * lookup tables.
 */
package app.audio;

import java.nio.ByteBuffer;

import common.BitReader;
import common.ByteReader;
import drm.DrmInitData;
import media.MediaFormat;

public final class Ac3Util {

	public static final class SyncFrameInfo {
		public final String mimeType;
		public final int channelCount;
		public final int sampleRate;
		public final int frameSize;
		public final int sampleCount;

		private SyncFrameInfo(String mimeType, int channelCount, int sampleRate, int frameSize,
			int sampleCount) {
			this.mimeType = mimeType;
			this.channelCount = channelCount;
			this.sampleRate = sampleRate;
			this.frameSize = frameSize;
			this.sampleCount = sampleCount;
		}
	}

	/**
	 * Indexed by the 2-bit fscod.
	 */
	private static final int[] SAMPLE_RATES = {48000, 44100, 32000};
	/**
	 * Indexed by the 3-bit acmod; the LFE flag adds one channel on top.
	 */
	private static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};
	private static final int[] BITRATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224,
		256, 320, 384, 448, 512, 576, 640};
	/**
	 * Indexed by frmsizecod / 2 for 44100 Hz; getAc3FrameSize adds one for odd codes and doubles
	 * the result.
	 */
	private static final int[] FRAME_SIZES_44100 = {69, 87, 104, 121, 139, 174, 208, 243, 278, 348,
		417, 487, 557, 696, 835, 975, 1114, 1253, 1393};

	/**
	 * Indexed by numblkscod; every block holds 256 samples.
	 */
	private static final int[] EAC3_BLOCKS_PER_SYNCFRAME = {1, 2, 3, 6};
	/**
	 * Used instead of SAMPLE_RATES when fscod is 3.
	 */
	private static final int[] EAC3_HALF_SAMPLE_RATES = {24000, 22050, 16000};

	/** The number of samples in an AC3 access unit */
	private static final int AC3_SAMPLES_PER_ACCESS_UNIT = 6 * 256;

	public static MediaFormat createAc3Format(ByteReader data, String trackId, String language,
		DrmInitData drmInitData) {
		// Top two bits of the first byte; for example 0x40 gives fscod 1, so 44100 Hz.
		int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
		int sampleRate = SAMPLE_RATES[fscod];
		int nextByte = data.readUnsignedByte();
		// Bits 5..3 index the channel table and bit 2 adds one; for example 0x3C gives index 7, so
		// 5 channels, plus 1 is 6.
		int channelCount = CHANNEL_COUNTS[(nextByte & 0x38) >> 3];
		if ((nextByte & 0x04) != 0) {
			channelCount++;
		}

		return MediaFormat.createAudioFormat(trackId, "audio/ac3", null, -1,
			-1, channelCount, sampleRate, null, drmInitData, 0, language);
	}

	public static MediaFormat createEac3Format(ByteReader data, String trackId, String language,
		DrmInitData drmInitData) {
		// The first two bytes are skipped, so the rate is read from the third byte.
		data.skipBytes(2);

		int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
		int sampleRate = SAMPLE_RATES[fscod];
		int nextByte = data.readUnsignedByte();
		// Bits 3..1 index the channel table and bit 0 adds one.
		int channelCount = CHANNEL_COUNTS[(nextByte & 0x0E) >> 1];
		if ((nextByte & 0x01) != 0) {
			channelCount++;
		}

		return MediaFormat.createAudioFormat(trackId, "audio/eac3", null, -1,
			-1, channelCount, sampleRate, null, drmInitData, 0, language);
	}

	public static int getEac3FrameSize(ByteBuffer eac3Buffer) {
		int blockCount;
		// Reads byte 4 past the position; top bits 3 mean 6 blocks, otherwise bits 5..4 index the
		// table. For example 0x20 gives index 2, so 3 blocks and a result of 768.
		if ((eac3Buffer.get(eac3Buffer.position() + 4) & 0xC0) >> 6 != 0x03 ) {
			blockCount = EAC3_BLOCKS_PER_SYNCFRAME[(eac3Buffer.get(eac3Buffer.position() + 4) & 0x30) >> 4];
		} else {
			blockCount = 6;
		}
		return  blockCount * 256;
	}

	public static SyncFrameInfo parseSyncFrame(BitReader data) {
		// Position is saved and restored so peeking at the type field consumes no bits.
		int initialPosition = data.getPosition();
		data.skipBits(40);
		boolean isEac3 = data.readBits(5) == 16;
		data.setPosition(initialPosition);

		String mimeType;
		int channelCount;
		int frameSize;
		int sampleRate;
		int sampleCount;

		if (isEac3) {
			data.skipBits(21);
			// For example a field value of 767 gives (767 + 1) * 2 = 1536.
			frameSize = (data.readBits(11) + 1) * 2;
			int fscod = data.readBits(2);
			final int blocks;
			if (fscod == 0x03) {
				blocks = 6;
				sampleRate = EAC3_HALF_SAMPLE_RATES[data.readBits(2)];
			} else {
				int numblkscod = data.readBits(2);
				blocks = EAC3_BLOCKS_PER_SYNCFRAME[numblkscod];
				sampleRate = SAMPLE_RATES[fscod];
			}
			// For example numblkscod 1 gives 2 blocks, so 512 samples.
			sampleCount = 256 * blocks;
			int acmod = data.readBits(3);
			mimeType = "audio/eac3";
			channelCount = CHANNEL_COUNTS[acmod];
		} else {
			data.skipBits(32); // syncword, crc1
			int fscod = data.readBits(2);
			int frmsizecod = data.readBits(6);
			frameSize = getAc3FrameSize(fscod, frmsizecod);
			data.skipBits(8); // bsid, dialog normalization
			int acmod = data.readBits(3);
			// These optional fields depend on acmod and are skipped so the next read lands on the
			// LFE flag.
			if ((acmod & 0x01) != 0 && acmod != 0x01) {
				data.skipBits(2); // cmixlev
			}
			if ((acmod & 0x04) != 0) {
				data.skipBits(2); // smixlev
			}
			if (acmod == 0x02) {
				data.skipBits(2); // dsurmod
			}
			sampleRate = SAMPLE_RATES[fscod];
			mimeType = "audio/ac3";
			channelCount = CHANNEL_COUNTS[acmod];
			sampleCount = AC3_SAMPLES_PER_ACCESS_UNIT;
		}

		// Both branches leave the reader at this bit, which adds one channel when set.
		boolean lfeon = data.readBit();
		channelCount += lfeon ? 1 : 0;

		return new SyncFrameInfo(mimeType, channelCount, sampleRate, frameSize, sampleCount);
	}

	public static int getAc3SampleCount() {
		return AC3_SAMPLES_PER_ACCESS_UNIT;
	}

	public static int getAc3FrameSize(byte[] header) {
		// Fewer than 5 bytes gives -1.
		if (header.length < 5) {
			return -1;
		}
		int fscod = (header[4] & 0xC0) >> 6;
		int frmsizecod = header[4] & 0x3F;
		return getAc3FrameSize(fscod, frmsizecod);
	}

	private static int getAc3FrameSize(int fscod, int frmsizecod) {
		// Codes outside the tables give -1.
		int halfSampleRate = frmsizecod / 2;
		if (fscod < 0 || fscod >= SAMPLE_RATES.length || frmsizecod < 0
				|| halfSampleRate >= FRAME_SIZES_44100.length) {
			return -1;
		}
		int sampleRate = SAMPLE_RATES[fscod];
		if (sampleRate == 44100) {
			// For example frmsizecod 3: index 1 gives 87, the odd code adds 1, so 2 * 88 = 176.
			return 2 * (FRAME_SIZES_44100[halfSampleRate] + (frmsizecod % 2));
		}
		int bitrate = BITRATES[halfSampleRate];
		if (sampleRate == 32000) {
			// For example frmsizecod 8: index 4 is 64, giving 384 at 32000 Hz and 256 at 48000 Hz.
			return 6 * bitrate;
		} else {
			return 4 * bitrate;
		}
	}
}
