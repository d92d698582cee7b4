/*
 * Wraps one Apache Commons Net FTPClient so that a single FTP session can be opened, browsed,
 * written to and closed through simple calls, with failures wrapped in FtpConnectionException or
 * FtpException. openServer must succeed before the listing, directory and transfer methods are
 * used, and closeServer must run before a second openServer. Alongside the server session the
 * class keeps its own text copy of the working directory, which only switchWorkingDirectory and
 * switchWorkingDirectoryToParent change and which the log messages print. Remote names are sent as
 * GBK bytes reinterpreted as ISO-8859-1 characters. uploadBatch walks a local tree through
 * FileIterator, creates the remote directories, then stores each file and queues the ones the
 * server refused.
 */
package com.norbevo.commons.net;

import com.norbevo.commons.io.FileIterator;
import com.norbevo.commons.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.log4j.Logger;

/**
 * 简单FTP客户端。
 * 
 * @see FTPClient
 */
public class SimpleFtpClient {
    /** FTP客户端对象 */
    private FTPClient ftp;
    /** 当前连接的FTP服务器主机名 */
    private String currentRemoteHost;
    /** 当前工作目录 */
    private StringBuilder currentWorkingDir;
    /** 是否已经与服务器建立连接 */
    private boolean isOpenServer;
    /** 上传失败的文件列表 */
    private Queue<File> uploadFailFiles;
    /** FTP路径分隔符 */
    private static String ftpPathSeparator;

    /** 日志 */
    static Logger logger = Logger.getLogger(SimpleFtpClient.class);

    {
        // One FTPClient per instance is reused across every openServer/closeServer cycle, and the
        // tracked directory starts at the root "/".
        ftp = new FTPClient();
        // The static separator is assigned again each time an instance is built, so all instances
        // share the same "/" value.
        ftpPathSeparator = "/";
        currentWorkingDir = new StringBuilder();
        currentWorkingDir.append(ftpPathSeparator);
    }

    /**
     * 获得上传失败的文件队列。
     * 
     * @return 上传失败的文件队列
     */
    public Queue<File> getUploadFailed() {
        // Stays null until uploadBatch has run once; later batches clear and refill this same
        // queue, so it holds only the last batch's refused files.
        return uploadFailFiles;
    }

    /**
     * 与远程FTP服务器建立连接。
     * 
     * @param host 服务器主机名
     * @param username 登录FTP服务器的用户名
     * @param password 登录FTP服务器的密码
     * @throws FtpConnectionException 当远程FTP服务器无法连接时.
     */
    public void openServer(String host, String username, String password) throws FtpConnectionException {
        // -1 marks "no port given" for the four-argument overload.
        openServer(host, username, password, -1);
    }

    /**
     * 与远程FTP服务器建立连接。
     * 
     * @param host 服务器主机名
     * @param username 登录FTP服务器的用户名
     * @param password 登录FTP服务器的密码
     * @param port 服务器端口号
     * @throws FtpConnectionException 当无法连接远程FTP服务器时
     */
    public void openServer(String host, String username, String password, int port) throws FtpConnectionException {
        // One connection per instance: the flag is set only after a successful login and cleared
        // by closeServer.
        if (isOpenServer) {
            throw new FtpConnectionException("系统检测到您已开启了一个连接: " + currentRemoteHost + ", 请先关闭当前连接后再开启新的连接!");
        }

        // Stays 0 when debug logging is off; the elapsed time is only computed inside debug
        // blocks, so the 0 is never printed.
        long startTime = 0;

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("正在连接到 " + host);
                startTime = System.currentTimeMillis();
            }

            // With the -1 marker the client's default port is used (21 for FTPClient); any other
            // value is passed through unchecked.
            if (port == -1) {
                ftp.connect(host);
            } else {
                ftp.connect(host, port);
            }

            // Recorded only after the socket connects, so the connection messages in closeServer
            // name the host actually reached.
            currentRemoteHost = host;
        } catch (SocketException e) {
            throw new FtpConnectionException(host + " 连接失败! Cause: ", e);
        } catch (IOException e) {
            throw new FtpConnectionException(host + " 连接失败! Cause: ", e);
        }

        try {
            if (logger.isDebugEnabled()) {
                long endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                logger.debug("连接成功! 耗时" + time + "ms");
                logger.debug("正在验证用户账号...");
            }

            // On a rejected login isOpenServer is still false, so closeServer skips logout and
            // only disconnects; if that disconnect throws, its exception replaces the login
            // message.
            if (!ftp.login(username, password)) {
                closeServer();
                throw new FtpConnectionException("登录失败! 请核对用户账号及权限.");
            }

            // Resets the tracked path left by an earlier session back to "/", e.g. "/a/b/" becomes
            // "/", because the new session starts fresh.
            if (currentWorkingDir.length() > 1) {
                currentWorkingDir.delete(1, currentWorkingDir.length());
            }

            if (logger.isDebugEnabled()) {
                logger.debug("登录成功!");
                logger.debug("当前工作目录: " + currentWorkingDir);
            }

            // Set as the last step, so any failure above leaves the instance marked as closed.
            isOpenServer = true;
        } catch (IOException e) {
            // An I/O failure during login still tears the socket down before the error is
            // rethrown.
            closeServer();
            throw new FtpConnectionException("登录失败! Cause: ", e);
        }
    }

    /**
     * 关闭与远程FTP服务器的连接并注销用户。
     * 
     * @throws FtpConnectionException 当断开服务器连接失败时
     */
    public void closeServer() throws FtpConnectionException {
        try {
            // Logout is attempted only for a logged-in session; a failed or throwing logout is
            // only logged and never stops the disconnect below.
            if (isOpenServer) {
                boolean result = ftp.logout();
                if (logger.isDebugEnabled()) {
                    if (result) {
                        logger.debug("已注销用户.");
                    } else {
                        logger.debug("注销用户失败!");
                    }
                }
            }
        } catch (IOException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("注销用户失败!", e);
            }
        } finally {
            // Runs in finally so the socket is closed even when logout threw; the inner finally
            // clears the flag even if disconnect itself fails.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    if (logger.isDebugEnabled()) {
                        logger.debug("已断开与" + currentRemoteHost + "的连接.");
                    }
                } catch (IOException e) {
                    throw new FtpConnectionException("断开连接失败! Cause: ", e);
                } finally {
                    isOpenServer = false;
                }
            }
        }
    }

    /**
     * 取得当前目录下的文件夹数量。
     * 
     * @return 文件夹的数量
     * @throws FtpException 当统计目录出现异常时
     */
    public int listDirectoryCount() throws FtpException {
        try {
            int count = 0;
            // Lists the server session's current directory, not the tracked path string.
            FTPFile[] list = ftp.listFiles();
            if (list != null) {
                for (FTPFile file : list) {
                    // Names starting with "." are skipped, which drops the "." and ".." entries
                    // and hidden directories; listFileCount applies no such filter.
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        count++;
                    }
                }
            }
            return count;
        } catch (IOException e) {
            throw new FtpException("目录统计失败! Cause: ", e);
        }
    }

    /**
     * 取得当前目录下的文件数量。
     * 
     * @return 文件的数量
     * @throws FtpException 当统计文件出现异常时
     */
    public int listFileCount() throws FtpException {
        try {
            int count = 0;
            FTPFile[] list = ftp.listFiles();
            if (list != null) {
                for (FTPFile file : list) {
                    if (file.isFile()) {
                        count++;
                    }
                }
            }
            return count;
        } catch (IOException e) {
            throw new FtpException("文件统计失败! Cause: ", e);
        }
    }

    /**
     * 取得当前目录下的所有文件夹名字列表。
     * 
     * @return 文件夹名称列表
     * @throws FtpException 当取得文件夹名字列表出现异常时
     */
    public String[] listDirectoryNames() throws FtpException {
        try {
            // Returns null rather than an empty array when the listing is null or has no matching
            // entries.
            String[] names = null;

            FTPFile[] list = ftp.listFiles();
            if (list != null) {
                List<String> temp = new ArrayList<String>();
                for (FTPFile file : list) {
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        // Each name is passed through StringUtils.toChinese before collection, so
                        // callers receive converted names, not the raw listing text.
                        temp.add(StringUtils.toChinese(file.getName()));
                    }
                }

                if (temp.size() > 0) {
                    names = new String[temp.size()];
                    names = temp.toArray(names);
                }
            }

            return names;
        } catch (IOException e) {
            throw new FtpException("获取目录名称列表失败! Cause: ", e);
        }
    }

    /**
     * 取得当前目录下的所有文件名字列表。
     * 
     * @return 文件名称列表
     * @throws FtpException 当取得文件名字列表出现异常时
     */
    public String[] listFileNames() throws FtpException {
        try {
            String[] names = null;

            FTPFile[] list = ftp.listFiles();
            if (list != null) {
                List<String> temp = new ArrayList<String>();
                for (FTPFile file : list) {
                    if (file.isFile()) {
                        temp.add(StringUtils.toChinese(file.getName()));
                    }
                }

                if (temp.size() > 0) {
                    names = new String[temp.size()];
                    names = temp.toArray(names);
                }
            }

            return names;
        } catch (IOException e) {
            throw new FtpException("获取文件名称列表失败! Cause: ", e);
        }
    }

    /**
     * 切换工作目录。
     * 
     * @param path 工作目录
     * @return 切换成功返回true，否则返回false
     * @throws FtpException 当切换工作目录出现异常时
     */
    public boolean switchWorkingDirectory(String path) throws FtpException {
        try {
            // GBK bytes reinterpreted as ISO-8859-1 map one character per byte, so with
            // FTPClient's default ISO-8859-1 control encoding the server receives the GBK bytes
            // unchanged.
            boolean result = ftp.changeWorkingDirectory(new String(path.getBytes("GBK"), "ISO-8859-1"));
            if (result) {
                // Splitting yields empty pieces for leading, doubled or trailing slashes, which
                // are skipped; e.g. tracked "/" and path "a/b" give "/a/b/", and "/c" then gives
                // "/a/b/c/". The tracked path is changed only when the server accepted the switch.
                String[] segments = path.split(ftpPathSeparator);
                for (String s : segments) {
                    if (!"".equals(s)) {
                        currentWorkingDir.append(s);
                        currentWorkingDir.append(ftpPathSeparator);
                    }
                }
            }

            if (logger.isDebugEnabled()) {
                if (result) {
                    logger.debug("切换工作目录到: " + currentWorkingDir);
                } else {
                    logger.debug("切换工作目录失败!");
                }
            }

            return result;
        } catch (IOException e) {
            throw new FtpException("切换工作目录失败! Cause: ", e);
        }
    }

    /**
     * 切换当前工作目录到父目录。
     * 
     * @return 成功返回true, 否则返回false
     * @throws FtpException 当切换工作目录到父目录失败时
     */
    public boolean switchWorkingDirectoryToParent() throws FtpException {
        try {
            boolean result = false;
            // At the tracked root "/" (length 1) no server request is made and false is returned.
            if (currentWorkingDir.length() > 1) {
                result = ftp.changeToParentDirectory();
                if (result) {
                    // 重新拼出上级目录
                    int index = currentWorkingDir.toString().lastIndexOf(ftpPathSeparator, currentWorkingDir.length() - 2);
                    // The search starts before the trailing slash: for "/a/b/" (length 5) it
                    // starts at index 3, finds "/" at 2, and deletion leaves "/a/"; for "/a/" it
                    // finds index 0 and leaves "/".
                    if (index != -1) {
                        currentWorkingDir.delete(index + 1, currentWorkingDir.length());
                    }
                }

                if (logger.isDebugEnabled()) {
                    if (result) {
                        logger.debug("切换到上级目录: " + currentWorkingDir);
                    } else {
                        logger.debug("切换到父目录失败!");
                    }
                }
            }
            return result;
        } catch (IOException e) {
            throw new FtpException("切换工作目录到父目录失败! Cause: ", e);
        }
    }

    /**
     * 创建FTP服务器指定目录。
     * 
     * @param path 目录路径
     * @return 成功返回true,失败返回false
     * @throws FtpException 当创建FTP服务器目录出现异常时
     */
    public boolean makeDirectory(String path) throws FtpException {
        return makeDirectory(path, false);
    }

    /**
     * 创建FTP服务器指定目录并自动切换到创建的目录。
     * 
     * @param path 目录路径
     * @return true成功， false失败
     * @throws FtpException 当创建FTP服务器目录出现异常时
     */
    public boolean makeAndSwitchDirectory(String path) throws FtpException {
        return makeDirectory(path, true);
    }

    /**
     * 创建FTP服务器指定目录。
     * 
     * @param path 目录路径
     * @param isSwitch 是否自动切换到新创建的目录
     * @return true成功， false失败
     * @throws FtpException 当创建FTP服务器目录出现异常时
     */
    private boolean makeDirectory(String path, boolean isSwitch) throws FtpException {
        try {
            // The path is relative to the server's current directory; the log combines it with the
            // tracked path only for display.
            boolean result = ftp.makeDirectory(new String(path.getBytes("GBK"), "ISO-8859-1"));
            if (logger.isDebugEnabled()) {
                if (result) {
                    logger.debug("目录创建成功: " + currentWorkingDir + path + ftpPathSeparator);
                } else {
                    logger.debug("目录创建失败! " + currentWorkingDir + path + ftpPathSeparator);
                }
            }

            // The unencoded path is passed on because switchWorkingDirectory applies the GBK
            // conversion itself; if the switch fails, false is returned although the directory was
            // created.
            if (result && isSwitch) {
                return switchWorkingDirectory(path);
            }

            return result;
        } catch (UnsupportedEncodingException e) {
            throw new FtpException("创建目录失败! Cause: ", e);
        } catch (IOException e) {
            throw new FtpException("创建目录失败! Cause: ", e);
        } catch (Exception e) {
            throw new FtpException("创建目录失败! Cause: ", e);
        }
    }

    /**
     * 上传文件。
     * 
     * <p>注意：
     * 1. 执行此方法之前必须确保<code>openServer</code>方法已被成功调用.<br/>
     * 2. 上传文件默认以二进制非ASCII格式传输.
     * 
     * @param localFile 本地文件
     * @throws FileNotFoundException 当本地文件不是一个文件时
     * @throws FtpException 当上传文件失败时
     * @return true成功， false失败
     */
    public boolean upload(File localFile) throws FileNotFoundException, FtpException {
        return upload(localFile, null);
    }

    /**
     * 上传文件。
     * 
     * @param localFile 本地文件
     * @param rename 上传后文件重命名
     * @throws FileNotFoundException 当本地文件不是一个文件时
     * @throws FtpException 当上传文件失败时
     * @return true成功， false失败
     */
    public boolean upload(File localFile, String rename) throws FileNotFoundException, FtpException {
        // A null, missing or directory argument is rejected before any network call; for null the
        // message reads "null 不是一个文件!".
        if (localFile != null && localFile.isFile()) {
            String filePath;
            // A null or empty rename falls back to the local file name, stored relative to the
            // server's current directory.
            if (StringUtils.isEmpty(rename)) {
                filePath = localFile.getName();
            } else {
                filePath = rename;
            }
            try (FileInputStream in = new FileInputStream(localFile)) {
                // Binary type is set on each upload; try-with-resources closes the local stream
                // whether the store succeeds, fails or throws.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                boolean result = ftp.storeFile(new String(filePath.getBytes("GBK"), "ISO-8859-1"), in);
                if (logger.isDebugEnabled()) {
                    if (result) {
                        logger.debug("文件上传成功: " + currentWorkingDir + filePath);
                    } else {
                        logger.debug("文件上传失败! " + currentWorkingDir + filePath);
                    }
                }
                return result;
            } catch (IOException e) {
                throw new FtpException("文件上传失败! Cause: ", e);
            }
        } else {
            throw new FileNotFoundException(localFile + " 不是一个文件!");
        }
    }

    /**
     * 批量上传指定目录中的所有内容。
     * 
     * <p>将指定的本地文件夹中的所有内容批量上传至FTP服务器，并在当前工作目录中创建以该文件夹名字为名字的目录.
     * 
     * <p>注意：
     * 1. 执行此方法之前必须确保<code>openServer</code>方法已被成功调用.<br/>
     * 2. 上传文件默认以二进制非ASCII格式传输.
     * 
     * @param localDirectory 待批量上传的本地文件目录. 不能为<b><code>null</code></b>或不真实存在的目录.
     * @throws FileNotFoundException 当本地文件目录无法读取时
     * @throws FtpException 当上传本地文件失败时
     * @return true成功， false失败.
     */
    public boolean uploadBatch(File localDirectory) throws FileNotFoundException, FtpException {
        return uploadBatch(localDirectory, true);
    }

    /**
     * 批量上传指定目录中的所有内容。
     * 
     * <p>将指定的本地文件夹中的所有内容批量上传至FTP服务器.
     * 
     * <p>注意：
     * 1. 执行此方法之前必须确保<code>openServer</code>方法已被成功调用.<br/>
     * 2. 上传文件默认以二进制非ASCII格式传输.<br/>
     * 3. 上传失败的文件可通过<code>getUploadFailed</code>取得.
     * 
     * @param localDirectory 待批量上传的本地文件目录. 不能为<code>null</code>或不真实存在的目录.
     * @param isRoot true表示在当前工作目录中创建以待上传目录名字为名字的目录，false则在当前工作目录下直接上传<code>localDirectory</code>目录下的文件
     * @throws FileNotFoundException 当本地文件目录无法读取时
     * @throws FtpException 当上传本地文件失败时
     * @return true成功， false失败.
     */
    public boolean uploadBatch(File localDirectory, boolean isRoot) throws FileNotFoundException, FtpException {
        boolean result = true;

        String separator;
        if (File.separator.equals("\\")) {
            separator = "\\\\"; // 在windows环境中作为正则处理需要双重转义
        } else if (File.separator.equals("/")) {
            separator = "/";
        } else {
            throw new FtpException("不可识别的操作系统!");
        }

        FileIterator fit = new FileIterator();
        // Element 0 is used as the directories and element 1 as the files; all directories are
        // created before any file is stored, so files in subfolders have remote parents.
        File[][] listAll = fit.list(localDirectory);
        File[] listDirectories = listAll[0];
        File[] listFiles = listAll[1];

        long startTime = 0;
        if (logger.isDebugEnabled()) {
            logger.debug("文件批量上传开始...");
            startTime = System.currentTimeMillis();
        }

        try {
            // Set once for the whole batch, before any store.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            throw new FtpException("设置文件传输类型失败! Cause: ", e);
        }

        // Cleared per batch so getUploadFailed reflects only this call.
        if (uploadFailFiles == null) {
            uploadFailFiles = new LinkedList<File>();
        } else {
            uploadFailFiles.clear();
        }
        // 本地目录路径的长度，用于截取相对路径
        int start = localDirectory.getPath().length();
        StringBuilder dirPath = new StringBuilder();
        StringBuilder filePath = new StringBuilder();

        String rootDirname = "";
        // The result of makeDirectory is ignored, so an already existing remote folder of the same
        // name does not stop the batch; files go into it.
        if (isRoot) {
            rootDirname = localDirectory.getName(); // 上级目录名
            makeDirectory(rootDirname); // 创建上级目录
            rootDirname += ftpPathSeparator; // 路径分隔符
        }
        // 创建子目录
        for (File file : listDirectories) {
            dirPath.delete(0, dirPath.length());
            dirPath.append(rootDirname);
            // Replacing one separator character with one keeps lengths equal, so start stays
            // valid; start + 1 skips the separator after the root. E.g. root "/home/u/data" (start
            // 12) and "/home/u/data/sub" give "sub", or "data/sub" with isRoot.
            dirPath.append(file.getPath().replaceAll(separator, ftpPathSeparator).substring(start + 1, file.getPath().length()));
            // Failures to create a directory are ignored; files below it then fail to store and
            // are queued.
            makeDirectory(dirPath.toString());
        }

        // 开始上传文件
        for (File file : listFiles) {
            filePath.delete(0, filePath.length());
            filePath.append(rootDirname);
            // Same relative-path derivation as for directories: "/home/u/data/sub/x.txt" becomes
            // "sub/x.txt", prefixed by the root folder name when isRoot is true.
            filePath.append(file.getPath().replaceAll(separator, ftpPathSeparator).substring(start + 1, file.getPath().length()));
            try (FileInputStream in = new FileInputStream(file)) {
                // A refused store marks the batch false and is queued, but the loop continues with
                // the next file.
                if (ftp.storeFile(new String(filePath.toString().getBytes("GBK"), "ISO-8859-1"), in)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("文件上传成功: " + currentWorkingDir + filePath);
                    }
                } else {
                    // One refused file is enough to make the whole batch return false.
                    result = false;
                    uploadFailFiles.offer(file);
                    if (logger.isDebugEnabled()) {
                        logger.debug("文件上传失败! " + currentWorkingDir + filePath);
                    }
                }
            } catch (Exception e) {
                // Any exception aborts the rest of the batch; files already stored stay on the
                // server and the queue keeps the failures seen so far.
                throw new FtpException("文件上传失败! " + currentWorkingDir + filePath, e);
            }
        }

        if (logger.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            logger.debug("文件批量上传执行完毕! 耗时" + time + "ms");
        }

        return result;
    }

    /**
     * 下载指定文件。
     * 
     * <br>注意：执行此方法之前必须确保<code>openServer</code>方法已被成功调用。
     * 
     * @param remote 只需要指定文件名称即可
     * @param local 本地文件名<b>包括</b>文件存放的路径及文件名
     * @throws FileNotFoundException 当指定下载到本地的文件所在的路径不正确时
     * @throws FtpException 当下载文件出错时
     * @return true下载成功， false下载失败
     */
    public boolean download(String remote, String local) throws FileNotFoundException, FtpException {
        // Opened before the try so FileNotFoundException escapes unwrapped; the local file is
        // created or truncated even when the remote retrieval then fails.
        FileOutputStream file = new FileOutputStream(local);
        try (FileOutputStream out = file) {
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The remote name is resolved against the server's current directory and sent with the
            // same GBK-to-ISO-8859-1 conversion as uploads.
            boolean result = ftp.retrieveFile(new String(remote.getBytes("GBK"), "ISO-8859-1"), out);
            if (logger.isDebugEnabled()) {
                if (result) {
                    logger.debug("文件下载成功: " + local);
                } else {
                    logger.debug("文件下载失败! " + currentWorkingDir + remote);
                }
            }
            return result;
        } catch (IOException e) {
            throw new FtpException("下载文件失败!", e);
        }
    }

}
