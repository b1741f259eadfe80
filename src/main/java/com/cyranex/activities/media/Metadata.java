package com.cyranex.activities.media;

/**
 * A media player's metadata, the type MediaPlayerInternals.getMetadata hands back.
 */
public class Metadata {
}
