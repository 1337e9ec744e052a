package com.ralsavia.paperlitcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.backend.BackendServer;
import com.ralsavia.paperlitsp.AppHarness;

import java.util.Map;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Crash reports: ACRA, started by the application, sends them to the crash endpoint of the settings. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static BackendServer backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = AppHarness.backend();
        // ACRA starts once per process: let this test's application start it again, as a new process would
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
    }

    @Test
    public void aCrashIsReportedToTheCrashEndpoint() {
        Application app = RuntimeEnvironment.getApplication();
        // The backend is shared, so only reports after this count are this test's.
        int before = backend.getStore().crashReports().size();

        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("page cache corrupted"));

        // the report goes out as a job of ACRA's sender service, run here as the system runs it
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The silent report is queued as a job of ACRA's sender service.
        assertEquals(SenderService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The extras the job carries: send every report, approving it first, with the running
        // config.
        Intent work = new Intent().putExtra(SenderService.EXTRA_ONLY_SEND_SILENT_REPORTS, false)
                .putExtra(SenderService.EXTRA_APPROVE_REPORTS_FIRST, true)
                .putExtra(SenderService.EXTRA_ACRA_CONFIG, ACRA.getConfig());
        SenderService sender = Robolectric.buildService(SenderService.class).create().get();
        // onHandleWork is protected, so it is called by reflection, as the system calls it for the
        // job.
        ReflectionHelpers.callInstanceMethod(sender, "onHandleWork", ClassParameter.from(Intent.class, work));
        AppHarness.waitFor("the crash report", () -> backend.getStore().crashReports().size() > before, 20000);

        // The store appends, so this test's report sits at the earlier count.
        Map<String, Object> report = backend.getStore().crashReports().get(before);
        assertEquals(app.getPackageName(), report.get("package"));
        assertTrue(String.valueOf(report.get("report")).contains("page cache corrupted"));
    }
}
