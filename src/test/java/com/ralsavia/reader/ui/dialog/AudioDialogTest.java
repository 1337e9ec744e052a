package com.ralsavia.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An audio link plays in the audio dialog, which shows the length and the time played and pauses. */
@RunWith(RobolectricTestRunner.class)
public class AudioDialogTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    @Test
    public void audioLinkPlaysInTheDialogAndPauses() {
        PPNativeHomeActivity home = AppHarness.startHome();
        String track = base + "/content/1001/interview.mp3";
        // The device's player: a 95 s track that is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(track)),
                new ShadowMediaPlayer.MediaInfo(95000, 0));

        PPApplication.openUrl(home, "PPAUDIO:" + track);
        AppHarness.waitFor("the audio dialog", () -> home.getSupportFragmentManager().findFragmentByTag("AudioDialog") != null, 5000);
        View dialog = ((AudioDialog) home.getSupportFragmentManager().findFragmentByTag("AudioDialog")).getView();
        assertNotNull(dialog);
        TextView total = dialog.findViewById(R.id.time_total);
        AppHarness.waitFor("the track to play", () -> "01:35".equals(String.valueOf(total.getText())), 5000);
        TextView played = dialog.findViewById(R.id.time_progress);
        SeekBar seeker = dialog.findViewById(R.id.seeker_progress);
        AppHarness.waitFor("the time played", () -> seeker.getProgress() > 0 && String.valueOf(played.getText()).matches("00:[0-9][1-9]|00:[1-9]0"), 5000);

        dialog.findViewById(R.id.play_control).performClick();
        CharSequence pausedAt = played.getText();
        AppHarness.settle(1000);
        assertEquals(String.valueOf(pausedAt), String.valueOf(played.getText()));
    }
}
