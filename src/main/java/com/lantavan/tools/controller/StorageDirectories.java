/*
 * Collects the readable storage roots to scan as absolute paths: external storage if mounted, the
 * data directory and the download cache directory. The list is filled once, when the single
 * instance is created.
 */
package com.lantavan.tools.controller;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDirectories
{

	private final List<String> scanDirs = new ArrayList<String>();

	private static StorageDirectories instance;

	// 判断目录是否可用
	private String validDirPath(File path)
	{
		// Returns null for a missing, unreadable or non-directory path, which the caller skips.
		return path != null && path.exists() && path.isDirectory() && path.canRead() ? path.getAbsolutePath() : null;
	}

	// 获取扫描目录
	private void refreshScanDirs()
	{
		synchronized (scanDirs)
		{
			scanDirs.clear();
			// An exception stops further additions but keeps the paths found so far.
			try
			{
				String dir = validDirPath(getExternalStorageDirectory());
				if (!TextUtils.isEmpty(dir))
				{
					scanDirs.add(dir);
				}
				dir = validDirPath(Environment.getDataDirectory());
				if (!TextUtils.isEmpty(dir))
				{
					scanDirs.add(dir);
				}
				dir = validDirPath(Environment.getDownloadCacheDirectory());
				if (!TextUtils.isEmpty(dir))
				{
					scanDirs.add(dir);
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private StorageDirectories()
	{
		refreshScanDirs();
	}

	/**
	 * Returns null unless external storage is mounted; every exception and error is swallowed.
	 */
	public static File getExternalStorageDirectory()
	{
		File file = null;
		try
		{
			String state = Environment.getExternalStorageState();
			if (!TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED))
			{
				file = Environment.getExternalStorageDirectory();
			}
		}
		catch (Exception localException)
		{
		}
		catch (Throwable localThrowable)
		{
		}
		return file;
	}

	public static StorageDirectories getInstance()
	{
		// The class lock stops two first calls from each creating an instance.
		synchronized (StorageDirectories.class)
		{
			if (instance == null)
			{
				instance = new StorageDirectories();
			}
			return instance;
		}
	}

	public final List<String> getScanDirs()
	{
		synchronized (scanDirs)
		{
			// Returns the live list itself; the lock covers only the return, so callers iterate it
			// outside the lock.
			return scanDirs;
		}
	}
}
