/*
 * Filesystem helpers: creating files and directories, recursive deletion, pruning a directory to
 * its five newest entries, reading a UTF-8 text file and checking whether a path exists. Most
 * methods catch exceptions, log them and report failure as false or an empty string instead of
 * throwing. check2Del sorts with orderByDate and deletes through deleteFile(File).
 */
package com.tencent.klevin.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    public static final String TAG = "KLEINSDK_FileUtils";

    /**
     * 创建文件
     */
    public static boolean create(File file) throws IOException {
        // 文件存在
        try {
            if (file.exists()) {
                return true;
            } else {
                // A bare name with no directory part has no parent. The mkdirs call then throws,
                // which lands in the catch and returns false.
                File parentFile = file.getParentFile();
                // 父目录不存在
                if (!parentFile.mkdirs()) {
                    // mkdirs also returns false when the parent already exists, so this error is
                    // logged in that normal case too, and creation still goes ahead.
                    Log.e(TAG, "FileUtils unCompress mkdirs fail . create :" + parentFile.getAbsolutePath());
                }
                // 创建文件
                boolean ret = file.createNewFile();
                // createNewFile returns false if the file appeared after the exists check above.
                return ret;
            }
        } catch (Exception e) {
            Log.e(TAG,"create err:"+e.getMessage());
            // Although the method declares IOException, every exception is caught here and turned
            // into false.
            return false;
        }

    }

    /**
     * 创建文件
     */
    public static boolean createFile(String filePath) throws IOException {
        // Wraps the path in a File and returns create's result unchanged.
        File file = new File(filePath);
        return create(file);
    }

    /**
     * 创建文件夹，失败时记录日志并返回false
     */
    public static boolean mkdir(String dirPath) {
        // Returns true for an existing directory or a successful mkdirs. An existing regular file
        // at the path, or a failed mkdirs, logs and returns false.
        try {
            File file = new File(dirPath);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return true;
                }
            } else {
                boolean ret = file.mkdirs();
                if (ret) {
                    return true;
                }
            }
            Log.e(TAG, "FileUtils unCompress mkdir fail . create :" + file.getAbsolutePath());
            return false;
        } catch (Exception e) {
            Log.e(TAG,"mkdir err:"+e.getMessage());
        }
        return false;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // Starts as true, so a path that does not exist counts as deleted.
        boolean ret = true;

        try {
            File file = new File(filePath);

            if (file.exists()) {
                if (file.isDirectory()) {
                    String[] filePaths = file.list();
                    if (filePaths != null) {
                        for (String curFile : filePaths) {
                            // Deletion is depth-first. The first child that fails returns false at
                            // once, leaving the remaining children and the directory itself in
                            // place.
                            boolean r = deleteFile(filePath + File.separator + curFile);
                            if (!r) {
                                return false;
                            }
                        }
                    }
                }
                ret = file.delete();
            }
        } catch (Exception e) {
            Log.e(TAG,"deleteFile err:"+e.getMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Keeps the five most recently modified entries of a directory. It returns true only when the
     * path does not exist; after pruning, or for a regular file, ret stays false.
     */
    public static boolean check2Del(String dirPath) {
        boolean ret = false;

        try {
            File file = new File(dirPath);

            if (!file.exists()) {
                ret = true;
                return ret;
            }

            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // With fewer than six entries, or an unreadable listing, nothing is deleted.
                if ((files == null) || (files.length < 6)) {
                    return false;
                }
                orderByDate(files);
                // Entries are sorted oldest first. With 8 entries, i runs 0 to 2, so the three
                // oldest are removed and five remain.
                for (int i = 0; i < (files.length - 5); i++) {
                    boolean r = deleteFile(files[i]);
                    if(!r){
                        // Pruning stops at the first failed deletion; later old entries are kept.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"check2Del err:"+e.getMessage());
            ret = false;
        }

        return ret;
    }

    public static void orderByDate(File[] files){
        // Sorts the array in place by lastModified, ascending, so the oldest entry comes first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public boolean equals(Object obj) {
                return true;
            }

            @Override
            public int compare(File o1, File o2) {
                // The long difference is reduced to its sign rather than cast to int, so large
                // time gaps cannot overflow the result.
                long diff = o1.lastModified() - o2.lastModified();
                if(diff>0)
                    return 1;
                else if(diff==0)
                    return 0;
                else
                    return -1;
            }
        });
    }

    /**
     * Same recursion as the String overload, but it walks the File objects from listFiles.
     */
    public static boolean deleteFile(File file) {
        boolean ret = true;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {

                    File[] filePaths = file.listFiles();
                    if (filePaths != null) {
                        for (File curFile : filePaths) {
                            boolean r = deleteFile(curFile);
                            if (!r) {
                                return false;
                            }
                        }
                    }
                }
                ret = file.delete();

            }
        } catch (Exception e) {
            Log.e(TAG,"deleteFile err:"+e.getMessage());
            ret = false;
        }
        return ret;
    }

    //ReadTxtFile读的是文本文件
    public static String ReadTxtFile(String filePath){
        // Each line read is followed by "\n", so CRLF line ends become "\n" and non-empty content
        // always ends with a newline. A missing path or a directory yields "".
        StringBuffer sb = new StringBuffer();
        File file = new File(filePath);
        FileInputStream f = null;
        try {
            if(file.isDirectory() || !file.exists()){
                Log.w(TAG,"The File doesn't not exist.");
            }else {
                f = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(f,"utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String lineTxt = null;
                while((lineTxt = bufferedReader.readLine()) != null){
                    sb.append(lineTxt);
                    sb.append("\n");
                }

            }
        } catch (Exception e) {
            // 读取失败时返回已读到的内容
        } finally {
            // Only the underlying stream is closed; the reader and buffered reader wrap it and
            // need no separate close here.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static boolean isFileExist(String filePath){
        // Also returns true for a directory at the path.
        File file = new File(filePath);
        return file.exists();
    }
}
