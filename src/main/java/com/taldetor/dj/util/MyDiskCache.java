/*
 * Implements the Universal Image Loader DiskCache by writing each image as a PNG into a folder on
 * external storage, named from the last segment of its URL. Each save method first refuses when
 * free space is below 10 MB, then runs removeCache. removeCache deletes files older than three
 * days; if the remaining PNGs still exceed 10 MB, or space is short, it also deletes the oldest
 * 40% of the listing. Saving sets the file's modification time to now, and both expiry and the
 * oldest-first ordering read that time.
 */
package com.taldetor.dj.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class MyDiskCache implements DiskCache {

    //缓存文件的目录
    private final String FILE = "HLX";
    private final String POSTFIX = ".png";
    /**
     * Bytes per megabyte, 1,048,576; dividing converts byte counts to MB, and multiplying by
     * CACHE_SIZE gives the 10,485,760-byte limit.
     */
    private int MB = 1024 * 1024;
    private final int  CACHE_SIZE=10;
    /**
     * Expiry age in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which is three days.
     */
    private static final long  mTimeDiff=3 * 24 * 60 * 60 * 1000;
    /**
     * Minimum free megabytes on external storage; below this, saves return false and removeCache
     * trims.
     */
    private final static int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;


    @Override
    public File getDirectory() {
        // This runs on every get, so the folder is recreated if it was deleted in the meantime.
        File dir=new File(Environment.getExternalStorageDirectory(),FILE);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public File get(String imageUri) {
        return new File(getDirectory(),convertUrlToFileName(imageUri));
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream,IoUtils.CopyListener listener) throws IOException {
        if(FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()){
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        removeCache();//如果缓存过大，则执行清理方法
        File cacheImage = get(imageUri);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            String absolutePath = cacheImage.getAbsolutePath();
            // Setting the modification time to now makes removeCache treat this file as the newest
            // and as not expired.
            updateFileTime(absolutePath);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeSilently(fos);
        }
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        if(FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()){
            return false;
        }
        removeCache();//如果缓存过大，则执行清理方法
        File cacheImage = get(imageUri);
        FileOutputStream  fos = null;
        try {
            fos = new FileOutputStream(cacheImage);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            String absolutePath = cacheImage.getAbsolutePath();
            updateFileTime(absolutePath);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeSilently(fos);
        }
    }

    /**
     * Gives the path where the image for this URL is or would be stored; the file need not exist.
     */
    public String getLocalUrl(String url) {
        File file = get(url);
        return file.getAbsolutePath();
    }

    @Override
    public boolean remove(String imageUri)  {
        File file = get(imageUri);
        // Answers whether the cached file was deleted.
        return file.delete();
    }

    @Override
    public void close() {

    }

    @Override
    public void clear() {
        File[] files = getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    //把URL转换成文件名
    public String convertUrlToFileName(String url){
        String[] segments = url.split("/");
        String name = segments[segments.length -1];
        return name+POSTFIX;
    }

    //计算SD卡剩余空间
    @SuppressLint("NewApi")
    public double calculateFreeSpaceOnSd(){
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdFreeMB = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
             // For example, 1,000,000 available blocks of 4,096 bytes give 4,096,000,000 /
             // 1,048,576 = 3906.25 MB; the long getters in the other branch exist only from
             // JELLY_BEAN_MR2 on.
             sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB;
        } else {
            sdFreeMB = ((double)stat.getAvailableBlocksLong() * (double)stat.getBlockSizeLong()) / MB;
        }
        return sdFreeMB;
    }

    //清理缓存文件
    private void removeCache(){
        File sdCardDir = new File(Environment.getExternalStorageDirectory(),FILE);
        File[] files = sdCardDir.listFiles();

        if(files == null){
            return;
        }
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        long dirSize=0;
        for(int i=0;i<files.length;i++){
            // Expired files are deleted here and left out of the total; only the remaining names
            // that contain .png add their length.
            boolean deleteExpiredCache = deleteExpiredCache(files[i].getAbsolutePath());
            if(!deleteExpiredCache) {
                if (files[i].getName().contains(POSTFIX)) {
                    dirSize += files[i].length();
                }
            }

        }
        if(dirSize>MB*CACHE_SIZE||FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()){
            // About 40% of the listing, rounded down after adding one: 12 files give (int)(4.8 +
            // 1) = 5, and 1 file gives 1.
            int removeFactor=(int)(0.4*files.length+1);
            // Sorting ascending by modification time puts the oldest files first, so the loop
            // deletes those.
            Arrays.sort(files,new ComparateFileLastModifyTime());
            for(int i=0;i<removeFactor && i<files.length;i++){
                if(files[i].getName().contains(POSTFIX)){
                    files[i].delete();
                }
            }
        }
    }

    //删除过期缓存
    private boolean deleteExpiredCache(String path) {
        File file = new File(path);
        long currentTimeMillis = System.currentTimeMillis();
        boolean expired = false;
        if(currentTimeMillis - file.lastModified() > mTimeDiff ){
            file.delete();
            expired = true;
        }
        return expired;
    }
    //更改文件的最后修改
    private void updateFileTime(String path){
        File file = new File(path);
        long currentTimeMillis = System.currentTimeMillis();
        file.setLastModified(currentTimeMillis);
    }
    //文件排序
    private class ComparateFileLastModifyTime implements Comparator<File>{
        @Override
        public int compare(File o1, File o2) {
        // Orders ascending by lastModified, so an older file compares as less.
        if(o1.lastModified()>o2.lastModified()){
            return 1;
        }else if(o1.lastModified()==(o2.lastModified())){
            return 0;
        }else{
            return -1;
        }
        }
    }

}
