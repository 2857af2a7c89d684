package app.audio;

import android.annotation.TargetApi;
import android.media.AudioAttributes;

/**
 * Attributes for audio playback, which configure the platform audio player.
 */
@SuppressWarnings("javadoc")
public final class AudioAttributesKey {

	/** Default audio attributes. */
	public static final AudioAttributesKey DEFAULT = new Builder().build2();

	public final int contentType;
	public final int flags;
	public final int usage;

	private AudioAttributes cachedAudioAttributes;

	private AudioAttributesKey(int contentType, int flags, int usage) {
		this.contentType = contentType;
		this.flags = flags;
		this.usage = usage;
	}

	@TargetApi(21)
	/* package */ AudioAttributes toAudioAttributes() {
		if (cachedAudioAttributes == null) {
			cachedAudioAttributes = new AudioAttributes.Builder()
				.setContentType(contentType)
				.setFlags(flags)
				.setUsage(usage)
				.build();
		}
		return cachedAudioAttributes;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || AudioAttributesKey.class != o.getClass()) {
			return false;
		}

		AudioAttributesKey other = (AudioAttributesKey) o;
		return this.contentType == other.contentType
			&& this.flags == other.flags
			&& this.usage == other.usage;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + contentType;
		result = 31 * result + flags;
		result = 31 * result + usage;
		return result;
	}

	/**
	 * Builder for {@link AudioAttributesKey}, using an unknown content type, no flags and
	 * {@link AudioAttributes#USAGE_MEDIA} usage.
	 */
	public static final class Builder {
		private int contentType = AudioAttributes.CONTENT_TYPE_UNKNOWN;
		private int flags = 0;
		private int usage = AudioAttributes.USAGE_MEDIA;

		/**
		 * Creates a new {@link AudioAttributesKey} instance from the Builder properties.
		 *
		 * @return a new {@link AudioAttributesKey} instance.
		 */
		public AudioAttributesKey build2() {
			return new AudioAttributesKey(contentType, flags, usage);
		}
	}
}
