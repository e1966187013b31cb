/*
 * Appends one log line to the app's log file, followed by LogReporter's separator and a newline.
 * LogReporter's file timer later renames that file, splits it on the same separator and uploads
 * each piece. The directory, file name and separator all come from LogReporter, so its constructor
 * must have run before this task does.
 */
package com.privirix.qcsdk.account;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends a log line to the local log file for later upload.
 */
public class LogFileWriter implements Runnable {
    public final LogReporter logger;
    public final String logLine;

    public LogFileWriter(LogReporter logger, String logLine) {
        this.logger = logger;
        this.logLine = logLine;
    }

    @Override
    public void run() {
        FileWriter writer = null;

        try {
            // If the directory is missing and cannot be created, the line is dropped without any
            // error.
            File dir = new File(LogReporter.logDirectory);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }

            String filePath = LogReporter.logDirectory + File.separator + logger.logFileName;
            Log.d("LogsReportDelegate", "externalFilePath:" + filePath);

            File file = new File(filePath);
            // Example: writing "a" and then "b" gives "a<sep>\nb<sep>\n". Splitting on the
            // separator yields "a", "\nb" and "\n", and the reader skips the last piece as blank.
            String content = logLine + LogReporter.logSeparator + "\n";

            try {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The true flag opens the file in append mode, so earlier lines are kept. The
                // finally block closes the writer even when the write fails.
                writer = new FileWriter(file, true);
                writer.write(content);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                SdkUtil.closeQuietly(writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
