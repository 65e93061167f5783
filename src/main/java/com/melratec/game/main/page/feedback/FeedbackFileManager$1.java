package com.melratec.game.main.page.feedback;

import com.alterel.security.util.FileBytesReader;
import com.alterel.security.util.ImageUploader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Background task: zips the cached logs and minidumps, uploads them with the form fields and
 * images, reports the result, then removes the temporary files.
 */
final class FeedbackFileManager$1 implements Runnable {
	
	final FeedbackFileManager manager;
	final FeedbackFileManager.ResultCallback callback;
	
	FeedbackFileManager$1(FeedbackFileManager manager, FeedbackFileManager.ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void run() {
		FileBytesReader param = null;
		File logsDir = null;
		File logsDirTmp = null;
		File zipFileTemp = null;
		
		String originalLogPath = FeedbackFileManager.getCacheDirectory() + "/logs";
		File originalLogsDir = null;
		// Folder of debugging log.
		if (originalLogPath != null)
			originalLogsDir = new File(originalLogPath);
		// Logs are collected only when <cache>/logs is an existing directory. Otherwise the upload
		// carries no log attachment.
		if (originalLogsDir != null && originalLogsDir.exists()
				&& originalLogsDir.isDirectory()) {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			// The name is a timestamp to the second plus logId. Two sends in the same second with
			// the same logId get the same name.
			String zipFileName = dateFormat.format(new Date()) + "_" + manager.logId; 
			
			// Create folder for zip
			String zipFolderPath = originalLogsDir.getParent() + File.separator + "FeedbackLogTemp";
			logsDir = new File(zipFolderPath);
			// A leftover temp folder from an earlier run is cleared so stale files are not zipped.
			if (logsDir.exists()) {
				manager.deleteRecursively(logsDir);
			}
			logsDir.mkdir();
			
			// copy log
			String srcFolderPath = logsDir.getAbsolutePath() +  File.separator + zipFileName;
			manager.copyDirectory(originalLogPath, srcFolderPath);
			
			// copy minidump
			String originalMDPath = FeedbackFileManager.getCacheDirectory() + "/minidump";
			manager.copyDirectory(originalMDPath, srcFolderPath);
			
			// copy anr traces
			File anrTraceSrc = new File("/data/anr/traces.txt");
			// Only the first readable trace file is copied.
			if (anrTraceSrc.exists() && anrTraceSrc.canRead()) {
				manager.copyFile(anrTraceSrc.getAbsolutePath(), srcFolderPath + File.separator + anrTraceSrc.getName());
			} else {
				anrTraceSrc = new File("/data/anr/traces_com.ijinshan.kbackup.txt");
				if (anrTraceSrc.exists() && anrTraceSrc.canRead()) {
					manager.copyFile(anrTraceSrc.getAbsolutePath(), srcFolderPath + File.separator + anrTraceSrc.getName());
				}
			}
			
			String zipFilePath = logsDir.getAbsolutePath() + File.separator + zipFileName + ".zip";
			zipFileTemp = new File(zipFilePath);
			if (!zipFileTemp.exists()) {
				try {
					zipFileTemp.createNewFile();
				} catch (IOException e) {
					// can not create new file
				}
			}
			
			// zip log folder
			try {
				manager.zipFolder(srcFolderPath, zipFilePath);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				zipFileTemp.delete();
			}
			
			// add zip to attach
			if (zipFileTemp.exists()) {
				FileBytesReader zipReader = new FileBytesReader();
				zipReader.file = zipFileTemp;
				zipReader.name = "log";
				param = zipReader;
			}
			//delete zip folder
			logsDirTmp =  new File(srcFolderPath);
			if (logsDirTmp.exists()) {
				try {
					// delete temp folder
					manager.deleteRecursively(logsDirTmp);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		
		// havelog is "yes" only when a zip file exists to attach.
		if (param != null) {
			manager.hasLog = "yes";
			manager.params.put("havelog", manager.hasLog);
		} else {
			manager.params.put("havelog", "no");
		}

		boolean res = false;
		if (manager.usePrimaryHost) {
			res = ImageUploader.upload(System.getProperty("FeedbackFileManager.primaryUrl", "https://feedback-primary.example/report"), manager.params, param, manager.imagePaths);	
		} else {
			res = ImageUploader.upload(System.getProperty("FeedbackFileManager.secondaryUrl", "https://feedback-secondary.example/report"), manager.params, param, manager.imagePaths);
		}
		
		if (res) {
			// The callback runs on this worker thread, before the temp files are deleted.
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
		
		// Cleanup runs after the callback, whatever the upload result.
		if (zipFileTemp != null && zipFileTemp.exists()) {
			zipFileTemp.delete();
		}
		if (logsDir != null && logsDir.exists()) {
			manager.deleteRecursively(logsDir);
		}
	}
}
