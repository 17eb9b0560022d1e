/*
 * Gives the device a persistent random identifier. getUUID returns the copy cached in a static
 * field; if there is none it reads .uuid/device-uuid under the external storage directory, and
 * only when that yields nothing does it generate a new random UUID and write it there for later
 * runs.
 */
package com.dallenix.data;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceUUID {
	private static final String TAG = "DeviceUUID";

	private static final String dirPath = Environment.getExternalStorageDirectory() + "/.uuid/";
	private static final String filename = "device-uuid";
	private static final String fullPath = dirPath + filename;

	private static String uuid;

	/**
	 * Reads the whole file into the shared uuid field, joining lines with no separator; returns
	 * false when the file is missing, unreadable, fails to read or is empty.
	 */
	private static boolean getUUIDFromFile() {
		File file = new File(fullPath);
		if (!file.exists() || !file.canRead())
			return false;
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		uuid = text.toString();
		if (uuid.length() > 0) {
			Log.i(TAG, "getUUIDFromFile: " + uuid);
			return true;
		} else
			return false;
	}

	/**
	 * Creates the directory if needed and writes the new id. A write failure is only printed, so
	 * the id is still returned for this process but is not stored in the file.
	 */
	private static void generateUUID() {
		uuid = UUID.randomUUID().toString();
		Log.i(TAG, "generateUUID: " + uuid);

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(fullPath);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			osw.write(uuid);
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getUUID() {
		if (uuid == null) {
			if (!getUUIDFromFile()) {
				generateUUID();
			}
		}
		return uuid;
	}

}
