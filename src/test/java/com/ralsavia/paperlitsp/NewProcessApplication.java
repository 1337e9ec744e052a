package com.ralsavia.paperlitsp;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates for each test in place of {@link SPApplication} (named in
 * robolectric.properties). Robolectric keeps static
 * fields from one test to the next, so the app's lazily made singletons would still hold the
 * Application, files and state of an earlier test: they are forgotten first, as in a new process.
 */
public class NewProcessApplication extends SPApplication {

    private static final String[][] SINGLETONS = {
            {"com.ralsavia.reader.util.cache.ResourceCache", "instance"},
            {"com.ralsavia.billing.services.TransactionCache", "instance"},
            {"com.ralsavia.billing.FileTransactionStore", "instance"},
            {"com.ralsavia.billing.database.TransactionDbHelper", "instance"},
            {"com.ralsavia.billing.database.TransactionRepository", "instance"},
            {"com.ralsavia.paperlitcore.domain.AppAccountList", "ourInstance"},
            {"com.ralsavia.paperlitcore.domain.AuthInfo", "ourInstance"},
            {"com.ralsavia.paperlitcore.model.ReaderState", "instance"},
            {"com.ralsavia.paperlitcore.service.BillingFileStore", "instance"},
            {"com.ralsavia.paperlitcore.storage.StorageManager", "instance"},
            {"com.ralsavia.paperlitsp.presentation.presenters.home.HomePresenter", "instance"},
            {"com.ralsavia.paperlitsp.presentation.view.activity.ActivityTracker", "instance"},
            {"com.ralsavia.paperlitsp.issues2.IssueStateUpdater", "instance"},
            {"com.ralsavia.paperlitsp.issues2.PurchaseUpdateReceiver", "instance"},
            {"com.ralsavia.paperlitsp.issues2.ArchiveReceiver", "instance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        super.onCreate();
    }
}
