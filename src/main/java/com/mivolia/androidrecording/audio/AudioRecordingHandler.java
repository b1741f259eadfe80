package com.mivolia.androidrecording.audio;

/**
 * Receives AudioRecordingThread's results; every method is called on the recording thread.
 */
public interface AudioRecordingHandler {

    /** The FFT of one buffer, laid out like Visualizer.getFft: Rf0, Rf(n/2), Rf1, If1, ... */
    void onFftDataCapture(byte[] bytes);

    void onRecordSuccess();

    /** The microphone could not be started or read. */
    void onRecordingError();

    /** The file could not be written. */
    void onRecordSaveError();
}
