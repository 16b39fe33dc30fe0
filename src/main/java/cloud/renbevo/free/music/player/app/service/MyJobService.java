/*
 * Restarts MainService from a scheduled job. onStartJob passes the job parameters to a handler on
 * the main thread, which finishes the job with a reschedule request and then starts MainService.
 */
package cloud.renbevo.free.music.player.app.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cloud.renbevo.free.music.player.app.network.Logger;

public class MyJobService extends JobService {

    private Handler jobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                JobParameters jobParameters = (JobParameters) message.obj;
                // Passing true asks the scheduler to reschedule the job; an exception here is
                // swallowed, and the message still counts as handled.
                jobFinished(jobParameters, true);
                Intent intent = new Intent(getApplicationContext(), MainService.class);
                startService(intent);
            } catch (Exception e) {
                // Ignore
            }
            return true;
        }
    });

    /**
     * JobService 在应用的主线程上运行，因此把工作交给 Handler 处理。
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.e("JobService", "onStartJob");
        Message message = Message.obtain();
        message.obj = params;
        jobHandler.sendMessage(message);
        // True 如果JobService需要时间把工作做完，如果任务已经完成，则为false。
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_STICKY without calling super, for starts made directly rather than through
        // the scheduler.
        return START_STICKY;
    }

    /**
     * 如果工作在执行结束之前因为某些原因被取消，那么JobService将在主线程上调用onStopJob。
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops any queued message that has not yet been handled, so neither jobFinished nor the
        // MainService start happens for this run.
        jobHandler.removeCallbacksAndMessages(null);

        // 返回true，如果作业应该重试，如果丢弃该作业，则为false。
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
