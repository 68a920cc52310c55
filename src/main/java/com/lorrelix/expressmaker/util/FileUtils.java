/*
 * Static file helpers for recursive deletion, stream and file copying, folder moves and saving
 * bitmaps. forceDelete and cleanDirectory recurse into each other through deleteFileOrDirectory,
 * descending into real folders but deleting a symbolic link itself rather than its target. The
 * copy and write helpers move data in 1 KB chunks and mostly print errors instead of throwing, so
 * callers learn of failure only through copyFile's boolean.
 */
package com.lorrelix.expressmaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static void forceDelete(File file) throws IOException {
		if (file.exists()) {
			// A link is deleted as an entry without clearing what it points to; a real folder must
			// be emptied first because File.delete fails on a non-empty one.
			if (!isSymlink(file)) {
				cleanDirectory(file);
			}
			if (!file.delete()) {
				String message = "Unable to delete directory " + file + ".";
				throw new IOException(message);
			}
		}
	}

	public static void deleteFileOrDirectory(File file) throws IOException {
		if (file.isDirectory()) {
			forceDelete(file);
		} else {
			// Checked before deleting so a failed delete can report a missing file apart from one
			// that could not be removed.
			boolean filePresent = file.exists();
			if (!file.delete()) {
				if (!filePresent) {
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}

	public static void cleanDirectory(File directory) throws IOException {
		if (!directory.exists()) {
			String message = directory + " does not exist";
			throw new IllegalArgumentException(message);
		}

		if (!directory.isDirectory()) {
			String message = directory + " is not a directory";
			throw new IllegalArgumentException(message);
		}

		File[] files = directory.listFiles();
		if (files == null) {
			throw new IOException("Failed to list contents of " + directory);
		}

		// Each child is attempted even after a failure; only the last IOException is kept and
		// rethrown once the loop ends.
		IOException exception = null;
		for (File file : files) {
			try {
				deleteFileOrDirectory(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}

		if (null != exception) {
			throw exception;
		}
	}

	public static boolean isSymlink(File file) throws IOException {
		if (file == null)
			throw new NullPointerException("File must not be null");
		if (file.getParent() != null){
			// Canonicalising the parent first makes only the last path part count: if the parent
			// folder is itself a link, the child is still not reported as one.
			file = new File(file.getParentFile().getCanonicalFile(), file.getName());
		}
		return !file.getCanonicalFile().equals(file.getAbsoluteFile());
	}

	public static void writeStreamToFile(File parentFile, String fileName, InputStream in){
		FileOutputStream fout = null;
		try {
			if (!parentFile.exists())
				parentFile.mkdirs();
			File file = new File(parentFile.getAbsolutePath(), fileName);
			// An existing file is replaced by a new empty one; the input stream is closed in
			// finally too, so callers must not reuse it.
			if (file.exists()){
				file.delete();
				file.createNewFile();
			}
			fout = new FileOutputStream(file);
			byte[] buff = new byte[1024];
			int len = 0;
			while((len = in.read(buff)) > 0){
				fout.write(buff, 0, len);
			}
			fout.flush();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} finally{
			try {
				if (fout != null)
				fout.close();
				if (in != null)
				in.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	public static void saveBitmapAsJpeg(File targetPath, String fileName, Bitmap bitmap){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bout);
		InputStream input = new ByteArrayInputStream(bout.toByteArray());
		writeStreamToFile(targetPath, fileName, input);
	}

	public static void copyDirectoryContents(@NonNull File target, @NonNull File source){
		// Passes move=true, so the source is deleted after every child was copied.
		copyDirectoryMove(target, source, true);
	}

	public static void copyDirectoryMove(@NonNull File target, @NonNull File source, boolean move) {
		// Nothing happens when the source is missing, not a readable folder, or empty.
		if (!source.exists() || source.listFiles() == null || source.listFiles().length == 0) {
			return;
		}
		if (!target.exists()) {
			target.mkdirs();
		}
		boolean allCopied = true;
		for (File child : source.listFiles()){
			// Only direct children are copied; copyFile fails on a child folder, which clears
			// allCopied and so keeps the source from being deleted.
			if (!copyFile(child, new File(target, child.getName()))) {
				allCopied = false;
			}
		}
		if (move && allCopied){
			try {
				forceDelete(source);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public static boolean copyFile(File source, File target){
		InputStream is = null;
		OutputStream fout = null;
		boolean result = false;
		try {
			// FileOutputStream truncates an existing target, so the file is overwritten, not
			// appended to.
			if (!target.exists())
				target.createNewFile();
			is = new FileInputStream(source);
			fout = new FileOutputStream(target);
			byte[] buff = new byte[1024];
			int len = 0;
			while((len = is.read(buff)) > 0){
				fout.write(buff, 0, len);
			}
			fout.flush();
			// Set only after every chunk was written and flushed; any exception before this
			// returns false.
			result = true;
		} catch (Exception e){
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return result;

	}

	public static String getPicturesPath(Context context){
		String res;
		try {
			// getExternalFilesDir can return null when external storage is unavailable; the
			// resulting exception falls back to the internal files folder.
			res = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		} catch (Exception e){
			res = context.getFilesDir().getAbsolutePath();
		}
		return res;
	}

	public static void saveBitmapAsPng(Bitmap bitmap, File targetFile, boolean isBitmapRecycle){
		if (targetFile.exists())
			targetFile.delete();
		FileOutputStream out = null;
		try {
			out=new FileOutputStream(targetFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			// Recycling runs in finally, even when writing failed, so with the flag set the caller
			// must not use the bitmap afterwards.
			if (isBitmapRecycle && bitmap != null){
				bitmap.recycle();
			}
		}
	}

}
