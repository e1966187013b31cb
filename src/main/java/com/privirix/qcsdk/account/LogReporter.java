/*
 * Owns the upload thread pool and two timers that send log lines, but only while SdkUtil reports
 * the network as both connected and available. The flush timer fires every 5 s and hands the first
 * entry of the shared pendingLogs list to an ErrorReportTask. That entry stays first until the
 * task removes it after a non-null server result, so later entries wait behind it. The file timer
 * fires every 15 s, starting after 8 s: it renames the file written by LogFileWriter, splits it on
 * logSeparator and queues each non-blank piece as its own task. The static directory and separator
 * are shared with LogFileWriter and ErrorReportTask.
 */
package com.privirix.qcsdk.account;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.util.ActivityUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Periodically reports cached log lines and the lines stored in the log file while the network is usable.
 */
public class LogReporter {
    /**
     * Read by the flush timer thread while upload tasks remove entries, which the copy-on-write
     * list allows without extra locking.
     */
    public final static List<String> pendingLogs = new CopyOnWriteArrayList<>();

    public static int availableThreads;
    public static int corePoolSize;
    public static int maximumPoolSize;
    public ThreadPoolExecutor uploadExecutor;

    public String logFileName;
    public static String logDirectory;
    public static String logSeparator;
    public Timer flushTimer = new Timer();
    public Timer fileTimer = new Timer();

    public static LogReporter instance = null;

    public LogReporter() {
        try {
            // Example: with 4 processors, availableThreads is 8, the core size is 5 and the
            // maximum is 8. Because the queue is bounded at 5000, threads above the core count
            // start only once it is full, and they end after 3000 ms idle. Once the queue and the
            // threads are all full, execute throws, and the timer's catch absorbs that.
            availableThreads = Runtime.getRuntime().availableProcessors() * 2;
            corePoolSize = Math.min(availableThreads, 5);
            maximumPoolSize = availableThreads;
            uploadExecutor = new ThreadPoolExecutor(
                    corePoolSize,
                    maximumPoolSize,
                    3000L,
                    TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(5000),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "oss-android-multipart-thread");
                        }
                    }
            );

            // Each Timer runs its tasks on its own thread. These tasks read logDirectory,
            // logFileName and logSeparator, which are set further down in this constructor, after
            // scheduling.
            flushTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (SdkUtil.isNetworkConnected(ActivityUtil.getAppContext())
                                        && SdkUtil.isNetworkAvailable(ActivityUtil.getAppContext())) {
                                    List<String> currentLogs = pendingLogs;
                                    if (currentLogs != null && !currentLogs.isEmpty()) {
                                        Log.d("LogsReportDelegate", "TimerTask dispatchLog");
                                        LogReporter reporter = LogReporter.this;
                                        // Only index 0 is sent per tick and it is not removed
                                        // here, so with no reply the same line is resent every 5
                                        // s.
                                        String line = currentLogs.get(0);
                                        // Task creation and the read of uploadExecutor happen
                                        // while holding this reporter's monitor, which both timers
                                        // use.
                                        synchronized (reporter) {
                                            ErrorReportTask task = new ErrorReportTask(reporter, line);
                                            ThreadPoolExecutor executor = reporter.uploadExecutor;
                                            if (executor != null) {
                                                executor.execute(task);
                                            }
                                        }
                                    }
                                }
                                Log.d("LogsReportDelegate", "TimerTask LogCache run");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    5000L,
                    5000L
            );

            fileTimer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                if (SdkUtil.isNetworkConnected(ActivityUtil.getAppContext())
                                        && SdkUtil.isNetworkAvailable(ActivityUtil.getAppContext())) {
                                    String filePath = logDirectory + File.separator + logFileName;
                                    File file = new File(filePath);
                                    // The file is moved aside first, so lines the writer appends
                                    // later go to a new file and are read on a later run.
                                    File sending = new File(filePath + ".sending");
                                    // If the file is missing or the rename returns false, nothing
                                    // is read this run, and the file is tried again 15 s later.
                                    if (file.exists() && file.renameTo(sending)) {
                                        String fileContent = SdkUtil.readFileAsString(sending);
                                        if (!TextUtils.isEmpty(fileContent)) {
                                            // String.split treats the separator as a regular
                                            // expression; it is built only from letters, digits,
                                            // '_' and '@'.
                                            String[] lines = fileContent.split(logSeparator);
                                            for (String line : lines) {
                                                if (!TextUtils.isEmpty(line) && !TextUtils.isEmpty(line.trim())) {
                                                    Log.d("LogsReportDelegate", "linesString: " + line);
                                                    LogReporter reporter = LogReporter.this;
                                                    synchronized (reporter) {
                                                        ErrorReportTask task = new ErrorReportTask(reporter, line);
                                                        ThreadPoolExecutor executor = reporter.uploadExecutor;
                                                        if (executor != null) {
                                                            executor.execute(task);
                                                        }
                                                    }
                                                }
                                            }
                                            // The .sending file is deleted once its lines are
                                            // queued, not once they are uploaded, so a failed
                                            // upload of a file line is not read again. A .sending
                                            // file with empty content is left in place.
                                            sending.delete();
                                        }
                                    }
                                }
                                Log.d("LogsReportDelegate", "TimerTask LogFile run");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    8000L,
                    15000L
            );

            // The default is a subfolder of the app-private files directory. Because the field is
            // static, a value already set is kept.
            if (TextUtils.isEmpty(logDirectory)) {
                logDirectory = ActivityUtil.getAppContext().getFilesDir().getAbsolutePath()
                        + File.separatorChar + "qc_abroad_sdk_app_logs";
            }

            // Example: the package com.example.game gives the file name com_example_game_logs.txt
            // and a separator made of the fixed token, com_example_game and "@".
            logFileName = ActivityUtil.getAppPackageName();
            logFileName = logFileName.replace('.', '_');
            logSeparator = "@QrMgt8GGYI6T52ZYrR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5djbmwi6YNK" + logFileName + "@";
            logFileName = logFileName + "_logs.txt";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
