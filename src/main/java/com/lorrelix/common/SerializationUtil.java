/*
 * Saves one Serializable object to a file with Java serialization and reads it back. Both methods
 * close their stream in finally and let every exception reach the caller.
 */
package com.lorrelix.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtil {
	public static <T extends Serializable> void writeObject(T obj, String fileName) throws Exception {
		ObjectOutputStream oos = null;
		try {
			File file = new File(fileName);
			// Missing parent directories are created first, and an existing file is overwritten.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(obj);
		} finally {
			if (oos != null) {
				oos.close();
			}
		}
	}
	
	public static Serializable readObject(String fileName) throws Exception {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			// The caller must cast the result back to its real type. A file written by writeObject
			// yields the same object graph.
			return obj == null ? null : (Serializable)obj;
		} finally {
			if (ois != null) {
				ois.close();
			} else if (fis != null) {
				fis.close();
			}
		}
	}


}
