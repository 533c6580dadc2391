/*
 * Provides static helpers for the app's local storage and its network traffic. It picks a storage
 * root and the picture folder beneath it, reads, writes, copies, moves and deletes files, and
 * lists folders and small image files. It also decodes images at full or reduced size, and fetches
 * content over HTTP into local files. The download methods hold a whole response in memory, create
 * the target file, then hand the bytes to saveFile or saveBinaryFile. getCachedImageUri ties these
 * together, using the picture folder as a cache that is filled on demand. The class keeps no
 * state, and every path is rebuilt from the storage root on each call.
 */
package com.gallaza.facedownloader.app.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.gallaza.facedownloader.app.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class FileUtil {
	
	/**
	 * Prefers mounted external storage over the data directory; the trailing slash lets callers
	 * append a bare file name, as getCachedImageUri does.
	 */
	public static String getFileDirectory() {
		File rootdir = android.os.Environment.getDataDirectory();
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			rootdir = android.os.Environment.getExternalStorageDirectory();
		}
		return rootdir.getAbsolutePath() + "/Face Pics/";
	}
	
	// get the root of the attached memory source.
	public static String getHomeDirectory() {
		// Makes the same root choice as getFileDirectory, but without the picture folder and
		// without a trailing separator.
		File rootdir = android.os.Environment.getDataDirectory();
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			rootdir = android.os.Environment.getExternalStorageDirectory();   
		}
		return rootdir.getAbsolutePath();
	}
	
	
	// create the folders needed by the app
	public static void createFolders() throws IOException {
		// mkdirs also creates any missing parent folders, and an existing folder is left as it is.
		createDirIfNecessary(getFileDirectory());
	}
	
	
	// is the file there?
	public static boolean fileExists(String filePath) {
		// Any exception, such as one from a null path, is reported as false rather than thrown.
		try {
			File file = new File(filePath);
			return (file.exists());
	    } catch (Exception ex) {
	     	return (false);
	    }
	}
	
	
	// get the size of the file, or -1 on failure.
	public static long getFileSize(String filePath) {
		try {
			File file = new File(filePath);
			// File.length gives 0 for a missing file, so -1 comes only from an exception such as a
			// null path.
			return (file.length());
	    } catch (Exception ex) {
	     	return (-1);
	    }
	}
	
	
	// get the contents of a file available from the web and save it localy.
	public static void downloadFile(String url, String savePath) throws FileNotFoundException {
		// The argument is a path relative to a fixed server folder; downloadFileURL takes a full
		// URL instead.
		url = "http://files.example/rcsetups/" + url;
		InputStream in = null;
		BufferedInputStream bis = null;
		try {
			InetAddress.getByName(url);
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		}

		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			in = conn.getInputStream();
			bis = new BufferedInputStream(in);
			// The buffer starts at 50 bytes and grows as each byte is appended, so the whole
			// response is held in memory before anything is written.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1){
				baf.append((byte) current);
			}

			// The file is created first so the writer in saveFile has a target; an existing file
			// is simply overwritten.
			createFileIfNecessary(savePath);
			// Bytes are decoded with the platform default charset and written back as text, so
			// this path suits text content; downloadBinaryFileURL keeps the raw bytes.
			String file = new String(baf.toByteArray());
			saveFile(savePath, file);
			
		} catch (IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// Every failure, including a bad URL or a failed write, reaches the caller as a
			// FileNotFoundException carrying the URL.
			throw (new FileNotFoundException(url + " not found."));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw (new FileNotFoundException(url + " not found."));
		} finally {
			// Both the raw and the buffered stream are closed, and errors while closing are
			// printed rather than rethrown.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	// get the contents of a file available from the web and save it localy.
	public static void downloadFileURL(String url, String savePath) throws FileNotFoundException {
		// Follows the same steps as downloadFile, except that url is used as a complete address.
		InputStream in = null;
		BufferedInputStream bis = null;
		
		try {
			InetAddress.getByName(url);
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		}

		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			in = conn.getInputStream();
			bis = new BufferedInputStream(in);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1){
				baf.append((byte) current);
			}

			createFileIfNecessary(savePath);
			String file = new String(baf.toByteArray());
			saveFile(savePath, file);
			
		} catch (IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw (new FileNotFoundException(url + " not found."));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw (new FileNotFoundException(url + " not found."));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	// get the contents of a file available from the web and save it localy.
	public static void downloadBinaryFileURL(String url, String savePath) throws FileNotFoundException {
		InputStream in = null;
		
		try {
			InetAddress.getByName(url);
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		}

		// URL.getContent on an HTTP address yields an InputStream; the bytes stay raw and go to
		// saveBinaryFile unchanged.
		try {
			URL aURL = new URL(url);
			in = (InputStream)aURL.getContent();
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = in.read()) != -1){
				baf.append((byte) current);
			}

			createFileIfNecessary(savePath);
			saveBinaryFile(savePath, baf);
			
		} catch (IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw (new FileNotFoundException(url + " not found."));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw (new FileNotFoundException(url + " not found."));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	
	// saving a file at the location and contents specified.
	public static void saveFile(String fullFileName, String fileContents) throws IOException {
		// FileWriter truncates an existing file; the writer is closed even when the write fails,
		// and the original exception is rethrown.
		FileWriter fstream = new FileWriter(fullFileName);
		try {
			fstream.write(fileContents);
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} finally {
			fstream.close();
		}
	}
	
	
	// saving a file at the location and contents specified.
	public static void saveFile(String fullFileName, String[] fileContents) throws IOException {
		// Each element is followed by a newline, so {"a","b"} becomes "a\nb\n" and an empty array
		// writes an empty file.
		String str = "";
		for (int i = 0; i < fileContents.length; i++) {
			str += fileContents[i] + "\n";
		}
		FileUtil.saveFile(fullFileName, str);
	}
	
	
	public static void saveBinaryFile(String fullFileName, ByteArrayBuffer fileContents) throws IOException {
		FileOutputStream fs = null;
		try {
			// A failure to open is rethrown before the second try, so fs is never null when close
			// runs.
			fs = new FileOutputStream(fullFileName);
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} 
		
		try {
			// only the filled part of the buffer holds data
			fs.write(fileContents.buffer(), 0, fileContents.length());
			fs.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
			throw (e1);
		} finally {
			fs.close();
		}
	}
	
	
	// create the file specified in the path name.
	public static void createFileIfNecessary(String fullFileName) throws IOException {
		File file = new File(fullFileName);
		// createNewFile leaves an existing file untouched and throws IOException when the parent
		// folder is missing.
		file.createNewFile();
	}
	
	
	// create the dir specified in the path name.
	public static void createDirIfNecessary(String fullDirName) throws IOException {
		File file = new File(fullDirName);
		file.mkdirs();
	}
	
	
	// deletes the file or folder and all contents encountered.
	public static void deleteFile(String fullFileName) throws IOException {
		File file = new File(fullFileName);
		
		// Children are removed first because File.delete cannot remove a non-empty directory; list
		// returns null for an unreadable folder, which skips the loop.
		if (file.isDirectory()) {
			String[] files = file.list();
			if (files != null) for (String str : files) {
				deleteFile(fullFileName + "/" + str);
			}
		}
		file.delete();
	}
	

	// read the contents from a file and load them into a String to be returned.
	public static String readFile(String fullFileName) throws IOException {
		FileReader freader = new FileReader(fullFileName);
		BufferedReader bfr = new BufferedReader(freader, 8000);
		String str = "";
		try {
			// readLine strips line terminators and each line gets "\n" back, so "a\r\nb" reads as
			// "a\nb\n", and an empty file gives "".
			String read = bfr.readLine();
			while (read != null) {
				str += read + "\n";
				read = bfr.readLine();
			}	
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} finally {
			// Closing the BufferedReader also closes freader, so the second close has nothing left
			// to do.
			bfr.close();
			freader.close();
		}
		return str;
	}
	
	
	public static String[] readFileAsStringArray(String fullFileName) throws IOException {
		FileReader freader = new FileReader(fullFileName);
		BufferedReader bfr = new BufferedReader(freader, 8000);
		ArrayList<String> lines = new ArrayList<String>(10);
		try {
			String read = bfr.readLine();
			while (read != null) {
				// Lines are stored without terminators, and an empty file yields a zero-length
				// array.
				lines.add(read);
				read = bfr.readLine();
			}	
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} finally {
			bfr.close();
			freader.close();
		}
		
		String[] str = new String[lines.size()];
		int i = 0;
		for (String token : lines) {
			str[i++] = token;
		}
		
		return str;
	}
	
	
	// get the date the file was last updated.
	public static Date getFileUpdateDate(String fullFileName) {
		Date date = null;
		
		// Returns null when the file is missing; lastModified is in milliseconds since the epoch,
		// which Date takes directly.
		if (FileUtil.fileExists(fullFileName)) {
			File file = new File(fullFileName);
			if (file != null) date = new Date(file.lastModified());
		}
		
		return date;
	}
	

	// create the new file from the source file making a copy.
	public static void copyFile(String fullFileNameCopyFrom, String fullFileNameCopyTo) throws IOException {
		// The target is created before the source is opened, so a missing source still leaves an
		// empty target file behind.
		FileUtil.createFileIfNecessary(fullFileNameCopyTo);
		
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fullFileNameCopyFrom));
		try {
			// The whole source is read into memory one byte at a time and then written in a single
			// call by saveBinaryFile.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			FileUtil.saveBinaryFile(fullFileNameCopyTo, baf);
		} finally {
			bis.close();
		}
	}
	
	
	// move the file to the new location and delete the source file.
	public static void moveFile(String fullFileNameCopyFrom, String fullFileNameCopyTo) throws IOException {
		// The source is deleted only after copyFile returns normally; if the copy throws, the
		// source stays in place.
		FileUtil.copyFile(fullFileNameCopyFrom, fullFileNameCopyTo);
		FileUtil.deleteFile(fullFileNameCopyFrom);
	}
	

	// get a list of all the files and folders in the location specified.
	public static String[] listFilesFolders(String fullPathName) {
		String[] list = new String[1];
		list[0] = "No files found.";
		
		try {
			File file = new File(fullPathName);
			// When the path is not a readable directory, list returns null and list.length throws;
			// the catch then returns the two-entry message list.
			list = file.list();
			// An empty folder gives a single message entry, so callers always get at least one
			// element, and sorting is skipped for a lone name.
			if (list.length == 0) {
				list = new String[1];
				list[0] = "No files found.";
			} else if (list.length > 1) {
				Arrays.sort(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new String[2];
			list[0] = "No files found.";
			list[1] = "Disconnect USB Cable.";
		}
		return list;
	}
	
	
	// get a list of all FOLDERS in the location specified.
	public static String[] listFolders(String fullPathName) {
		File dir = new File(fullPathName);
		FileFilter ff = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Only readable, writable folders whose names contain no dot are kept, which
				// leaves out names like ".cache".
				return file.isDirectory() && file.canRead() && file.canWrite() && file.getName().indexOf(".") == -1;
			}
			
		};
		
		File[] files = dir.listFiles(ff);
		// listFiles returns null for a path that is not a readable directory; treating that as
		// empty leads to the placeholder below.
		if (files == null) files = new File[0];
		
		String[] dirs = new String[files.length];
		
		for (int i=0; i < files.length; i++) {
			dirs[i] = files[i].getName();
		}
		
		// With no matches the result holds one message string instead of being empty, so callers
		// must tell it apart from a real folder name.
		if (dirs == null || dirs.length == 0) {
			dirs = new String[1];
			dirs[0] = "No Folders Found";
		} 

		Arrays.sort(dirs);
		
		return dirs;
	}
	
	
	// get a list of all image files under 256000 bytes in the location specified.
	public static String[] listImageFiles(String fullPathName) {
		File dir = new File(fullPathName);
		FileFilter ff = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// lastIndexOf must be above 0, so names that start with a dot or have no dot at
				// all are rejected.
				int loc = file.getName().lastIndexOf(".");
				if (loc > 0) {
					// The extension keeps its leading dot, so "face.jpg" gives ".jpg", which is
					// looked up in the collection from Constants.getImageFileTypes().
					String str = file.getName().substring(loc, file.getName().length());
					if (Constants.getImageFileTypes().contains(str)) {
						if (file.length() < 256000l) return true;
					}
				}
				return false;
			}
			
		};
		
		File[] files = dir.listFiles(ff);
		if (files == null) files = new File[0];
		
		String[] images = new String[files.length];
		
		for (int i=0; i < files.length; i++) {
			images[i] = files[i].getName();
		}
		
		// When nothing matches, this returns the same one-entry placeholder as listFolders.
		if (images == null || images.length == 0) {
			images = new String[1];
			images[0] = "No Folders Found";
		} 

		Arrays.sort(images);
		
		return images;
	}
	
	
	// Determines if the folder provided is editable.
	public static boolean isEditableFolder(String fullPathName) {
		File dir = new File(fullPathName);
		// Applies the same readable-and-writable directory test as listFolders, but without the
		// rule about dots.
		return (dir.isDirectory() && dir.canRead() && dir.canWrite());
	}
	
	
	/**
	 * Returns null when the URL is malformed or the fetch fails; "src" is only the source name
	 * passed to Drawable.createFromStream.
	 */
	public static Drawable getRemoteImage(String url){
		Drawable d = null;
		InputStream in = null;
		try{
			URL aURL = new URL(url);
			in = (InputStream)aURL.getContent();
			d = Drawable.createFromStream(in, "src");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return d;
	}
	
	
	// gets an image from a local source.
	public static Bitmap getImage(String imageName) {
		Bitmap bm = null;
		try {
			// decodeFile returns null for a missing or undecodable file, and other exceptions also
			// yield null.
			bm = BitmapFactory.decodeFile(imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return bm;
	}
	
	
	// get an image that was reduced in size to save on cycles to return.
	public static Bitmap getThumbnailImage(String fileName, int width, int height) {
		Bitmap bm = null;
		
		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This first pass fills options.outWidth and outHeight without allocating pixels, and
	    // calculateInSampleSize reads those values.
	    BitmapFactory.decodeFile(fileName, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, width, height);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // Returns null when the file cannot be decoded.
	    bm = BitmapFactory.decodeFile(fileName, options);
		
	    return bm;
	}
	
	
	/**
	 * Returns 1 when the image fits within both limits; otherwise it divides the shorter side by
	 * its requested size and rounds. For example, 4000x3000 with a request of 400x300 gives
	 * Math.round(3000f / 300f) = 10.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	    	if (width > height) {
		        inSampleSize = Math.round((float)height / (float)reqHeight);
	    	} else {
	    		inSampleSize = Math.round((float)width / (float)reqWidth);
	    	}
	    }
	    return inSampleSize;
	}

	
	
	public static Uri getCachedImageUri(String fileName) {
		Uri result = null;
		String cacheLoc = FileUtil.getFileDirectory();
		
		// A null name, or one whose canonical path leaves the picture folder such as "../x.jpg",
		// returns null before any network or file access.
		if (fileName == null || !isInsideDirectory(cacheLoc, cacheLoc + fileName)) {
			return result;
		}
		
		// A missing file is fetched once from the server's image folder; a failed download is only
		// printed, and the existence check below decides the result.
		if (!FileUtil.fileExists(cacheLoc + fileName)) {
			try {
				FileUtil.downloadBinaryFileURL("http://files.example/rcsetups/images/" + fileName, cacheLoc + fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		if (FileUtil.fileExists(cacheLoc + fileName)) {
			// The Uri is parsed from the plain absolute path, so it carries no scheme.
			result = Uri.parse(cacheLoc + fileName);
		}
		
		return result;
	}
	
	
	private static boolean isInsideDirectory(String dir, String path) {
		try {
			// Appending the separator makes "/sdcard/Face Pics2/x" fail against "/sdcard/Face
			// Pics/", and canonical paths resolve ".." and symbolic links before the prefix test.
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If canonicalisation fails, the path is treated as outside the folder.
			return false;
		}
	}
	
	
	public static String getTinyUrl(String fullUrl) {
	    // The encoded address is sent to the URL-shortening API as its url query parameter.
	    String tinyUrl = Uri.encode(fullUrl);
	    String tinyCall = "http://tinyurl.com/api-create.php?url=" + tinyUrl;
	    InputStream in = null;
		try {
			URL aURL = new URL(tinyCall);
			in = (InputStream)aURL.getContent();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			int current = 0;
			while ((current = in.read()) != -1){
				bs.write(current);
			}
			String result = new String(bs.toByteArray());
			// Only a reply that starts with the service's own address is taken; any other reply
			// leaves the encoded input as the return value, while network errors return null.
			if (result != null && result.startsWith("http://tinyurl")) {
				tinyUrl = result;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			tinyUrl = null;
		} catch (IOException e) {
			e.printStackTrace();
			tinyUrl = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
	    return tinyUrl;
	}
	
	// upload the local file to the server.
	public static boolean uploadFile(String filePath, String deviceID) {
		HttpURLConnection conn = null;
        DataOutputStream dos = null;
        boolean isCompleted = false;
        final String BOUNDRY = "==================================";
        
        try {
        	File file = new File(filePath);
        	// The uploaded name is the device id, an underscore and the local file name, so "abc"
        	// and "face.jpg" give "abc_face.jpg".
        	String contentDisposition = "Content-Disposition: form-data; name=\"file\"; filename=\"" + deviceID + "_" + file.getName() + "\"";
                String contentType = "Content-Type: application/octet-stream";
                StringBuffer requestBody = new StringBuffer();
                requestBody.append("--");
                requestBody.append(BOUNDRY);
                requestBody.append('\n');
                requestBody.append(contentDisposition);
                requestBody.append('\n');
                requestBody.append(contentType);
                requestBody.append('\n');
                requestBody.append('\n');
                // The file is read as text through readFile, so every line in the body ends in
                // "\n".
                requestBody.append(readFile(filePath));
                // The boundary followed by "--" marks the end of the multipart body.
                requestBody.append("--");
                requestBody.append(BOUNDRY);
                requestBody.append("--");
                
                String endPoint = "http://files.example/rcsetups/setups/upload.php";
                URL url = new URL(endPoint);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDRY);

                // Opening the output stream starts the POST; writeBytes sends only the low byte of
                // each char.
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(requestBody.toString());
                dos.flush();
                dos.close();

                int responseCode = conn.getResponseCode();
                // Any status other than 200 is thrown and caught below, so the method returns
                // false.
                if (responseCode != HttpURLConnection.HTTP_OK) {
		        throw new Exception(
		                String.format(
		         "Received the response code %d from the URL %s",
		                responseCode, url));
                }
                InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[1024];
            byte[] byteData = null;
            int nLength = 0;
            while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                baos.write(byteBuffer, 0, nLength);
            }
            byteData = baos.toByteArray();
            baos.close();
            is.close();

            String response = new String(byteData);
            // Set only after the body is sent, status 200 is received and the reply is read to its
            // end; every failure on the way leaves it false.
            isCompleted = true;
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	// The connection is released on every path, including after an exception.
        	if (conn != null) conn.disconnect();
        }
        
        return isCompleted;
	}
}
