/*
 * Manages one subdirectory of the app's private files directory, "app_data" unless another name is
 * given, and reads, writes, checks and deletes files in it by name. The constructor creates the
 * directory up front. Every later call then builds its path the same way, from the base directory,
 * the subdirectory and the file name. The byte methods do the file I/O, and the string methods
 * convert with UTF-8 and delegate to them. I/O errors are printed and turned into false or null.
 */
package demo.save;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 内部存储管理类，用于管理应用内部的数据存储
 * 提供数据的保存、读取、删除等基本操作
 */
public  class InternalStorageManager {
    private final Context context;
    private final String storageDirectory;

    /**
     * 构造函数，使用默认存储目录
     * @param context 应用上下文
     */
    public InternalStorageManager(Context context) {
        this(context, null);
    }

    /**
     * 构造函数，使用指定的存储目录
     * @param context 应用上下文
     * @param storageDirectory 存储目录名称
     */
    public InternalStorageManager( Context context,  String storageDirectory) {
        this.context = context;
        // A null name falls back to the default, so both constructors end with a non-null
        // subdirectory.
        this.storageDirectory = storageDirectory != null ? storageDirectory : "app_data";

        initializeStorage();
    }

    /**
     * 初始化存储目录
     * 创建存储目录如果不存在
     */
    private void initializeStorage() {
        File directory = new File(getBaseDirectory(), storageDirectory);
        if (!directory.exists()) {
            // mkdirs also creates missing parents; if it fails the constructor throws, so no
            // instance is built without its directory in place.
            if (!directory.mkdirs()) {
                throw new RuntimeException("Failed to create storage directory");
            }
        }
    }

    /**
     * 获取基础目录
     * @return 应用内部存储的基础目录
     */
    private File getBaseDirectory() {
        return context.getFilesDir();
    }

    /**
     * 获取存储目录的绝对路径
     * @return 存储目录的绝对路径字符串
     */
    public  String getStoragePath() {
        File directory = new File(getBaseDirectory(), storageDirectory);
        return directory.getAbsolutePath();
    }

    /**
     * 保存字节数组数据到内部存储
     * @param fileName 文件名
     * @param data 要保存的字节数据
     * @return 是否保存成功
     */
    public  boolean saveData( String fileName,  byte[] data) {
        // FileOutputStream truncates an existing file, so saving replaces earlier contents rather
        // than appending.
        File file = new File(getBaseDirectory(), storageDirectory + File.separator + fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从内部存储读取字节数组数据
     * @param fileName 文件名
     * @return 读取到的字节数据，如果文件不存在或读取失败则返回null
     */
    public  byte[] readData( String fileName) {
        File file = new File(getBaseDirectory(), storageDirectory + File.separator + fileName);

        // A missing file gives null without opening a stream, and a read error gives the same
        // null, so callers can't tell the two apart.
        if (!file.exists()) {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(file);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            // Reads go in 1 KB chunks, so a 2,500-byte file takes three reads of 1024, 1024 and
            // 452 bytes.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除内部存储中的文件数据
     * @param fileName 文件名
     * @return 是否删除成功
     */
    public  boolean deleteData( String fileName) {
        File file = new File(getBaseDirectory(), storageDirectory + File.separator + fileName);
        // The exists check short-circuits, so deleting a file that isn't there returns false.
        return file.exists() && file.delete();
    }

    /**
     * 检查指定文件是否存在
     * @param fileName 文件名
     * @return 文件是否存在
     */
    public  boolean fileExists( String fileName) {
        File file = new File(getBaseDirectory(), storageDirectory + File.separator + fileName);
        return file.exists();
    }

    /**
     * 保存字符串数据到内部存储
     * @param fileName 文件名
     * @param content 要保存的字符串内容
     * @return 是否保存成功
     */
    public boolean saveString( String fileName,  String content) {
        // A null content throws NullPointerException here rather than returning false.
        return saveData(fileName, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 从内部存储读取字符串数据
     * @param fileName 文件名
     * @return 读取到的字符串内容，如果文件不存在或读取失败则返回null
     */
    public  String readString( String fileName) {
        byte[] data = readData(fileName);
        if (data == null) return null;
        return new String(data, StandardCharsets.UTF_8);
    }
}
