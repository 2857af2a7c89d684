package app.audio;

import android.os.Handler;

import codec.DecoderCounters;
import common.Checks;
import media.MediaFormat;

/**
 * Listener of audio renderer events.
 */
public interface AudioRendererEventListener {

	/**
	 * Invoked when the audio session is set.
	 *
	 * @param audioSessionId The audio session id.
	 */
	void onAudioSessionId(int audioSessionId);

	/**
	 * Invoked when the renderer is enabled.
	 *
	 * @param counters {@link DecoderCounters} of the renderer.
	 */
	void onAudioEnabled(DecoderCounters counters);

	/**
	 * Invoked when the audio decoder is initialized.
	 *
	 * @param decoderName The name of the decoder.
	 * @param initializedTimestampMs The time at which initialization finished, in milliseconds.
	 * @param initializationDurationMs The time taken to initialize the decoder in milliseconds.
	 */
	void onAudioDecoderInitialized(
		String decoderName,
		long initializedTimestampMs,
		long initializationDurationMs);

	/**
	 * Invoked when the format of the media being consumed by the renderer changes.
	 *
	 * @param format The new format.
	 */
	void onAudioInputFormatChanged(MediaFormat format);

	/**
	 * Invoked when an audio sink underrun occurs.
	 *
	 * @param bufferSize             The size of the buffer, in bytes.
	 * @param bufferSizeMs           The size of the buffer, in milliseconds.
	 * @param elapsedSinceLastFeedMs The time since the sink was last fed data, in milliseconds.
	 */
	void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

	/**
	 * Invoked when the renderer is disabled.
	 *
	 * @param counters {@link DecoderCounters} that were updated by the renderer.
	 */
	void onAudioDisabled(DecoderCounters counters);

	/**
	 * Dispatches events to a {@link AudioRendererEventListener} on the given handler.
	 */
	final class EventDispatcher {

		private final Handler handler;
		private final AudioRendererEventListener listener;

		public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
			this.handler = listener != null ? Checks.checkHandler(handler) : null;
			this.listener = listener;
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioSessionId(int)}.
		 */
		public void dispatchAudioSessionId(int audioSessionId) {
			if (listener != null) {
				handler.post(() -> listener.onAudioSessionId(audioSessionId));
			}
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioSinkUnderrun(int, long, long)}.
		 */
		public void dispatchAudioSinkUnderrun(
			int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
			if (listener != null) {
				handler.post(
					() ->
						listener.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs));
			}
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioDecoderInitialized(String, long, long)}.
		 */
		public void dispatchAudioDecoderInitialized(
			String decoderName,
			long initializedTimestampMs,
			long initializationDurationMs) {
			if (listener != null) {
				handler.post(
					() ->
						listener.onAudioDecoderInitialized(
							decoderName, initializedTimestampMs, initializationDurationMs));
			}
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioDisabled(DecoderCounters)}.
		 */
		public void dispatchAudioDisabled(DecoderCounters counters) {
			if (listener != null) {
				handler.post(() -> {
					counters.ensureUpdated();
					listener.onAudioDisabled(counters);
				});
			}
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioEnabled(DecoderCounters)}.
		 */
		public void dispatchAudioEnabled(DecoderCounters counters) {
			if (listener != null) {
				handler.post(() -> listener.onAudioEnabled(counters));
			}
		}

		/**
		 * Invokes {@link AudioRendererEventListener#onAudioInputFormatChanged(MediaFormat)}
		 */
		public void dispatchAudioInputFormatChanged(MediaFormat format) {
			if (listener != null) {
				handler.post(() -> listener.onAudioInputFormatChanged(format));
			}
		}
	}
}
