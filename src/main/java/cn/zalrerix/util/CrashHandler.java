/*
 * Installs itself as the process-wide default handler for uncaught exceptions once register() is
 * called. On a crash it builds a header with the time, device build, app version and thread name,
 * and appends that header and the stack trace to the external log through FileUtil.writeLog. It
 * then formats a report string from a resource and hands it to shutdownApp, which saves traffic
 * statistics and kills its own process.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.os.Build;
import android.text.format.Time;

import cn.zalrerix.R;
import cn.zalrerix.service.TrafficStatsTask;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    private void shutdownApp(String report) {
        try {
            // Saving is best effort: a failure is only logged, so the process is still killed.
            if (TrafficStatsTask.getInstance() != null) {
                TrafficStatsTask.getInstance().saveAndFlush();
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        // Killing the process ends the crash here, so no earlier default handler runs afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Time timeObj = new Time();
        timeObj.setToNow();
        String throwcable = ex.toString();
        StringBuilder devinfoBuilder = new StringBuilder();
        devinfoBuilder.append("------------" + timeObj.format("%Y-%m-%d %H:%M:%S") + "------------\n");
        devinfoBuilder.append(Build.MANUFACTURER + " " + Build.MODEL + "    " + Build.DISPLAY + " API:" + Build.VERSION.SDK + "\n");
        devinfoBuilder.append(VersionHelper.getVersionInfo(context) + "\n");
        devinfoBuilder.append("Thread:" + thread.getName() + "    ");
        devinfoBuilder.append("\n");
        // Logging is skipped only when both the message and the toString() text mention
        // android.widget.ProgressBar; any other crash is written.
        if ((ex == null || (ex.getMessage() != null && ex.getMessage().contains("android.widget.ProgressBar"))) && throwcable.contains("android.widget.ProgressBar")) {
            // ProgressBar errors are not written to the log
        } else {
            FileUtil.writeLog(devinfoBuilder.toString(), ex);

        }
        String report = context.getResources().getString(R.string.email_bug_text, devinfoBuilder.toString() + "\n" + throwcable);
        shutdownApp(report);
    }
}
