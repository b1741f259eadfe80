/*
 * Builds the album songs screen from an intent for album 1, over a media store made from three
 * written songs in two albums. It then checks the header and the list, and taps a row. writeWav's
 * paths are artist/album/title, and MediaStoreStandIn.install is given that folder.
 */
package com.cyranex.activities;

import static com.cyranex.activities.fragments.MusicFragmentTest.writeWav;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyranex.activities.dao.PlaylistDAO;
import com.cyranex.activities.models.AudioListModel;
import com.cyranex.host.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * The album songs screen over a media store of Album1 (One, Two) and Album2 (Three).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSubListActivityTest {

    @Test
    public void listsTheAlbumsSongsAndATapStoresIt() throws Exception {
        File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        writeWav(music, "ArtistA/Album1/One");
        writeWav(music, "ArtistA/Album1/Two");
        writeWav(music, "ArtistB/Album2/Three");
        MediaStoreStandIn.install(music);

        // The extras supply the header's image, title and artist; album_id 1 is expected to select
        // Album1's songs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserSubListActivity.class)
                .putExtra("headerImagePath", "content://media/external/audio/albumart/1")
                .putExtra("headerText", "Album1").putExtra("subText", "ArtistA")
                .putExtra("album_id", 1L);
        // setup takes the activity through create, start and resume, so the list is filled before
        // the asserts.
        BrowserSubListActivity screen = Robolectric.buildActivity(BrowserSubListActivity.class, intent)
                .setup().get();

        assertEquals("Album1", ((TextView) screen.findViewById(R.id.sub_header_title)).getText().toString());
        assertEquals("ArtistA", ((TextView) screen.findViewById(R.id.sub_header_artist)).getText().toString());
        ListView list = screen.findViewById(R.id.sub_list);
        // Album2's song Three is left out, so there are only two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("One", ((AudioListModel) list.getAdapter().getItem(0)).getTrack());
        assertEquals("Two", ((AudioListModel) list.getAdapter().getItem(1)).getTrack());

        // MusicFragmentTest follows the tap on to the music screen, which plays it.
        list.performItemClick(null, 1, 1);
        // The playlist holds just the tapped song, not the whole album.
        ArrayList<AudioListModel> playlist = PlaylistDAO.getPlaylistNew();
        assertEquals(1, playlist.size());
        assertEquals("Two", playlist.get(0).getTrack());
    }
}
