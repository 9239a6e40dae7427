/*
 * Lays out the app's folders on external storage, or in internal storage when external storage is
 * not mounted, and fills them from the bundled assets. Most directory getters build on
 * getStorageDir, create the folder if it is missing, log its path and return it. copyFileToExtFile
 * clears the database, apk and goods folders before copying, because the asset copiers skip files
 * that already exist. The remaining helpers delete trees, copy files and directories, hash a file
 * with MD5, save bitmaps and name camera and crop images.
 */
package com.torvivo.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.torvivo.framework.log.PalLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();
	public static final String PIC_LASTFIX = ".img"; // 图片后缀
	public static final String PIC_DEFAULT = "default.img"; // 默认图片
	public static final String PIC_EXPLAIN = "sms.img";

	public static final String XML_LASTFIX = ".xml";
	public static final String PROPERTIES_SUFFIX = "devices.xml"; // 设备信息

	public static final String DB_SUFFIX = "center_"; // 数据库文件名前缀
	public static final String DB_LASTFIX = ".db"; // 数据库文件后缀
	public static final String DB_CENTER_NAME = "center.db";
	public static final String DB_SELLV2_NAME = "sellv2.db";
	public static final String DB_ORDER_NAME = "order.db";

	//离线数据压缩文件
	public static final String OFFLINE_ZIP_NAME = "offlineData.zip";

	public static final String IMAGES_DIR = "images";
	public static final String GOODS_DIR = "goodslist";
	public static final String PROPERTY_DIR = "config";
	public static final String PROPERTIES_VMS = "vms.properties";
    public static final String PROPERTIES_CONFIG = "config.xml";
    public static final String PROPERTIES_SELLGOODS = "sellgoods_config.xml";
	public static final String DATABASES_DIR = "databases";
	public static final String APK_DIR = "apk";
	public static final String MAINAPP_DIR = "MainAppCache";
	public static final String AD_CACHE_DIR = "jhxcache";

	// 获取应用专属的文件目录，外部存储可用时使用外部存储，否则使用内部存储
	public static File getFileDir(Context context) {
		File fileDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			fileDir = context.getExternalFilesDir(null);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		} else {
			fileDir = context.getFilesDir();
		}
		PalLog.i(TAG, "MainApp getFileDir:" + fileDir.getAbsolutePath());
		return fileDir;
	}

	// 获取外部存储目录文件
	public static File getStorageDir(Context context) {
		File storageDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storageDir = new File(Environment.getExternalStorageDirectory()
					.getPath(), MAINAPP_DIR);
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
		} else {
			storageDir = context.getFilesDir();
		}
		PalLog.i(TAG, "MainApp getStorageDir:" + storageDir.getAbsolutePath());
		return storageDir;
	}

	// 获取应用文件目录下的数据库目录
	public static File getExternalDBDir(Context context) {
		// Built on getFileDir rather than getStorageDir, so with storage mounted this databases
		// folder differs from the one getDBDir returns.
		File fileDBPath = new File(getFileDir(context), DATABASES_DIR);
		if (!fileDBPath.exists()) {
			fileDBPath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getExternalDBDir:" + fileDBPath.getAbsolutePath());
		return fileDBPath;
	}

	/**
	 * Gives the same folder as getDBDirPath, as a File rather than a path string.
	 */
	public static File getDBDir(Context context) {
		File dbPath = new File(getStorageDir(context), DATABASES_DIR);
		if (!dbPath.exists()) {
			dbPath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getDBDir:" + dbPath.getAbsolutePath());
		return dbPath;
	}

	// 获取数据库文件路径
	public static String getDBDirPath(Context context) {
		File dbPath = new File(getStorageDir(context), DATABASES_DIR);
		if (!dbPath.exists()) {
			dbPath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getDBDirPath:" + dbPath.getAbsolutePath());
		return dbPath.getPath();
	}

	/**
	 * Sits under the storage root; getGoodsDir and getGoodsDirPath nest goodslist inside it,
	 * giving images/goodslist.
	 */
	public static File getImageDir(Context context) {
		File imagePath = new File(getStorageDir(context), IMAGES_DIR);
		if (!imagePath.exists()) {
			imagePath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getImageDir:" + imagePath.getAbsolutePath());
		return imagePath;
	}

	// 获取商品的图片路径
	public static File getGoodsDir(Context context) {
		File goodsPath = new File(getImageDir(context), GOODS_DIR);
		if (!goodsPath.exists()) {
			goodsPath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getGoodsDirPath:" + goodsPath.getAbsolutePath());
		return goodsPath;
	}

	// 获取商品的图片路径
	public static String getGoodsDirPath(Context context) {
		File goodsPath = new File(getImageDir(context), GOODS_DIR);
		if (!goodsPath.exists()) {
			goodsPath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getGoodsDirPath:" + goodsPath.getAbsolutePath());
		return goodsPath.getPath();
	}

	// 获取所有apk的存储路径
	public static File getApkDir(Context context) {
		File storePath = new File(getStorageDir(context), APK_DIR);
		if (!storePath.exists()) {
			storePath.mkdirs();
		}
		PalLog.i(TAG, "MainApp getApkDirPath:" + storePath.getAbsolutePath());
		return storePath;
	}

	// 获取配置文件
	public static File getPropertyDir(Context context) {
		File propertyPath = new File(getStorageDir(context), PROPERTY_DIR);
		if (!propertyPath.exists()) {
			propertyPath.mkdirs();
		}
		PalLog.i(TAG,
				"MainApp getPropertyDir:" + propertyPath.getAbsolutePath());
		return propertyPath;
	}

    // 获取广告缓存目录
    public static File getAdCacheDir(Context context) {
        // Ignores the context and does not check the mount state, so unlike the getters above it
        // has no internal-storage fallback; getAppFoler builds the same path as a string.
        File adPath = new File(Environment.getExternalStorageDirectory(),
                AD_CACHE_DIR);
        if (!adPath.exists()) {
            adPath.mkdirs();
        }
        PalLog.i(TAG, "MainApp getAdCacheDir:" + adPath.getAbsolutePath());
        return adPath;
    }

	public static String getPropertyDirPath(Context context) {
		File propertyPath = new File(getStorageDir(context), PROPERTY_DIR);
		if (!propertyPath.exists()) {
			propertyPath.mkdirs();
		}
		PalLog.i(TAG,
				"MainApp getPropertyDirPath:"
						+ propertyPath.getAbsolutePath());
		return propertyPath.getPath();
	}
	
	//获取MainApp-->offlineData.zip
	public static File getOfflineDataZipFile(Context context){
		// Only names the file inside the storage root and does not create it.
		return new File(FileUtil.getStorageDir(context),FileUtil.OFFLINE_ZIP_NAME);
	}

	// 删除文件和目录
	public static void delete(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				boolean flag = file.delete();
				PalLog.d(TAG, file.getAbsolutePath() + " delete " + flag
						+ "!");
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					int i = 0;
					for (; i < files.length; ++i) {
						delete(files[i]);
					}
				}
				boolean flag = file.delete();
				PalLog.d(TAG, file.getAbsolutePath() + " delete " + flag
						+ "!");
			}
		}
	}
	
	// 删除文件和目录中的内容，保留目录本身
	public static void deleteButLeftDir(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				boolean flag = file.delete();
				PalLog.d(TAG, file.getAbsolutePath() + " delete " + flag
						+ "!");
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null && files.length > 0) {
					int i = 0;
					for (; i < files.length; ++i) {
						delete(files[i]);
					}
				}
			}
		}
	}

	// 将assets文件拷贝到对应路径下
	public static int copyFileToExtFile(final Context context) {
		// Always returns 0. The databases are cleared and copied on the caller's thread before it
		// returns; apk and goods images are cleared and copied on a new thread, so they may still
		// be in progress afterwards.
		int resp = 0;
		String path = getStorageDir(context).getPath();
		PalLog.d(TAG, "MainApp path:" + path);
		deleteButLeftDir(FileUtil.getDBDir(context));
		copyDBToSDCard(context, DATABASES_DIR, path);
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteButLeftDir(FileUtil.getApkDir(context));
				deleteButLeftDir(FileUtil.getGoodsDir(context));
				// Goods assets land under images, giving images/goodslist, the same folder
				// getGoodsDir returns.
				copyAssetsDir(context, APK_DIR, path);
				copyAssetsDir(context, GOODS_DIR,
						path + File.separator + IMAGES_DIR);

			};
		}).start();
		return resp;
	}

    /**
	 * 拷贝配置文件config文件夹到存储路径
	 * @param context
	 * @return
	 */
	public static int copyConfigToExtFile(final Context context) {
		// Nothing is cleared first, so existing config files are kept and only missing ones are
		// copied; always returns 0.
		int resp = 0;
		String dirpath = getStorageDir(context).getPath();
		copyAssetsDir(context,PROPERTY_DIR,dirpath);
		return resp;
	}
	
	
	@SuppressLint("SdCardPath")
	private static void copyDBToSDCard(Context context, String assetsDir,
			String exttenalDirPath) {
		try {
			File dirPath = new File(exttenalDirPath, assetsDir);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			String files[] = context.getAssets().list(assetsDir);
			if (files.length > 0) {
				for (String name : files) {
					String dbFileName = assetsDir + File.separator + name;
					PalLog.d(TAG, "MainApp DBFileName:" + dbFileName);
					File file = new File(exttenalDirPath + File.separator
							+ dbFileName);
					if (!file.exists()) {
						// copyAssetsData opens the asset before creating the output file, so an
						// entry that cannot be opened as a file leaves no empty file behind before
						// the directory copy.
						try {
							copyAssetsData(context, dbFileName, exttenalDirPath);
						} catch (Exception e) {
							// 不是文件时按目录拷贝
							e.printStackTrace();
							copyAssetsDir(context, dbFileName, exttenalDirPath);
						}
					} else if (DB_CENTER_NAME.equals(name)){
						long centerDbLen = file.length();
						PalLog.d(TAG, "MainApp center.db length: " + centerDbLen);
						if (file.length() < 15*1024){
							file.delete();
							copyAssetsData(context, dbFileName, exttenalDirPath);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors an asset subtree into exttenalDirPath/assetsDir, recursing into subfolders. Files
	 * already on disk are never overwritten, and a listing failure is printed and swallowed.
	 */
	private static void copyAssetsDir(Context context, String assetsDir,
			String exttenalDirPath) {
		try {
			File dirPath = new File(exttenalDirPath, assetsDir);
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			String files[] = context.getAssets().list(assetsDir);
			if (files.length > 0) {
				for (String name : files) {
					String assetsFileName = assetsDir + File.separator + name;
					PalLog.d(TAG, "MainApp AssetsFlieName:" + assetsFileName);
					File file = new File(exttenalDirPath + File.separator
							+ assetsFileName);
					if (!file.exists()) {
						try {
							copyAssetsData(context, assetsFileName,
									exttenalDirPath);
						} catch (Exception e) {
							// 不是文件时按目录拷贝
							e.printStackTrace();
							copyAssetsDir(context, assetsFileName,
									exttenalDirPath);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The target path repeats the asset's relative path under exttenalDirPath, so its parent
	 * folder must already exist; the callers create it beforehand.
	 */
	private static void copyAssetsData(Context context,
			String assetsFileName, String exttenalDirPath) throws IOException {
		InputStream in = context.getAssets().open(assetsFileName);
		FileOutputStream outPut = new FileOutputStream(exttenalDirPath
				+ File.separator + assetsFileName);

		byte[] buffer = new byte[1024];
		int readbyte = 0;
		// Copies in 1024-byte chunks until read reports no more data.
		while ((readbyte = in.read(buffer)) > 0) {
			outPut.write(buffer, 0, readbyte);
		}
		outPut.close();
		in.close();
	}

	/**
	 * 功能：复制文件
	 * 
	 * @param sourceFile
	 *            : 要复制的文件
	 * @param targetFile
	 *            : 目标文件
	 * 
	 */
	public static void copyFile(File sourceFile, File targetFile) {
		// 新建文件输入流并对它进行缓冲
		FileInputStream input;
		// Any existing target is overwritten. Failures are only printed, so callers get no sign
		// that the copy failed.
		try {
			input = new FileInputStream(sourceFile);

			BufferedInputStream inBuff = new BufferedInputStream(input);

			// 新建文件输出流并对它进行缓冲
			FileOutputStream output = new FileOutputStream(targetFile);
			BufferedOutputStream outBuff = new BufferedOutputStream(output);

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

			// 关闭流
			inBuff.close();
			outBuff.close();
			output.close();
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能：复制文件夹
	 * 
	 * @param sourceDir
	 *            : 要复制的目录
	 * @param targetDir
	 *            : 目标目录
	 * 
	 */
	public static void copyDirectory(String sourceDir, String targetDir) {
		// A missing source does nothing. Each subfolder is copied by recursing with path strings
		// joined by the separator.
		File origin = new File(sourceDir);
		File target;
		if (origin.exists()) {
			target = new File(targetDir);

			if (!target.exists()) {
				target.mkdirs();
			}

			File[] files = origin.listFiles();
			// The target folder is created before the listing is checked, so an empty source still
			// yields an empty target folder.
			if (files.length > 0) {
				for (File file : files) {
					if (file.isFile()) {
						File sourceFile = file;
						File targetFile = new File(target.getAbsolutePath()
								+ File.separator + file.getName());
						copyFile(sourceFile, targetFile);
					} else {
						String subSourceDir = sourceDir + File.separator + file.getName();
						String subTargetDir = targetDir + File.separator + file.getName();
						copyDirectory(subSourceDir, subTargetDir);
					}

				}
			}

		}
	}

	/***
	 * 获取文件MD5值
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		// Returns null for anything that is not a regular file, and null on any read or digest
		// error.
		String md5 = null;
		if (!file.isFile()) {
			return md5;
		}
		MessageDigest digest = null;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return md5;
		}
		// BigInteger drops leading zeros, so the hex string is padded back to 32 characters; a
		// digest starting with byte 0x0a gives "0a...".
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}

	/**
	 * Always returns 0, even when writing fails. The bitmap is written as JPEG at quality 100
	 * whatever the file's extension, and an existing file is truncated by the output stream.
	 */
	public static int saveBitmap(String filepath, Bitmap chdBm) {
		// 创建文件
		File file = new File(filepath);
		try {
			file.createNewFile();

			// 打开文件输出流
			FileOutputStream fOut = new FileOutputStream(file);
			// 写入文件
			chdBm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			// 刷新输出流
			fOut.flush();
			// 关闭文件输出流
			fOut.close();

		} catch (IOException e) {
			e.printStackTrace();
			PalLog.e(TAG, "保存图片时出错：" + e.toString());
		}
		return 0;
	}
    public static String getAppFoler(){
        return Environment.getExternalStorageDirectory()+"/"+AD_CACHE_DIR;
    }

    // 取得当前应用摄像头拍照路径
    public static String getCameraImageFolder() {
        return getAppFoler()+"/cameraImg";
    }
    // 取得当前应用图片裁剪路径
    public static String getCropImageFolder() {
        return getAppFoler()+"/crop";
    }

    /**
     * Creates the camera folder, then returns a name made from the current milliseconds, such as
     * jhxcache/cameraImg/<millis>.jpg; two calls in the same millisecond return the same path.
     */
    public static String getCameraImgPath(){

        File file = new File(getCameraImageFolder());
        if (!file.exists()){
            file.mkdirs();
        }
        return getCameraImageFolder() +"/"+System.currentTimeMillis()+".jpg";
    }

    /**
     * Same scheme as getCameraImgPath, but under the crop folder.
     */
    public static String getCropImgPath(){
        File file = new File(getCropImageFolder());
        if (!file.exists()){
            file.mkdirs();
        }
        return getCropImageFolder() +"/"+System.currentTimeMillis()+".jpg";
    }

    /**
     * The same mount test that getFileDir and getStorageDir run inline.
     */
    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
