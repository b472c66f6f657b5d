package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class IdleWorker extends Worker {
        public IdleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    @Before
    public void setUpWorkManager() {
        Executor now = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(now), true));
    }

    private OneTimeWorkRequest request() {
        return new OneTimeWorkRequest.Builder(IdleWorker.class).setInitialDelay(1, TimeUnit.HOURS).build();
    }

    private List<WorkInfo> uniqueWork() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("one_time").get();
    }

    @Test
    public void uniqueWorkPolicyOneReplacesAndTwoKeeps() throws Exception {
        OneTimeWorkRequest first = request();
        OneTimeWorkRequest second = request();
        DataUtils.enqueueUniqueWork(context, "one_time", 2, first);
        DataUtils.enqueueUniqueWork(context, "one_time", 2, second);
        assertEquals(1, uniqueWork().size());
        assertEquals(first.getId(), uniqueWork().get(0).getId());

        DataUtils.enqueueUniqueWork(context, "one_time", 1, second);
        assertEquals(1, uniqueWork().size());
        assertEquals(second.getId(), uniqueWork().get(0).getId());
    }
}
