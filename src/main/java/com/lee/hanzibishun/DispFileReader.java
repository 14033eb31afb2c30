/*
 * Loads stroke data for CJK characters from raw resources through a native library loaded when the
 * class initializes. Each character in U+4E00 to U+9FFF maps to a raw file that covers a block of
 * 256 code points. That resource is opened as a file descriptor with offset and length, parsed by
 * native code into DispWord objects, and then closed. newInstance keeps one shared instance.
 */
package com.lee.hanzibishun;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public class DispFileReader {
	protected static DispFileReader myself;
	protected Context m_context;

	static {
		System.loadLibrary("bhfmodule");
	}

	public DispFileReader(Context context) {
		m_context = context;
	}
	
	/**
	 * Only the first call's context is kept; later calls, such as DispItem's newInstance(null),
	 * get the same instance back.
	 */
	public static DispFileReader newInstance(Context context) {		
		if (myself == null) {
			myself = new DispFileReader(context);
		}

		return myself;
	}

	public DispWord findWord(char wk) {
		DispWord ret;
		String bhfname = getBhfFilename(wk);			

		// Characters outside the handled range have no file name and yield null.
		if (m_context == null || bhfname == null) {
			ret = null;
		} else {		
			int resID;		
			
			resID = m_context.getResources().getIdentifier(
				bhfname, "raw", m_context.getPackageName());
				
			// getIdentifier returns 0 when no raw resource has that name, and openRawResourceFd
			// then throws.
			AssetFileDescriptor afd = m_context.getResources().openRawResourceFd(resID);
			ret = this.nativeFindWord(
				wk,
				afd.getFileDescriptor(),
				afd.getStartOffset(),
				afd.getLength());
			close(afd);
		}
		
		return ret;			
	}

	String getBhfFilename(char wk) {
		String ret;

		if (wk >= 0x4e00 && wk <= 0x9fff) {
			// Example: wk = 0x4f60 gives 0x160 / 256 = 1 (integer division), so lower = 0x4f00,
			// higher = 0x4fff and the name is bhf4f004fff.
			int lower = ((int) Math.floor((wk - 0x4e00) / 256)) * 256 + 0x4e00;
			int higher = lower + 256 - 1;

			ret = String.format("bhf%04x%04x", lower, higher);
		} else {
			ret = null;
		}

		return ret;
	}

	/**
	 * Parses every word in one named raw file, such as a name built by getBhfFilename.
	 */
	public ArrayList<DispWord> readAllWithFileName(String bhfname) {
		ArrayList<DispWord> ret;

		if (m_context == null) {
			ret = null;
		} else {
			int resID;
			resID = m_context.getResources().getIdentifier(
				bhfname, "raw", m_context.getPackageName());
			AssetFileDescriptor afd = m_context.getResources().openRawResourceFd(resID);
			ret = nativeReadAllWithFileName(afd.getFileDescriptor(),
				afd.getStartOffset(),
					afd.getLength());
			close(afd);
		}

		return ret;
	}

	// native code has read what it needs from the descriptor by the time it returns
	private static void close(AssetFileDescriptor afd) {
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The offset and length locate the raw resource inside the package file that the descriptor
	 * refers to.
	 */
	public native DispWord nativeFindWord(char wk, FileDescriptor fd, long offset, long length);
	public native ArrayList<DispWord> nativeReadAllWithFileName(FileDescriptor fd, long offset, long length);
	public native float[] ndkCalcArrowTwoLines(float srcPoints[]);
}
