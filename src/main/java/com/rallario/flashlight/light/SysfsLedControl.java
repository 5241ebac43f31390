/*
 * Switches an LED by writing strings to one sysfs file and checks the result by reading the file
 * back. Subclasses supply the path and the on and off strings. onOpen and onClose write a value
 * and report whether the file's first line now equals it, while release writes the off value
 * without checking.
 */
package com.rallario.flashlight.light;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

class SysfsLedControl extends ControllableLight {
	private final String offValue;
	private final String onValue;
	private final String path;

	SysfsLedControl(String path, String onValue, String offValue) {
		this.path = path;
		this.onValue = onValue;
		this.offValue = offValue;
	}

	/**
	 * True only when the trimmed first line is non-empty and equals expected. A failed read gives
	 * null, so the result is false.
	 */
	private boolean valueMatches(String expected) {
		String line = readFirstLine(path);
		return line != null && line.length() > 0 && line.equals(expected);
	}

	/**
	 * Failures only show up as false here, and onOpen, onClose and release ignore that result,
	 * relying on the read-back instead.
	 */
	private static boolean writeFile(String path, String value) {
		FileWriter filewriter = null;
		try {
			filewriter = new FileWriter(path);
			filewriter.write(value);
			filewriter.flush();

		} catch (Exception exception) {
			if (filewriter != null)
				try {
					filewriter.close();
				} catch (Exception exception2) {
				}
			return false;
		} finally {
			if (filewriter != null)
				try {
					filewriter.close();
				} catch (Exception exception3) {
				}
		}
		return true;
	}

	/**
	 * An empty file makes readLine return null, so trim throws; the exception is caught and null
	 * is returned.
	 */
	private static String readFirstLine(String path) {
		String line = null;
		BufferedReader bufferedreader = null;
		try {
			bufferedreader = new BufferedReader(new FileReader(
					path));
			line = bufferedreader.readLine().trim();
		} catch (Exception exception) {
			if (bufferedreader != null)
				try {
					bufferedreader.close();
				} catch (Exception exception3) {
				}
		} finally {
			if (bufferedreader != null)
				try {
					bufferedreader.close();
				} catch (Exception exception2) {
				}
		}
		return line;
	}

	public boolean canControl() {
		boolean controllable = false;
		File file = new File(path);
		if (file.exists() && file.canWrite() && file.canRead()) {
			// Probing flips the LED: the on value is written and then the off value, and both
			// read-backs must match, so a usable file is left switched off.
			boolean opened = onOpen();
			boolean closed = onClose();
			if (opened && closed)
				controllable = true;
		}
		return controllable;
	}

	@Override
	protected boolean onClose() {
		writeFile(path, offValue);
		return valueMatches(offValue);
	}

	@Override
	protected boolean onOpen() {
		writeFile(path, onValue);
		return valueMatches(onValue);
	}

	@Override
	public void release() {
		writeFile(path, offValue);
	}
}
