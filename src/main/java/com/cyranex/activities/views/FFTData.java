package com.cyranex.activities.views;

// An object to store FFT data.
public class FFTData
{
    public byte[] bytes; // FFT data.

    /**
     * Keeps the passed array itself, so later writes to it show here.
     */
    public FFTData(byte[] bytes)
    {
        this.bytes = bytes;
    }
}
