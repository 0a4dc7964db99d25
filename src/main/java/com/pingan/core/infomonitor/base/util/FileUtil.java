/*
 * Removes the SDK's log directory under the app files directory, walking the tree depth-first so
 * that each directory is emptied before it is deleted.
 */
package com.pingan.core.infomonitor.base.util;

import com.pingan.core.infomonitor.base.SDKSetting;

import java.io.File;

public class FileUtil {

    /**
     * SDK日志目录名，位于应用的 files 目录下
     */
    private static final String LOG_DIR_NAME = "InfoMonitorLog";

    /**
     * @Description: 删除SDK日志目录；没有 context 或目录不存在时什么也不做
     */
    public static void deleteLog() {
        if (SDKSetting.appContext == null) {
            return;
        }
        File filesDir = SDKSetting.appContext.getFilesDir();
        if (filesDir == null) {
            return;
        }
        File logDir = new File(filesDir, LOG_DIR_NAME);
        if (logDir.exists()) {
            deleteFile(logDir);
        }
    }

    /**
     * 递归删除文件或目录
     */
    private static void deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable directory, so the recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored; an entry that cannot be deleted stays in place and no
        // error is raised.
        file.delete();
    }
}
