/*
 * Captures microphone audio on its own thread, writing the raw samples into a WAV file and handing
 * a byte-scaled FFT of each read to the handler. run starts the recorder and reserves the header.
 * It then loops, reading up to FFT_SIZE samples, writing them little-endian and passing them
 * through fftBytes, until stopRecording clears recording from another thread. After the loop it
 * seeks back, writes the real header sized from the file length, releases the recorder and reports
 * one outcome to the handler.
 */
package com.mivolia.androidrecording.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.jtransforms.fft.DoubleFFT_1D;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM from the microphone into a WAV file until stopRecording(), handing the
 * FFT of each buffer of FFT_SIZE samples to the handler.
 */
public class AudioRecordingThread extends Thread {

    private static final int SAMPLE_RATE = 44100;
    private static final int FFT_SIZE = 1024;
    private static final int HEADER_SIZE = 44;

    private final String fileName;
    private final AudioRecordingHandler handler;
    /**
     * stopRecording clears this on the caller's thread while the loop reads it on this thread;
     * volatile makes the change visible to the loop.
     */
    private volatile boolean recording = true;

    public AudioRecordingThread(String fileName, AudioRecordingHandler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    /** Ends the recording and waits until the file is saved. */
    public void stopRecording() {
        recording = false;
        try {
            // Waiting for run to finish means the header is written and the handler has been told
            // before stopRecording returns.
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBuffer, FFT_SIZE * 2));
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.startRecording();
        }
        // Covers both a recorder that failed to initialize and one that did not start; the file is
        // never opened in either case.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.release();
            handler.onRecordingError();
            return;
        }
        boolean readFailed = false;
        boolean saveFailed = false;
        try (RandomAccessFile out = new RandomAccessFile(fileName, "rw")) {
            out.setLength(0);
            // A zeroed placeholder, so the samples start at byte 44; the real header overwrites it
            // once the length is known.
            out.write(new byte[HEADER_SIZE]);
            short[] samples = new short[FFT_SIZE];
            ByteBuffer pcm = ByteBuffer.allocate(FFT_SIZE * 2).order(ByteOrder.LITTLE_ENDIAN);
            DoubleFFT_1D fft = new DoubleFFT_1D(FFT_SIZE);
            while (recording) {
                int read = recorder.read(samples, 0, FFT_SIZE);
                if (read < 0) {
                    readFailed = true;
                    break;
                }
                pcm.clear();
                // asShortBuffer takes on pcm's little-endian order, which WAV sample data
                // requires.
                pcm.asShortBuffer().put(samples, 0, read);
                out.write(pcm.array(), 0, read * 2);
                handler.onFftDataCapture(fftBytes(fft, samples, read));
            }
            out.seek(0);
            out.write(wavHeader((int) out.length() - HEADER_SIZE));
        } catch (IOException e) {
            saveFailed = true;
        }
        recorder.stop();
        recorder.release();
        // If both a read and a save fail, only the save error is reported.
        if (saveFailed) {
            handler.onRecordSaveError();
        } else if (readFailed) {
            handler.onRecordingError();
        } else {
            handler.onRecordSuccess();
        }
    }

    /** Each coefficient of the samples (as -1..1) times 256 / FFT_SIZE, clamped to a byte. */
    private static byte[] fftBytes(DoubleFFT_1D fft, short[] samples, int count) {
        // A fresh zeroed array zero-pads a short read out to FFT_SIZE.
        double[] data = new double[FFT_SIZE];
        for (int i = 0; i < count; i++) {
            data[i] = samples[i] / 32768.0;
        }
        fft.realForward(data);
        byte[] bytes = new byte[FFT_SIZE];
        for (int i = 0; i < FFT_SIZE; i++) {
            // Example: 1024 samples of -32768 give data[0] = -1024, which scales to -256 and is
            // clamped to -128.
            bytes[i] = (byte) Math.max(-128, Math.min(127, Math.round(data[i] * 256 / FFT_SIZE)));
        }
        return bytes;
    }

    /**
     * Builds the standard 44-byte PCM WAV header for the given number of sample bytes.
     */
    private static byte[] wavHeader(int dataLength) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus dataLength.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        // PCM format 1, one channel, byte rate 44100 * 2, block align 2 and 16 bits per sample.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
