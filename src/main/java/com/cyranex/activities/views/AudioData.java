package com.cyranex.activities.views;

// An object to store audio data.
public class AudioData
{
    public byte[] bytes; // Audio data.

    /**
     * Keeps the passed array itself, so later writes to it show here.
     */
    public AudioData(byte[] bytes)
    {
        this.bytes = bytes;
    }
}
