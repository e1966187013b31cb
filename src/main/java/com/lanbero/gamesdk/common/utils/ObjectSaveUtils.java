/*
 * Stores and loads one object to or from a file with Java serialization. Each call opens its own
 * streams and closes them before returning. Errors are printed rather than thrown, so callers only
 * see null on a failed read and see nothing on a failed write.
 */
package com.lanbero.gamesdk.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSaveUtils {

	/**
	 * A missing file is first created empty, and then reading its stream header throws
	 * EOFException. So the call returns null and leaves an empty file behind.
	 */
	public static Object getObject(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object object = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();

			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveObject(File file, Object object) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates any earlier contents, so each save replaces the previous
			// object instead of appending to it.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			// An object that is not Serializable throws NotSerializableException here, which is
			// caught and printed.
			oos.writeObject(object);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
