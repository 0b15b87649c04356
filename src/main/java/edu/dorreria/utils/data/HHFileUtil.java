/*
 * Static file helpers: create, check and delete paths under BimtStore.root, delete folders
 * recursively, pick an app files folder, write streams, strings, bytes and bitmaps to disk, read
 * raw bytes, hash strings and split a file into pieces. getFileNameByUrl joins getAppCacheFilePath
 * and getMD5 to map a URL to a local file name. Write helpers first create the parent folders
 * through createSDDir and createSDFile or createFileCascade. Most methods catch exceptions, log
 * them, and return null, an empty value or a partial result instead of throwing.
 */
package edu.dorreria.utils.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.brivenex.core.constants.BimtStore;
import com.socks.library.KLog;

import edu.dorreria.utils.math.Units;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地文件
 */
public class HHFileUtil {
	/**
	 * Chunk size for the copy loop in write2SDFromInput; it does not limit the size of a file.
	 */
	private static int FILESIZE = 1024;
	private static final String TAG = "ReadFileUtil";

	/**
	 * create sd card file
	 */
	public static File createSDFile(String fileName) throws IOException {
		// No separator is added after BimtStore.root, so fileName must bring its own. An existing
		// file is returned unchanged, because createNewFile then returns false.
		File file = new File(BimtStore.root + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * create sd card directory
	 */
	public static File createSDDir(String dirName) {
		// The result of mkdirs is ignored, so the returned folder may not exist.
		File dir = new File(BimtStore.root + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * judge file is exist?
	 */
	public static boolean isSDFileExist(String fileName) {
		File file = new File(BimtStore.root + fileName);
		return file.exists();
	}

	/**
	 * Name of the subfolder that getFileNameByUrl places cached files in.
	 */
	public final static String CACHE = "cache";
	/**
	 * judge file is exist?
	 */
	public static boolean isSDCacheFileExist(String fileName) {
		// Performs the same check as isSDFileExist; CACHE is not applied to the path.
		File file = new File(BimtStore.root + fileName);
		return file.exists();
	}

	/**
	 * judge file is exist?
	 */
	public static boolean isFileExit(String fileName) {
		// The name is used as given, with no root prefix.
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * delete sd card root directory file
	 * @param fileAllName file
	 */
	public static Boolean deleteSdRootFile(String fileAllName) {
		// Returns false for a missing file; otherwise it returns the result of delete, which fails
		// for a folder that still has contents.
		File file = new File(BimtStore.root + fileAllName);
		if (!file.exists()) {
			return false;
		} else {
			return file.delete();
		}
	}


	/**
	 * 递归删除文件夹下的所有文件
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// A null path gives false without touching the disk.
		if(filePath == null) {
			return false;
		}
		File file = new File(filePath);
		return deleteFile(file);
	}
	/**
	 * 递归删除文件夹下的所有文件
	 * @param file
	 * @return
	 */
	public static boolean deleteFile(File file) {
		if(file == null) {
			return false;
		}
		boolean res = false;

		// For a plain file listFiles gives null, so the loop is skipped and the file is deleted
		// directly below.
		File[] childrens = file.listFiles();//listFiles 可能返回 null
		if(childrens!= null && childrens.length > 0) {
			for(File _f : childrens) {
				// Depth first: the first child that fails returns false at once, leaving the
				// remaining children and this folder in place.
				res = _f.isDirectory() ? deleteFile(_f) : _f.delete();
				if(!res) {
					return res;
				}
			}
		}
		// The folder is removed last, because File.delete only removes an empty folder.
		res = file.delete();
		return res;
	}

	/**
	 * 根据path返回app缓存路径
	 * @param context
	 * @param path
	 * @return
	 */
	public static String getAppCacheFilePath(Context context ,String path) {
		File file = getAppCacheFile(context ,path);
		// The trailing "/" lets callers append a file name directly.
		return file.getAbsolutePath() + "/";
	}

	/**
	 * 获取app缓存文件
	 * @param context
	 * @param path
	 * @return
	 */
	public static File getAppCacheFile(Context context , String path) {
		File dirFile = null;
		try {
			// Uses the external app files folder when it is available, since getExternalFilesDir
			// returns null otherwise, and falls back to the internal files folder.
			if (context.getExternalFilesDir(null) != null) {
				dirFile = new File(context.getExternalFilesDir(null), path);
				if (!dirFile.exists())
					dirFile.mkdirs();

			} else {
				dirFile = new File(context.getFilesDir(), path);
				if (!dirFile.exists())
					dirFile.mkdirs();

			}
		} catch (Exception e) {
			// Any failure gives null.
			dirFile = null;
		}
		return dirFile;
	}

	/**
	 * 返回一个本地的图片路径 根据
	 * 可以缓存大图片
	 * @param url
	 * @param context
	 * @return
     */
	public static String getFileNameByUrl(String url , Context context){
		String newFileName = "";
		String name = Uri.parse(url).getLastPathSegment();
		// The extension starts at the last dot: for a last segment "photo.v2.png" the suffix is
		// ".png".
		int i = name == null ? -1 : name.lastIndexOf(".");
		if (i == -1) {
			// With no last segment or no dot, the result is "", so callers must check for the
			// empty string.
			return newFileName ;
		} else {
			String suffixString = name.substring(i, name.length());
			newFileName = getAppCacheFilePath(context ,CACHE) + getMD5(url) + suffixString ;
		}
		return newFileName;

	}


	/**
	 * 将输入流写入本地
	 * @param path
	 * @param fileName
	 * @param inputStream
	 * @return
	 */
	public static File write2SDFromInput(String path ,String fileName ,
										 InputStream inputStream){
		File file = null;
		OutputStream output = null;
		try{
			// The file is path + "/" + fileName under BimtStore.root; FileOutputStream truncates a
			// file that is already there.
			createSDDir(path);
			file = createSDFile(path+"/"+fileName);
			output = new FileOutputStream(file);

			byte buffer [] = new byte[FILESIZE];
			int count;
			// Copies until read returns -1; the input stream is left open for the caller to close.
			while((count = inputStream.read(buffer,0,FILESIZE)) != -1){
				output.write(buffer, 0, count);
			}
			output.flush();
		}catch(Exception e){
			// On failure the file may be missing or partly written, and it is still returned, or
			// null if creation failed.
			Log.e(TAG ,"Fail to write file form SD card, file: " + fileName + ".",e);
		}finally{
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					Log.e(TAG ,"Fail to close fileStream for write file.",e);
				}
			}
		}
		return file;
	}

	/**
	 * 将String写入本地
	 * @param pathStr
	 * @param fileName
	 * @param dataStr
	 * @return
	 */
	public static File writeString2SD(String pathStr,String fileName,String dataStr) {

		File file = null;
		BufferedWriter bw = null;
		try {

			// Adds a missing trailing "/". For an empty pathStr both sides equal -1, so nothing is
			// added and the file name stands alone.
			if (pathStr.lastIndexOf("/")!= (pathStr.length()-1)) {
				pathStr = pathStr + "/";
			}
			file  = createFileCascade(pathStr + fileName);

			// FileWriter truncates the file and uses the platform's default charset.
			bw = new BufferedWriter(new FileWriter(file));

			//写内容，没有换行
			bw.write(dataStr);
			bw.flush();
		} catch (Exception e) {
			Log.e(TAG ,"Fail to write file form SD card, file: " + pathStr + fileName + ".",e);
		}finally{
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					Log.e(TAG, "Fail to close fileStream for write file.",e);
				}
			}
		}
		return file;
	}

	/**
	 * 递归创建某个文件
	 * @param pathStr
	 * @return
	 * @throws IOException
	 */
	public static File createFileCascade(String pathStr) throws IOException {
		File file = null;
		// For "/a/b/c.txt", mkdirs creates "/a/b" and then c.txt is created. A path with no "/"
		// makes substring(0, -1) throw.
		int dirend = pathStr.lastIndexOf("/");
		String createpathstr = pathStr.substring(0, dirend);
		File createDir = new File(createpathstr);
		createDir.mkdirs();
		file = new File(pathStr);
		file.createNewFile();
		return file ;
	}


	/**
	 * 根据路径直接从本地读取到一个byte[]数组
	 * @param path
	 * @return
	 */
	public static byte[]  readRawData(String path  ){
		byte[] buffer;
		try {
			FileInputStream fin = new FileInputStream(path);
			// The buffer is sized from available() and then filled by a single read call.
			int length = fin.available();
			buffer = new byte[length];
			fin.read(buffer);
			fin.close();
		} catch (Exception e) {
			Log.e(TAG , "Fail to read file form SD card, file: " + path + ".", e);
			// Any failure gives an empty array, so an empty file and a failed read look the same.
			buffer = new byte[0];
		}
		return buffer ;

	}

	/**
	 * 根据NSData中的byte[]数组以及路径以及文件名 写入本地
	 * @param path
	 * @param fileName
	 * @param data
     * @return
     */
	public static File writeByte2Path(String path, String fileName, NSData data) {
		File file = null;
		FileOutputStream fileOutputStream = null;
		try {

			//创建该目录
			File dirFile = new File(path);
			// mkdir creates only the last level; createFileCascade then makes any missing parents.
			// The path is joined to fileName without a separator.
			dirFile.mkdir();

			file = createFileCascade(path + fileName);
			fileOutputStream = new FileOutputStream(file);
			byte[] byteArray = data.tobytearray();
			fileOutputStream.write(byteArray);
			fileOutputStream.flush();
		} catch (Exception e) {
			Log.e(TAG ,"Fail to write file at path: " + path + fileName + ".",e);
		}finally{
			if(fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e(TAG ,"Fail to close fileStream for write file.",e);
				}
			}
		}
		return file;
	}


	/**
	 * 根据字符串生成 md5码
	 * @param str
	 * @return
	 */
	public static String getMD5(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			// 每个字符只取低8位作为字节
			char[] rtchar = str.toCharArray();
			byte[] bt = new byte[rtchar.length];
			for (int i = 0; i < rtchar.length; i++) {
				bt[i] = (byte) rtchar[i];
			}
			messageDigest.update(bt);

		} catch (Exception e) {
			e.printStackTrace();
			// "" is returned if the digest cannot be computed.
			return "";
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		// Each digest byte becomes two lowercase hex digits, padded with a leading zero (0x0a
		// gives "0a"), so 16 bytes give 32 characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}


	/**
	 * 将bitmap保存到filePath下
	 * @param b
	 * @param filePath
     */
	public static void writeBitmap2Path(Bitmap b , String filePath) {

			BufferedOutputStream buff = null;
			try {
				File f = new File(filePath);

				// Parent folders are created before the stream is opened.
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				buff = new BufferedOutputStream(new FileOutputStream(f));
				if (buff != null) {
						long s0 = System.currentTimeMillis() ;
						// Always JPEG at quality 90, whatever the extension of filePath.
						b.compress(Bitmap.CompressFormat.JPEG, 90, buff) ;
						long elaps = System.currentTimeMillis() -s0  ;
						Log.e("bimt","bufferred used ms :" + elaps);
				}
			} catch (FileNotFoundException e) {
				// Only FileNotFoundException is caught here.
				Log.e("FileUtil", "Failed: " + e.getMessage());
			} finally {
				// The buffer is flushed before close; errors while closing are ignored.
				if (buff !=null){
					try {
						buff.flush();
						buff.close();
					}catch (Exception e){

					}
				}

			}


	}


	/**
	 * 路径 + 文件名  = path  ， 文件内容 bitmap
	 * @param path
	 * @param imageName
	 * @param bitmap
	 * @return
	 */
	public static String setBitmapToFile(String path, String imageName, Bitmap bitmap){


		String real_path = null;
		if(bitmap == null) return null;
		FileOutputStream fos = null;
		File file = null;
		real_path = path;
		if(real_path == null || imageName == null) return null;
		try {
			if(real_path.endsWith("/")){
				file = new File(real_path);
			}else{
				file = new File("/" + real_path);
			}
			if(! file.exists()){
				file.mkdirs();
			}
			file = new File(real_path, imageName);
			file.createNewFile();
			fos = new FileOutputStream(file);
			// The format is chosen by ".png" or ".PNG" anywhere in the name. PNG ignores the
			// quality value. The absolute path is returned on success, and null for null input or
			// on any error.
			if(imageName.contains(".png") || imageName.contains(".PNG")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}else{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			}
			fos.flush();
			fos.close();
			return  file.getAbsolutePath() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null ;
	}

	/**
	 * 根据path从内存卡中读取图片
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapFromFile(String path){
		Bitmap bitmap = null;
		if (path != null) {
			try {
				File temp=new File(path);
				if (temp.exists()) {
					// decodeFile gives null for data it cannot decode, so null covers both a
					// missing file and an undecodable one.
					bitmap= BitmapFactory.decodeFile(path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 分割大文件, 传入的src文件路径, 每段大小为fileSize(MB)
	 * @param src
	 * @param fileSize
	 * @return
     */
	public static List<String> split(String src , int fileSize){
		// An empty or null path, or a size of zero, logs a message and returns null.
		if (!"".equals(src)&&null!=src&&0!=fileSize) {

			List<String> paths = new ArrayList<>();
			File srcFile = new File(src);
			//获得文件的大小
			long srcSize = srcFile.length();
			long destSize = Units.M * fileSize;
			//将要生成的文件的个数
			int number = (int) (srcSize / destSize);
			if (0 != srcSize % destSize) {
				number++;
			}
			InputStream is = null;
			BufferedInputStream bis = null;
			byte[] buffer = new byte[Units.M];
			int len = 0;

			try {
				is = new FileInputStream(srcFile);
				bis = new BufferedInputStream(is);
				for (int i = 0; i < number; i++) {
					// Piece names follow src_number_i, for example "a.mp4_3_0" through
					// "a.mp4_3_2".
					String destFile = src + "_" + number + "_" + i;
					paths.add(destFile);
					OutputStream os = new FileOutputStream(destFile);
					BufferedOutputStream bos = new BufferedOutputStream(os);
					int counter = 0;
					// A piece stops at the first read that brings its count to destSize or more,
					// so a piece can exceed destSize by less than one buffer.
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
						counter += len;
						if (counter >= destSize) {
							break;
						}
					}
					bos.flush();
					bos.close();
					os.close();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				try {
					if (null != bis) {
						bis.close();
					}
					if (null != is) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After an I/O error the list can name pieces that were not fully written.
			return paths;
		}else{
			KLog.e("分割失败");
        }
        return null;
    }

	/**
	 * 将输入流写入文件
	 * @param inputStream
	 * @param file
     */
	public static void inputstreamToFile(InputStream inputStream, File file) {
		try {
			// The stream is copied in 8192-byte blocks; on success both the file and the input
			// stream are closed, so the caller must not reuse the stream.
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			inputStream.close();
		}catch (Exception e){
			Llog.e(e);
		}
	}



}
