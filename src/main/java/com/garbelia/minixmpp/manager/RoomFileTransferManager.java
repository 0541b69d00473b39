/*
 * Moves recorded audio files between the device and an FTP server, running each transfer as a job
 * on a lazily created WorkerJobs queue. Uploads read a file from the recording directory, log in
 * with the room id and password from the XMPP login config, enter /yyyyMMdd/HHmm folders taken
 * from the first 13 characters of the file name read as epoch milliseconds, and store the file
 * under a name not yet on the server. Downloads rebuild that same folder path from the name and
 * save into the receive directory, deleting the local file when the retrieve fails. A Volley
 * request queue is also kept here; it is only built after setContext has been called.
 */
package com.garbelia.minixmpp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.garbelia.audio.tts.GlobalDefine;
import com.garbelia.minixmpp.model.EmotionOBJect;
import com.garbelia.minixmpp.model.LoginConfig;
import com.garbelia.minixmpp.util.FileUtil;
import com.garbelia.minixmpp.util.LiblogUtils;
import com.garbelia.minixmpp.worker.WorkerJobs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 音频文件发送接收管理类
 */
public class RoomFileTransferManager {

    /**
     * Synchronized so that concurrent first callers share one WorkerJobs; since it is created on
     * first use, the null checks in the submit methods never see null.
     */
    public synchronized WorkerJobs getWorkerJob() {
        if (mWorkerJob == null) {
            mWorkerJob = new WorkerJobs();
        }
        return mWorkerJob;
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a
     * half-constructed instance.
     */
    private static volatile RoomFileTransferManager roomFileTransferManager = null;
    /**
     * SimpleDateFormat is not thread-safe, so getSubFolderDay and getSubFolderMinute lock each
     * formatter while using it; both format in the device's default time zone.
     */
    protected static SimpleDateFormat dfDay = new SimpleDateFormat("yyyyMMdd");
    protected static SimpleDateFormat dfMinute = new SimpleDateFormat("HHmm");
    /**
     * Names are turned into UTF-8 bytes and then read back as ISO-8859-1, so each UTF-8 byte goes
     * onto the FTP control connection as one character.
     */
    private static final String LOCAL_CHARSET = "UTF-8";
    // FTP协议里面，规定文件名编码为iso-8859-1
    private static final String SERVER_CHARSET = "ISO-8859-1";
    /**
     * Stays null until getRequestQueue runs after setContext has supplied a Context.
     */
    private RequestQueue mRequestQueue;
    private WorkerJobs mWorkerJob;

    /*
     * 获取实例
     */
    public static RoomFileTransferManager getInstance() {
        if (roomFileTransferManager == null) {
            synchronized (RoomFileTransferManager.class) {
                if (roomFileTransferManager == null) {
                    roomFileTransferManager = new RoomFileTransferManager();
                }
            }
        }
        return roomFileTransferManager;
    }

    private Context mContext = null;

    /*
     * set 应用程序环境变量
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /*
     * 录音文件上传服务器
     */
    public void onTransferSendFile(String fileName,
                                   WorkerJobs.WorkersListener<Object> listener) {
        if (getWorkerJob() != null) {
            // The job's result is the name stored on the server, or null when the upload stopped
            // early; WorkerJobs passes it to the listener.
            getWorkerJob().submit(new UpLoadFileTask(fileName), listener);
        }

    }

    /*
     * 录音文件上传
     */
    public class UpLoadFileTask implements WorkerJobs.Job<Object> {
        private String fileName = "";

        public UpLoadFileTask(String file) {
            fileName = file;
        }

        public Object run() {
            return onTransferSendFile(fileName);
        }
    }

    /**
     * 上传文件
     *
     * @return
     */
    public String onTransferSendFile(String fileName) {
        // The login config is read when the job runs, not when it is submitted, so it picks up any
        // changes made in between.
        LoginConfig mLoginConfig = XmppRoomManager.getInstance()
                .getLoginConfig();
        String RoomID = mLoginConfig.getRoomId();
        String URL = mLoginConfig.getXmppHost();
        String userName = mLoginConfig.getUsername();
        String password = mLoginConfig.getPassword();
        // Joined by plain concatenation, so fileName is a bare name relative to the recording
        // directory.
        String filePath = GlobalDefine.AsrAmrDirectory + fileName;
        String _fileName = "";
        LiblogUtils.fail(URL, userName, filePath);
        // The room id is passed as the FTP login name. The result is null on a failed login, a
        // missing local file, an unparsable name, a failed folder change or a failed store; I/O
        // errors reach the caller as RuntimeException.
        _fileName = upLoadFile(URL, RoomID, password, filePath);
        return _fileName;
    }

    /*
     * 接收文件服务器
     */
    public void onTransferDownMessage(final String content,
                                      WorkerJobs.WorkersListener<Boolean> listener) {
        if (getWorkerJob() != null) {
            getWorkerJob().submit(new WorkerJobs.Job<Boolean>() {
                public Boolean run() {
                    boolean isDown = false;
                    EmotionOBJect emobj = new EmotionOBJect(content, true);
                    List<EmotionOBJect.EmotionCode> leCode = emobj
                            .getEmotions(content);
                    if (leCode != null && leCode.size() > 0) {
                        for (EmotionOBJect.EmotionCode motion : leCode) {
                            // Only entries whose type is not "face" and whose name is an audio
                            // file name are fetched.
                            if (!motion.getType().equals("face")
                                    && emobj.isAudioFileName(motion.getName())) {
                                String file = GlobalDefine.AudioRecivePath
                                        + motion.getName();
                                // Files already in the receive directory are skipped, so a
                                // repeated message does not download them again.
                                if (!FileUtil.isFileExist(file)) {
                                    // isDown is overwritten on each pass, so it reflects only the
                                    // last download attempted; it stays false when no audio name
                                    // is found or every file already exists.
                                    isDown = onTransferDownFile(motion
                                            .getName());
                                }
                            }
                        }
                    }
                    return isDown;
                }
            }, listener);
        }
    }

    /**
     * 接收文件
     *
     * @param remoteFile
     */
    public void onTransferDownFile(String remoteFile,
                                   WorkerJobs.WorkersListener<Boolean> listener) {
        if (getWorkerJob() != null) {
            getWorkerJob().submitFileTransferWorkers(
                    new DownLoadFileTask(remoteFile), listener);
        }
    }

    /**
     * 接收文件 返回TRUE表示接收成功，否则失败
     *
     * @param remoteFile
     */
    public boolean onTransferDownFile(String remoteFile) {
        boolean result = false;
        String filePath;
        LoginConfig mLoginConfig = XmppRoomManager.getInstance()
                .getLoginConfig();
        String URL = mLoginConfig.getXmppHost();
        // As with upload, the room id serves as the FTP login name.
        String RoomId = mLoginConfig.getRoomId();
        String password = mLoginConfig.getPassword();
        try {
            // The download path is rebuilt from the first 13 characters, e.g.
            // "1234567890123.amr" gives "/yyyyMMdd/HHmm/1234567890123.amr". These are the same
            // 13 characters the upload uses, so an index suffix after them is ignored. Both sides
            // format in the device's default time zone.
            String millies = remoteFile.substring(0, 13);
            // A name shorter than 13 characters or with non-digits here throws; the catch below
            // returns false before any connection is made.
            long currentMillies = Long.parseLong(millies);
            Date date = new Date();
            date.setTime(currentMillies);
            filePath = getSubFolderMinute(date) + "/" + remoteFile;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // The receive directory must exist before downLoadFile opens its FileOutputStream there.
        FileUtil.createDir(new File(GlobalDefine.AudioRecivePath));
        String LocalfileName = GlobalDefine.AudioRecivePath + remoteFile;
        LiblogUtils.fail(URL, RoomId, filePath, LocalfileName);
        // filePath starts with a slash, so the server resolves it from the root and no directory
        // change is needed before retrieving.
        result = downLoadFile(URL, filePath, RoomId, password, LocalfileName);
        return result;
    }

    public class DownLoadFileTask implements WorkerJobs.Job<Boolean> {
        private String _remotefileName = "";

        public DownLoadFileTask(String remotefile) {
            _remotefileName = remotefile;
        }

        public Boolean run() {
            return onTransferDownFile(_remotefileName);
        }
    }

    /**
     * 创建所有文件存在的目录
     *
     * @param ftpClient
     * @param fileName
     * @throws IOException
     * @return boolean
     */
    public boolean changeSubFolder(FTPClient ftpClient, String fileName)
            throws IOException {
        // Both folder names come from the same timestamp. On a parse failure it returns false and
        // the working directory is left unchanged.
        boolean result = false;
        long fileCurrentMillies;
        Date date = new Date();
        try {
            fileCurrentMillies = Long.parseLong(fileName.substring(0, 13));
            date.setTime(fileCurrentMillies);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // The && means the minute folder is only tried once the day folder exists.
        // getSubFolderMinute returns an absolute "/yyyyMMdd/HHmm" path, so creating it needs its
        // parent day folder to exist already.
        if (changeDirectory(ftpClient, getSubFolderDay(date))
                && changeDirectory(ftpClient, getSubFolderMinute(date))) {
            result = true;
        }
        return result;
    }

    /**
     * 获取和切换子目录，如果不存在则创建之
     *
     * @param ftpClient
     * @param subDirectory
     * @throws IOException
     * @return boolean
     */
    public boolean changeDirectory(FTPClient ftpClient, String subDirectory)
            throws IOException {
        boolean result = true;
        result = false;
        // Entering the folder is tried first, so an existing folder is reused and makeDirectory
        // only runs for a missing one. Returns true once the client is inside the folder.
        if (!ftpClient.changeWorkingDirectory(subDirectory)) {
            if (!ftpClient.makeDirectory(subDirectory)) {
                System.out.println("创建目录失败");
                return result;
            }
            if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                System.out.println("切换目录失败");
                return result;
            }
        }
        return true;
    }

    /**
     * 根据对象转化日期为路径 yyyyMMdd
     *
     * @param date
     * @return
     */
    public String getSubFolderDay(Date date) {
        synchronized (dfDay) {
            // The leading slash makes the path absolute from the server root, whatever the current
            // working directory is.
            return "/" + dfDay.format(date);
        }
    }

    /**
     * 根据对象转化日期为路径 yyyyMMdd/HHmm
     *
     * @param date
     * @return
     */
    public String getSubFolderMinute(Date date) {
        String day = getSubFolderDay(date);
        synchronized (dfMinute) {
            return day + "/" + dfMinute.format(date);
        }
    }

    /**
     * 获取文件名
     *
     * @param filePath
     * @return
     */
    public String getFileName(String filePath) {
        // Backslashes become slashes and the last segment is kept, e.g. "a\\b/c.amr" gives
        // "c.amr". split drops trailing empty strings, so "a/b/" gives "b", and "/" splits to
        // nothing and gives "".
        String[] sSeg = filePath.replaceAll("\\\\", "/").split("/");
        return sSeg.length == 0 ? "" : sSeg[sSeg.length - 1];
    }

    /**
     * 修改文件名
     *
     * @param orgName
     * @param index
     * @return
     */
    public String mixFileName(String orgName, int index) {
        // The index goes before the last extension: ("a.b.amr", 2) gives "a.b2.amr", ("rec", 2)
        // gives "rec2". A name made only of dots splits into nothing and is returned unchanged.
        String[] sSeg = orgName.split("\\.");
        if (sSeg.length == 0) {
            return orgName;
        } else if (sSeg.length == 1) {
            return orgName + index;
        } else {
            String strRet = "";
            sSeg[sSeg.length - 2] += index;
            for (int i = 0; i < sSeg.length; i++) {
                if (sSeg.length - 1 == i) {
                    strRet += sSeg[i];
                } else {
                    strRet += sSeg[i] + ".";
                }
            }
            return strRet;
        }
    }

    /**
     * 根据当前服务器返回所需要保存的FILE
     *
     * @param fileName
     * @param ftpClient
     * @throws IOException
     * @return String
     */
    public String getSaveName(FTPClient ftpClient, String fileName)
            throws IOException {
        int fileIndex = 0;
        String fileCopeName = fileName;
        // Each pass lists the candidate name on the server and stops at the first name with no
        // entries, e.g. "x.amr", then "x1.amr", then "x2.amr". Every candidate is built from the
        // original name, so the indices never pile up.
        while (ftpClient.listFiles(new String(fileCopeName.getBytes(LOCAL_CHARSET),
                SERVER_CHARSET)).length != 0) {
            fileIndex++;
            fileCopeName = mixFileName(fileName, fileIndex);
        }
        return fileCopeName;
    }

    /**
     * 上传文件，在FTP服务器根目录新建 日期和分钟的子目录用于存放文件，其中日期的格式为yyyyMMdd,时间的格式为HHmm
     *
     * @param url
     * @param userName
     * @param password
     * @param filePath
     */
    private String upLoadFile(String url, String userName, String password,
                              String filePath) {
        // A new client and connection are made for each upload and closed in the finally block.
        FTPClient ftpClient = new FTPClient();
        FileInputStream fis = null;
        String fileName = null;
        try {
            ftpClient.connect(url);
            if (!ftpClient.login(userName, password)) {
                System.out.println("登录失败");
                return fileName;
            }
            // Passive mode is set after login so that listing and storing open their data
            // connections from the device side.
            ftpClient.enterLocalPassiveMode();
            File srcFile = new File(filePath);
            if (!srcFile.isFile()) {
                System.out.println("无效文件");
                return fileName;
            }
            // Opened before the folder change; the finally block closes it on every return path.
            fis = new FileInputStream(srcFile);
            String xfileName = getFileName(filePath);
            // The leading 13 digits of the name choose the folder; a name without them ends the
            // upload with null.
            if (!changeSubFolder(ftpClient, xfileName)) {
                return fileName;
            }
            LiblogUtils.fail("path:", ftpClient.printWorkingDirectory());
            // Logs every command sent and reply received to standard output, for tracing the
            // session.
            ftpClient.addProtocolCommandListener(new ProtocolCommandListener() {

                @Override
                public void protocolCommandSent(ProtocolCommandEvent arg0) {
                    System.out
                            .println("protocolCommandSent "
                                    + arg0.getReplyCode());
                    System.out.println("protocolCommandSent "
                            + arg0.getCommand());
                    System.out.println("protocolCommandSent "
                            + arg0.getMessage());
                }

                @Override
                public void protocolReplyReceived(ProtocolCommandEvent arg0) {
                    System.out.println("protocolReplyReceived "
                            + arg0.getReplyCode());
                    System.out.println("protocolReplyReceived "
                            + arg0.getCommand());
                    System.out.println("protocolReplyReceived "
                            + arg0.getMessage());
                }
            });
            System.out.println("开始传送");
            // Set before the type and store checks, so both failure branches reset it to null
            // before returning.
            fileName = getSaveName(ftpClient, xfileName);
            System.out.println("fileName:" + fileName);
            ftpClient.setBufferSize(1024);
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // Binary mode keeps the audio bytes unchanged, where ASCII mode could rewrite
            // line-ending bytes.
            if (!ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE)) {
                System.out.println("设置文件类型失败");
                return fileName = null;
            }
            // Stored in the current working directory, which is the minute folder entered above.
            if (!ftpClient.storeFile(
                    new String(fileName.getBytes(LOCAL_CHARSET), SERVER_CHARSET),
                    fis)) {
                System.out.println("上传文件失败");
                return fileName = null;
            }
            System.out.println("结束传送");
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapped so that callers of this method do not have to handle a checked exception.
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // Runs on every exit. An IOException here throws a new RuntimeException, which
                // replaces whatever the try block returned or threw.
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
        return fileName;
    }

    /**
     * 从FTP服务器上下载文件
     *
     * @param url(FTP服务器hostname)
     * @param remoteFileName
     *            (要下载的文件名)
     * @param userName(登录FTP服务器的用户名)
     * @param password
     *            (登录FTP服务器的密码)
     * @param localSavePath(将文件下载到本地后，文件存放的本地路径，包括文件名)
     */
    private boolean downLoadFile(String url, String remoteFileName,
                                 String userName, String password, String localSavePath) {
        boolean result = false;
        FTPClient ftpClient = new FTPClient();
        ftpClient.enterLocalPassiveMode();
        FileOutputStream fos = null;
        try {
            ftpClient.connect(url);
            if (!ftpClient.login(userName, password)) {
                System.out.println("登录失败");
                return result;
            }

            // Opening the stream creates or truncates the local file, so every failure after this
            // point deletes it.
            fos = new FileOutputStream(localSavePath);
            ftpClient.setBufferSize(1024);
            // Passive mode set again after connecting and logging in, before the retrieve opens
            // its data connection.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            // remoteFileName is the full path from the server root, built in onTransferDownFile.
            if (!ftpClient.retrieveFile(
                    new String(remoteFileName.getBytes(LOCAL_CHARSET),
                            SERVER_CHARSET), fos)) {
                System.out.println("下载文件失败");
                // 接收失败，删除文件
                FileUtil.deleteFile(localSavePath);
                return result;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Deleted only when the stream was opened, since before that this method has created
            // no local file.
            if (fos != null) {
                FileUtil.deleteFile(localSavePath);
            }
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Without a Context no queue can be built; null is returned and addToRequestQueue then
            // drops the request.
            if (mContext == null)
                return null;
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        if (getRequestQueue() != null)
            getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Always tagged with the class's simple name, so cancelAll with that name cancels every
        // request added through this overload.
        req.setTag(getClass().getSimpleName());
        if (getRequestQueue() != null)
            getRequestQueue().add(req);
    }
}
