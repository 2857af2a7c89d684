package keys;

/**
 * The functions a volume-key setting gives to the volume up and volume down keys.
 */
public final class KeyMapping {
    public final String volumeUp;
    public final String volumeDown;

    public KeyMapping(String volumeUp, String volumeDown) {
        this.volumeUp = volumeUp;
        this.volumeDown = volumeDown;
    }
}
