package com.rallario.flashlight.light;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Drives a light by writing a text value to one sysfs file, then reading the file back to confirm
 * the write took.
 */
class SysfsLedControl extends ControllableLight {
	private final String offValue;
	private final String onValue;
	private final String path;

	SysfsLedControl(String s, String s1, String s2) {
		path = s;
		onValue = s1;
		offValue = s2;
	}

	/**
	 * True only when the trimmed first line is non-empty and equals s. A failed read gives null,
	 * so the result is false.
	 */
	private boolean valueMatches(String s) {
		String s1 = readFirstLine(path);
		boolean flag;
		if (s1 != null && s1.length() > 0 && s1.equals(s))
			flag = true;
		else
			flag = false;
		return flag;
	}

	/**
	 * Returns false if opening or writing throws. The writer is closed either way, and failures
	 * while closing are ignored.
	 */
	private static boolean writeFile(String s, String s1) {
		FileWriter filewriter;
		boolean flag;
		{
			filewriter = null;
			try {
				filewriter = new FileWriter(s);
				filewriter.write(s1);
				filewriter.flush();

			} catch (Exception exception) {
				flag = false;
				if (filewriter != null)
					try {
						filewriter.close();
					} catch (Exception exception2) {
					}
				return flag;
			} finally {
				if (filewriter != null)
					try {
						filewriter.close();
					} catch (Exception exception3) {
					}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the trimmed first line, or null if the file can't be opened or read. An empty file
	 * also gives null, because trim throws on it.
	 */
	private static String readFirstLine(String s) {
		BufferedReader bufferedreader;
		String s1;
		{
			s1 = null;
			bufferedreader = null;
			try {
				bufferedreader = new BufferedReader(new FileReader(
						s));
				s1 = bufferedreader.readLine().trim();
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
		}
		return s1;
	}

	/**
	 * Needs the file to exist and be readable and writable, then runs a full on-then-off test, so
	 * a passing check leaves the light off. Both writes are tried even if the on step fails.
	 */
	public boolean canControl() {
		File file;
		boolean flag = false;
		{

			file = new File(path);
			boolean flag1;
			if (file.exists() && file.canWrite() && file.canRead())
				flag1 = true;
			else
				flag1 = false;
			if (flag1) {
				boolean flag2 = onOpen();
				boolean flag3 = onClose();
				if (flag2 && flag3)
					flag = true;
			}
		}
		return flag;
	}

	@Override
	protected boolean onClose() {
		// Success depends on the read-back, not on writeFile's result.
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
