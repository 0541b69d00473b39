/*
 * Sends user feedback by mail off the main thread. doSendReport starts an AsyncTask whose
 * background step packs the given files into one zip archive and passes title, text and that
 * archive to MailReport. The UI-thread step then turns the boolean result into a success or
 * failure message for the registered observer. The observer is read only when the task finishes,
 * so it may be set before or during a send. If no observer is set, the message is dropped.
 */
package com.tencent.qrobotmini.model.support.feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedbackHandler implements IFeedbackHandler {

    private Context mContext;
    private OnSendFeedbackObserver mOnSendFeedbackObserver;

    public FeedbackHandler(Context context) {
        mContext = context;
    }

    @Override
    public void doSendReport(final String title, final String context, final String[] filePaths) {
        // Each call starts a new task, so repeated calls send separate mails and may each rewrite
        // the same archive.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                String zipPath = compressLogFileToZip(filePaths);
                boolean isSendSucc;
                // An empty path means no archive was made, either because no files were given or
                // because packing failed, and the mail is then sent with a null attachment array.
                if (TextUtils.isEmpty(zipPath)) {
                    isSendSucc = MailReport.doSendReport(title, context, null);
                } else {
                    String[] filePaths = {zipPath};
                    isSendSucc = MailReport.doSendReport(title, context, filePaths);
                }
                return isSendSucc;
            }

            @Override
            protected void onPostExecute(Boolean isSucc) {
                String msg;
                if (isSucc) {
                    msg = "您的反馈已经发送，谢谢支持";
                } else {
                    msg = "发送失败，谢谢您的反馈，请检查网络连接或稍后再试";
                }
                if (mOnSendFeedbackObserver != null) {
                    mOnSendFeedbackObserver.onSendFeedback(msg);
                }
            }

            private String compressLogFileToZip(String[] filePaths) {
                try {
                    if (filePaths != null && filePaths.length > 0) {
                        // The archive is always named log.zip and placed beside the first file, so
                        // an existing log.zip there is overwritten; a first path with no parent
                        // directory throws inside the try and yields an empty result.
                        String zipName = "log.zip";
                        File file = new File(filePaths[0]);
                        String parentFilePath = file.getParentFile().getAbsolutePath();
                        String zipFilePath = parentFilePath + File.separator + zipName;

                        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
                        try {
                            // Blank paths are skipped; entries take only the file name, so two
                            // files sharing a name in different folders raise a duplicate-entry
                            // error, which the outer catch turns into an empty result.
                            for (String filePath : filePaths) {
                                if (!TextUtils.isEmpty(filePath)) {
                                    compressSingleFileToZip(out, filePath);
                                }
                            }
                        } finally {
                            out.close();
                        }
                        // The archive path is returned even when no file was added, which gives an
                        // empty zip.
                        return zipFilePath;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return "";
            }

            private void compressSingleFileToZip(ZipOutputStream out, String filePath) throws IOException {
                File file = new File(filePath);
                // Missing paths and directories are skipped without an error instead of failing
                // the whole archive.
                if (!file.exists() || !file.isFile()) {
                    return;
                }
                FileInputStream in = new FileInputStream(filePath);
                try {
                    out.putNextEntry(new ZipEntry(file.getName()));

                    int count;
                    byte[] b = new byte[1024];
                    // Copies in 1024-byte chunks until read reports the end of the stream.
                    while ((count = in.read(b)) > 0) {
                        out.write(b, 0, count);
                        out.flush();
                    }
                } finally {
                    in.close();
                }
            }
        }.execute();

    }

    @Override
    public void setOnSendFeedbackObserver(OnSendFeedbackObserver observer) {
        mOnSendFeedbackObserver = observer;
    }
}
