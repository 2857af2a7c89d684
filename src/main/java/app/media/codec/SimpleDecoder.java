/*
 * Runs a decoder on its own thread, exchanging a fixed pool of input and output buffers with the
 * caller. The caller takes one input with dequeueInputBuffer, fills it and hands it back with
 * queueInputBuffer. The thread pairs the oldest queued input with a free output, calls decode
 * outside the lock and queues the result for dequeueOutputBuffer. Outputs return to the pool
 * through releaseOutputBuffer. One lock object guards every pool, queue and flag, and the thread
 * waits on it. flush returns pending buffers to their pools, and release stops the thread and
 * joins it.
 */
package app.media.codec;

import java.util.LinkedList;

public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends Exception> implements Decoder<I, O, E> {
    /**
     * Free inputs are used as a stack whose top is the count. With 3 buffers, the first dequeue
     * takes index 2, and recycling puts a buffer back at the current count.
     */
    private final I[] availableInputBuffers;
    private int availableInputBufferCount;
    private final O[] availableOutputBuffers;
    private int availableOutputBufferCount;
    /**
     * At most one input may be out with the caller; it stays here until it is queued or flushed.
     */
    private I dequeuedInputBuffer;
    /**
     * Set by the decode thread from decode's result, then rethrown to the caller by the next
     * dequeue or queue call.
     */
    private E exception;
    /**
     * Set by flush and taken by the next decode step, which passes it to decode as the reset
     * argument.
     */
    private boolean flushed;
    private final Thread decodeThread;
    private final Object lock = new Object();
    private final LinkedList<I> queuedInputBuffers = new LinkedList<>();
    private final LinkedList<O> queuedOutputBuffers = new LinkedList<>();
    private boolean released;
    private int skippedOutputBufferCount;

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    private boolean canDecodeNext() {
        // A decode step needs both a queued input and a free output.
        return !this.queuedInputBuffers.isEmpty() && this.availableOutputBufferCount > 0;
    }

    private void notifyDecodeLoop() {
        if (canDecodeNext()) {
            // Wakes the single decode thread only when it has work; callers already hold the lock.
            this.lock.notify();
        }
    }

    private void runDecodeLoop() {
        try {
            // Repeats decode steps until one returns false, which happens on release or after a
            // decode error, and that ends the thread.
            do {
            } while (decodeBuffer());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void maybeThrowException() {
        E e = this.exception;
        if (e != null) {
            throw rethrow(e);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private boolean decodeBuffer() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean reset;
        synchronized (this.lock) {
            // The loop re-checks after each wakeup. release sets released and notifies to end the
            // wait.
            while (!this.released && !canDecodeNext()) {
                this.lock.wait();
            }
            if (this.released) {
                return false;
            }
            inputBuffer = this.queuedInputBuffers.removeFirst();
            O[] outputBuffers = this.availableOutputBuffers;
            int i = this.availableOutputBufferCount - 1;
            this.availableOutputBufferCount = i;
            outputBuffer = outputBuffers[i];
            // The flag is read and cleared under the lock, so a flush during this step is still
            // seen by the check below.
            reset = this.flushed;
            this.flushed = false;
        }
        // An end-of-stream input is not decoded; its output carries only the end-of-stream flag.
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlags(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                outputBuffer.addFlags(Integer.MIN_VALUE);
            }
            // Decoding runs outside the lock.
            this.exception = decode(inputBuffer, outputBuffer, reset);
            // On error the loop ends, and the exception waits for the caller's next dequeue or
            // queue call.
            if (this.exception != null) {
                synchronized (this.lock) {
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // A flush during decoding discards this output, and decode-only outputs are also
            // returned to the pool instead of queued.
            if (this.flushed) {
                recycleOutputBuffer(outputBuffer);
            } else if (outputBuffer.isDecodeOnly()) {
                this.skippedOutputBufferCount++;
                recycleOutputBuffer(outputBuffer);
            } else {
                this.skippedOutputBufferCount = 0;
                this.queuedOutputBuffers.addLast(outputBuffer);
            }
            // After each completed step the input goes back to the pool, reset for reuse.
            recycleInputBuffer(inputBuffer);
        }
        return true;
    }

    private void recycleInputBuffer(I i) {
        i.reset();
        I[] inputBuffers = this.availableInputBuffers;
        int count = this.availableInputBufferCount;
        this.availableInputBufferCount = count + 1;
        inputBuffers[count] = i;
    }

    private void recycleOutputBuffer(O o) {
        o.reset();
        O[] outputBuffers = this.availableOutputBuffers;
        int i = this.availableOutputBufferCount;
        this.availableOutputBufferCount = i + 1;
        outputBuffers[i] = o;
    }

    /**
     * The array lengths fix the pool sizes, and each slot is filled from the subclass factory
     * methods; the decode thread is started last.
     */
    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        this.availableInputBuffers = inputBuffers;
        this.availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < this.availableInputBufferCount; i++) {
            this.availableInputBuffers[i] = createInputBuffer();
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < this.availableOutputBufferCount; i++) {
            this.availableOutputBuffers[i] = createOutputBuffer();
        }
        this.decodeThread = new Thread() {
            @Override
            public void run() {
                SimpleDecoder.this.runDecodeLoop();
            }
        };
        this.decodeThread.start();
    }

    protected final void setInitialInputBufferSize(int i) {
        // Only allowed while every input buffer sits in the pool, none dequeued or queued.
        if (this.availableInputBufferCount != this.availableInputBuffers.length) throw new IllegalStateException();
        for (I inputBuffer : this.availableInputBuffers) {
            inputBuffer.ensureSpaceForWrite(i);
        }
    }

    @Override
    public final I dequeueInputBuffer() {
        synchronized (this.lock) {
            maybeThrowException();
            if (this.dequeuedInputBuffer != null) throw new IllegalStateException();
            I inputBuffer;
            int i = this.availableInputBufferCount;
            // Returns null when all inputs are out; throws if the previous input has not been
            // queued yet.
            if (i == 0) {
                inputBuffer = null;
            } else {
                int count = i - 1;
                this.availableInputBufferCount = count;
                inputBuffer = this.availableInputBuffers[count];
            }
            this.dequeuedInputBuffer = inputBuffer;
            return inputBuffer;
        }
    }

    @Override
    public final O dequeueOutputBuffer() {
        synchronized (this.lock) {
            maybeThrowException();
            // Returns null when nothing is ready instead of blocking.
            if (this.queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return this.queuedOutputBuffers.removeFirst();
        }
    }

    @Override
    public final void queueInputBuffer(I i) {
        synchronized (this.lock) {
            maybeThrowException();
            // Only the buffer from the latest dequeueInputBuffer call is accepted.
            if (i != this.dequeuedInputBuffer) throw new IllegalArgumentException();
            this.queuedInputBuffers.addLast(i);
            notifyDecodeLoop();
            this.dequeuedInputBuffer = null;
        }
    }

    @Override
    public final void flush() {
        synchronized (this.lock) {
            // Makes the next decode step reset, and makes a step already running drop its output.
            this.flushed = true;
            this.skippedOutputBufferCount = 0;
            if (this.dequeuedInputBuffer != null) {
                recycleInputBuffer(this.dequeuedInputBuffer);
                this.dequeuedInputBuffer = null;
            }
            while (!this.queuedInputBuffers.isEmpty()) {
                recycleInputBuffer(this.queuedInputBuffers.removeFirst());
            }
            while (!this.queuedOutputBuffers.isEmpty()) {
                // Outputs the caller has already taken are not reclaimed here; they come back
                // through releaseOutputBuffer.
                recycleOutputBuffer(this.queuedOutputBuffers.removeFirst());
            }
        }
    }

    @Override
    public void release() {
        synchronized (this.lock) {
            this.released = true;
            // Wakes the decode thread so it sees released and exits. join then waits for that
            // exit, and an interrupt during the wait restores the interrupt flag.
            this.lock.notify();
        }
        try {
            this.decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void releaseOutputBuffer(O o) {
        synchronized (this.lock) {
            recycleOutputBuffer(o);
            // A freed output may let a queued input be decoded, so the loop is woken.
            notifyDecodeLoop();
        }
    }
}
