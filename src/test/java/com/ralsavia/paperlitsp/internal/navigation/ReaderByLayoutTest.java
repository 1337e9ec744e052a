package com.ralsavia.paperlitsp.internal.navigation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigator picks the reader by the issue's layout: a READ link to an HPub issue starts the HPub reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderByLayoutTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void anHpubIssueOpensInTheHpubReader() {
        // READ is written in upper case because the command name is read without case. Issue
        // 2026-46 is the HPub issue.
        Intent reader = ReaderHarness.nextActivity(ReaderHarness.homeFromLink("ralsavia://READ/ralsavia-weekly/2026-46/0"));

        // Compared by class name, taken from the started intent's component.
        assertEquals(HpubReaderActivity.class.getName(), reader.getComponent().getClassName());
    }
}
