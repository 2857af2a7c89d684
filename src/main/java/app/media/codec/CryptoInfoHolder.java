/*
 * Holds a sample's encryption parameters and mirrors them into the platform MediaCodec.CryptoInfo.
 * Callers pass all values through set, which stores them in the public fields and then copies them
 * into the framework object when the SDK level allows. On SDK 24 and above the block pattern goes
 * through the nested holder, which reuses a single Pattern instance. getFrameworkCryptoInfo hands
 * back that same framework object each time, or null below SDK 16.
 */
package app.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import android.os.Build;

public final class CryptoInfoHolder {
    public int clearBlocks;
    public int encryptedBlocks;
    /**
     * Created once in the constructor and mutated in place by every later set call, so callers
     * holding it see each update.
     */
    private final MediaCodec.CryptoInfo frameworkCryptoInfo;
    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public int numSubSamples;
    /**
     * Null below SDK 24. Its only use, in updateFrameworkCryptoInfo, sits behind the same SDK
     * check.
     */
    private final PatternHolderV24 patternHolder;

    @TargetApi(16)
    private MediaCodec.CryptoInfo createFrameworkCryptoInfo() {
        return new MediaCodec.CryptoInfo();
    }

    @TargetApi(16)
    public MediaCodec.CryptoInfo getFrameworkCryptoInfo() {
        return this.frameworkCryptoInfo;
    }

    public CryptoInfoHolder() {
        boolean hasPattern = true;
        // When Build.VERSION.SDK_INT is below 16 this stays null, and set() only stores the fields.
        this.frameworkCryptoInfo = Build.VERSION.SDK_INT >= 16 ? createFrameworkCryptoInfo() : null;
        if (Build.VERSION.SDK_INT < 24) {
            hasPattern = false;
        }
        // The pattern holder exists only when Build.VERSION.SDK_INT >= 24, and it wraps the same framework object.
        this.patternHolder = hasPattern ? new PatternHolderV24(this.frameworkCryptoInfo) : null;
    }

    @TargetApi(16)
    private void updateFrameworkCryptoInfo() {
        // Plain field assignments: the framework object shares the key, iv and size arrays with
        // this holder, so later changes to those arrays show through.
        MediaCodec.CryptoInfo cryptoInfo = this.frameworkCryptoInfo;
        cryptoInfo.numSubSamples = this.numSubSamples;
        cryptoInfo.numBytesOfClearData = this.numBytesOfClearData;
        cryptoInfo.numBytesOfEncryptedData = this.numBytesOfEncryptedData;
        cryptoInfo.key = this.key;
        cryptoInfo.iv = this.iv;
        cryptoInfo.mode = this.mode;
        // This check matches the constructor's condition for creating patternHolder, so the holder
        // is non-null whenever this line runs.
        if (Build.VERSION.SDK_INT >= 24) {
            this.patternHolder.setPattern(this.encryptedBlocks, this.clearBlocks);
        }
    }

    @TargetApi(24)
    private static final class PatternHolderV24 {
        private final MediaCodec.CryptoInfo cryptoInfo;
        /**
         * One Pattern is allocated here and then overwritten by each setPattern call, not
         * reallocated per sample.
         */
        private final MediaCodec.CryptoInfo.Pattern pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);

        private PatternHolderV24(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
        }

        private void setPattern(int encryptedBlocks, int clearBlocks) {
            this.pattern.set(encryptedBlocks, clearBlocks);
            // Order of arguments matters: the encrypted block count comes first, then the clear
            // block count.
            this.cryptoInfo.setPattern(this.pattern);
        }
    }

    /**
     * Stores every field and, when Build.VERSION.SDK_INT >= 16, pushes them into the framework object at once.
     */
    public void set(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData, byte[] key, byte[] iv, int mode, int encryptedBlocks, int clearBlocks) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
        if (Build.VERSION.SDK_INT >= 16) {
            updateFrameworkCryptoInfo();
        }
    }
}
