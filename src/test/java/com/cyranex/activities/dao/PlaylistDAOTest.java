/*
 * Exercises PlaylistDAO's static playlist table: each test writes rows with addOrUpdatePlaylist,
 * keyed by audio id with a slot, and reads them back whole with getPlaylistNew or one at a time by
 * slot and by audio id. Rows come from song, and the assertions fix the expected upsert, ordering
 * and miss behaviour.
 */
package com.cyranex.activities.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyranex.activities.models.AudioListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The playlist table that MyApplication.onCreate opens, through PlaylistDAO.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDAOTest {

    private static AudioListModel song(int audioId, String track) {
        AudioListModel model = new AudioListModel();
        model.setAudio_id(audioId);
        model.setTrack(track);
        // The album id is offset from the audio id so a test can tell which stored model came
        // back; audio 11 gets 7000000011, above int range, so a full long round trip is checked.
        model.setAlbumId(7000000000L + audioId);
        return model;
    }

    @Test
    public void storesRowsInInsertionOrderAndUpsertsByAudioId() {
        PlaylistDAO.addOrUpdatePlaylist(11, song(11, "One"), 0);
        PlaylistDAO.addOrUpdatePlaylist(22, song(22, "Two"), 1);
        // Same audio id 11 with a new track and slot 2: the assertions below expect the row
        // replaced in place, not a third row.
        PlaylistDAO.addOrUpdatePlaylist(11, song(11, "One again"), 2);

        ArrayList<AudioListModel> rows = PlaylistDAO.getPlaylistNew();
        assertEquals(2, rows.size());
        assertEquals("One again", rows.get(0).getTrack());
        assertEquals(7000000011L, rows.get(0).getAlbumId());
        assertEquals(22, rows.get(1).getAudio_id());
        // A song added again keeps its slot, so the slots stay 0..n-1.
        assertEquals(0, PlaylistDAO.getPosition(11));
    }

    @Test
    public void findsRowsByPositionAndAudioIdAndMissesCleanly() {
        PlaylistDAO.addOrUpdatePlaylist(11, song(11, "One"), 0);
        PlaylistDAO.addOrUpdatePlaylist(22, song(22, "Two"), 1);

        assertEquals("Two", PlaylistDAO.getPlaylistObjectForSong(1).getTrack());
        assertEquals(1, PlaylistDAO.getPosition(22));
        // Slot 5 and audio id 99 are both absent: a missing slot yields null, while a missing
        // audio id yields 0, the same as slot 0.
        assertNull(PlaylistDAO.getPlaylistObjectForSong(5));
        assertEquals(0, PlaylistDAO.getPosition(99));
    }
}
