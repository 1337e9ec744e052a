/*
 * Opens the free PDF issue and tells the shadow media player that the track at the served URL
 * lasts 3000 ms and is ready with no delay. It then taps the page's audio link, waits for the
 * fragment tagged AudioDialog, and reads the dialog's total time, time played and seek bar. A tap
 * on the play control is expected to pause, checked by the time played staying the same for a
 * second.
 */
package com.ralsavia.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An audio link of a page plays in the audio dialog, which shows the length and the time played and pauses. */
@RunWith(RobolectricTestRunner.class)
public class AudioDialogTest {

    /**
     * Base URL of the backend, set once in backend() before any test; the track's URL is built on
     * it.
     */
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    @Test
    public void audioLinkPlaysInTheDialogAndPauses() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // The audio link must hand the player this exact URL, or the media info registered below
        // does not match its data source.
        String track = base + "/content/2001/interview.mp3";
        // The device's player: the served track lasts 3 s and is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(track)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // the audio link of metadata.xml on page 1
        ReaderHarness.tap(reader, 120, 320);
        // Polls for up to 5000 ms until the fragment tagged AudioDialog has been added.
        AppHarness.waitFor("the audio dialog", () -> reader.getSupportFragmentManager().findFragmentByTag("AudioDialog") != null, 5000);
        View dialog = ((AudioDialog) reader.getSupportFragmentManager().findFragmentByTag("AudioDialog")).getView();
        assertNotNull(dialog);
        TextView total = dialog.findViewById(R.id.time_total);
        // The 3000 ms length from the media info is shown as minutes and seconds, 00:03.
        AppHarness.waitFor("the track to play", () -> "00:03".equals(String.valueOf(total.getText())), 5000);
        TextView played = dialog.findViewById(R.id.time_progress);
        SeekBar seeker = dialog.findViewById(R.id.seeker_progress);
        // At least a second has been played but the 3 s track has not ended, so the label reads
        // 00:01 or 00:02 and the seek bar has moved past 0.
        AppHarness.waitFor("the time played", () -> seeker.getProgress() > 0 && String.valueOf(played.getText()).matches("00:0[1-2]"), 5000);

        dialog.findViewById(R.id.play_control).performClick();
        CharSequence pausedAt = played.getText();
        // A second later the label has not moved; had playback gone on, it would read at least one
        // second more.
        AppHarness.settle(1000);
        assertEquals(String.valueOf(pausedAt), String.valueOf(played.getText()));
    }
}
