/*
 * Collects feedback form fields in one shared instance and, through UploadTask, packages local
 * diagnostics and sends them. UploadTask copies two folders found under getCacheDirectory(),
 * "logs" and "minidump", plus one readable ANR traces file into a timestamped temp folder. It zips
 * that folder, adds a "havelog" entry to params and passes everything to ImageUploader.upload. The
 * storage directory is picked in this order: the app's external files dir, then
 * Android/data/<package> under external storage, then the internal cache dir. UploadTask reads
 * params, imagePaths, logId and usePrimaryHost only when it runs, so these must be set before it
 * starts.
 */
package com.melratec.game.main.page.feedback;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alterel.security.util.FileBytesReader;
import com.alterel.security.util.ImageUploader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melratec.game.main.app.MelraTecApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Class for uploading feedback file
 */
public final class FeedbackFileManager {
	
	public static FeedbackFileManager INSTANCE;
	
	/**
	 * Form fields posted with the upload. LinkedHashMap keeps them in insertion order, and
	 * UploadTask writes the "havelog" key on every run, replacing any earlier value.
	 */
	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	List<String> imagePaths;
	ThreadPoolExecutor executor = null;
	Context context = null;
	int productId = 57;
	int retryCount = 0;
	FeedbackItem feedbackType;
	String content = "";
	String contactInfo = "";
	String imageInfo = "";
	String sdkVersion = "";
	String model = "";
	String logId = "";
	String uid = "";
	int channel = 0;
	/**
	 * UploadTask sets this to "yes" when a log zip is attached. When no zip is attached, the task
	 * writes "no" straight into params and leaves this field alone.
	 */
	String hasLog = "no";
	String hasMinidump = "no";
	String lang = "0";
	String extra = "";
	String title = "";
	String source = "default"; 
	// Fields the feedback page fills; the image fields say "no" images until the page sets them.
	boolean includeDeviceInfo;
	int appId;
	String imType;
	String imAccount;
	String contact;
	String type;
	String sysVersion;
	String uuid;
	String version;
	String sysLang;
	String haveImage = "no";
	String imageNum = "0";
	String entryFrom;
	FeedbackItem question;
	
	boolean usePrimaryHost = true;
	
	static {
		INSTANCE = new FeedbackFileManager();
	}

	/**
	 * The context is captured once, when the static initializer runs at class load, so it holds
	 * whatever MelraTecApplication.getInstance() returned at that moment.
	 */
	private FeedbackFileManager() {
		context = MelraTecApplication.getInstance();
	}

	public static FeedbackFileManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * UploadTask calls exactly one of these per run, on the thread that runs the task, chosen by
	 * the uploader's boolean result.
	 */
	public interface ResultCallback {
		public void onSuccess();
		public void onFailure();
	}
	
	/**
	 * Return the directory that holds the log files
	 * 
	 * @return      String      the directory that holds the log files
	 */
	public static String getCacheDirectory() {
        // A writable external location wins. Otherwise the internal cache dir is used, and null is
        // returned only if no context or cache dir is available.
        String directory = getStorageDirectory();
        if (!TextUtils.isEmpty(directory)) {
            return directory;
        } else {
            Context context = MelraTecApplication.getInstance();
    
            if (null != context) {
                File cacheDirectory = context.getCacheDir();
                if (null != cacheDirectory) {
                    return cacheDirectory.getAbsolutePath();
                }
            }
        }
        return null;
    }
	
	private static String getStorageDirectory() {
        File folder = null;
        // Any exception here leaves folder null, which sends the method to the external-storage
        // fallback below.
        try {
        	folder = MelraTecApplication.getInstance().getExternalFilesDir(null);
        } catch (NullPointerException e) {
            new StringBuilder("getExternalStorageDirectoryx: ").append(e.getMessage());
        } catch (SecurityException e) {
        	e.getMessage();
        } catch (ArrayIndexOutOfBoundsException e) {
        	new StringBuilder("getExternalStorageDirectoryx: ").append(e.getMessage());
        } catch (Exception e) {
        	new StringBuilder("getExternalStorageDirectoryx: ").append(e.getMessage());
        }
        String path = null;
        if (folder != null) {
            if (folder.exists()) {
                path = folder.getAbsolutePath();
            }
        }
        if (path == null) {
            if(Environment.getExternalStorageDirectory() != null){
                path = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + MelraTecApplication.getInstance().getPackageName()
                        ).getAbsolutePath();
            }
        }
        try {
            // Creates the chosen folder and its parents so the canWrite check below tests a real
            // folder. mkdirs returns false on failure rather than throwing.
            new File(path + "/").mkdirs();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // An unwritable path becomes null, which makes getCacheDirectory fall back to the internal
        // cache dir.
        if (path != null && !new File(path).canWrite()) {
            path = null;
        }
        return path;
    }
	
	/**
	 * Deletes children depth first, stops at the first failure, and returns true only when the
	 * directory itself is removed at the end. A plain file or a missing path returns false and is
	 * left in place. Example: for dir holding a.txt and sub/b.txt, the method deletes a.txt, the
	 * recursion removes b.txt and then sub, and dir goes last, giving true.
	 */
	public final boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            boolean res = true;
            final File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                File bg = files[i];
                if (bg.isFile()) {
                    if (bg.exists() && bg.delete()) {
                        res = true;
                    }else{
                        res = false;
                    }
                    if(!res) break;
                } else {
                    res = deleteRecursively(bg);
                    if(!res) break;
                }
            }
            if (!res) {
                return false;
            }
            if (fileOrDirectory.delete()) {
                return true;
            }
         }
        return false;
	}
	
	/**
	 * Streams src to dst in 4 KB chunks and overwrites dst. Returns true only if the whole copy
	 * finished without an IOException, and closes both streams either way.
	 */
	public static boolean copyFile(String src, String dst) {
	    boolean ret = false;
	    FileInputStream in = null;
	    FileOutputStream out = null;
	    try {
	        in = new FileInputStream(src);
	        out = new FileOutputStream(dst);
	        byte [] buf = new byte[4096];
	        int bytesIn = -1;
	        while ((bytesIn = in.read(buf)) != -1) {
	            out.write(buf, 0, bytesIn);
	        }
	        ret = true;
	    } catch (IOException e) {
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                ThrowableExtension.printStackTrace(e);
	            }
	        }
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	                ThrowableExtension.printStackTrace(e);
	            }
	        }
	    }
	    return ret;
	}
	
	/*
	 * Copy contents under the source directory to dest directory
	 */
	public static boolean copyDirectory(String srcDirectory, String destDirectory) {
        // Holds only the outcome of the last entry processed. It stays false when the source is
        // empty, missing or has no entries.
        boolean ret = false;

        if (!TextUtils.isEmpty(destDirectory)) {
            File file = new File(destDirectory);
            if (!file.exists()) {
                // mkdir creates only the last level, so the parent of destDirectory must already
                // exist. UploadTask creates FeedbackLogTemp first for this reason.
                file.mkdir();
            }
        }

        if (!TextUtils.isEmpty(srcDirectory)) {
            File srcDir = new File(srcDirectory);
            if (srcDir.exists()) {
                File[] files = srcDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            File sourceFile = files[i];
                            File targetFile = new File(new File(destDirectory).getAbsolutePath()
                                    + File.separator + files[i].getName());
                            ret = copyFile(sourceFile.getPath(), targetFile.getPath());
                        } else if (files[i].isDirectory()) {
                            ret = copyDirectory(srcDirectory + "/" + files[i].getName(),
                            		destDirectory + "/" + files[i].getName());
                        }
                    }
                }
            }
        }
        return ret;
    }
	
	/*
	 * Compress folder to zip file
	 */
	public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
		if (TextUtils.isEmpty(srcFolder) || TextUtils.isEmpty(destZipFile)) {
			return;
		}
		ZipOutputStream zip = null;
		FileOutputStream fileWriter = null;
		try {
			fileWriter = new FileOutputStream(destZipFile);
			zip = new ZipOutputStream(fileWriter);
			File srcFile = new File(srcFolder);
			// Entry names are taken relative to the folder's parent, so the archive's top level is
			// the folder itself. Example: srcFolder "/c/tmp/run_1" holding a.log yields the entry
			// "run_1/a.log".
			addToZip(srcFile.getParent() + File.separator, srcFile.getName(), zip);
			zip.flush();
		} finally {
			if (zip != null) {
				zip.close();
			}
		}		
	}
	
	/**
	 * path stays fixed through the recursion while srcFile grows into the relative name used for
	 * each entry. Files are copied in 1 KB chunks, and a folder that cannot be listed throws
	 * IOException.
	 */
	private static void addToZip(String path, String srcFile, ZipOutputStream zip) throws IOException {
		File folder = null;
		if (zip == null) {
			return;
		}

		folder = new File(path + srcFile);
		if (folder.isFile()) {
			// Add zip entries
			ZipEntry zipEntry = new ZipEntry(srcFile);
			FileInputStream inputStream = new FileInputStream(folder);
			zip.putNextEntry(zipEntry);

			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf, 0, 1024)) != -1) {
				zip.write(buf, 0, len);
			}
			inputStream.close();
		} else {
			// Create zip folder
			String fileList[] = folder.list();
			if (fileList == null) {
				throw new IOException("Cannot list " + folder.getPath());
			}
			// An empty folder gets an entry ending in the separator so it still appears in the
			// archive. Folders with content get no entry of their own.
			if (fileList.length <= 0) {
				ZipEntry temZipEntry = new ZipEntry(srcFile + File.separator);
				zip.putNextEntry(temZipEntry);
			}

			// Add sub file to zip
			for (String fileName : fileList) {
				addToZip(path, srcFile + File.separator + fileName, zip);
			}
		}
	}

	static final class UploadTask implements Runnable {
		
		final FeedbackFileManager manager;
		final FeedbackFileManager.ResultCallback callback;
		
		UploadTask(FeedbackFileManager manager, FeedbackFileManager.ResultCallback callback) {
			this.manager = manager;
			this.callback = callback;
		}

		@Override
		public void run() {
			FileBytesReader param = null;
			File logsDir = null;
			File logsDirTmp = null;
			File zipFileTemp = null;
			
			// If there is no "logs" folder under the cache directory, no archive is built and the
			// upload goes out with no log attached.
			String originalLogPath = FeedbackFileManager.getCacheDirectory() + "/logs";
			File originalLogsDir = null;
			// Folder of debugging log.
			if (originalLogPath != null)
				originalLogsDir = new File(originalLogPath);
			if (originalLogsDir != null && originalLogsDir.exists()
					&& originalLogsDir.isDirectory()) {

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				// The copy folder and the zip are both named "<yyyy_MM_dd_HH_mm_ss>_<logId>". With
				// the default empty logId, the name ends in "_".
				String zipFileName = dateFormat.format(new Date()) + "_" + manager.logId; 
				
				// Create folder for zip
				String zipFolderPath = originalLogsDir.getParent() + File.separator + "FeedbackLogTemp";
				logsDir = new File(zipFolderPath);
				if (logsDir.exists()) {
					manager.deleteRecursively(logsDir);
				}
				logsDir.mkdir();
				
				// copy log
				String srcFolderPath = logsDir.getAbsolutePath() +  File.separator + zipFileName;
				manager.copyDirectory(originalLogPath, srcFolderPath);
				
				// copy minidump
				String originalMDPath = FeedbackFileManager.getCacheDirectory() + "/minidump";
				// Minidump files land in the same folder as the logs, so a minidump with the same
				// name as a log file overwrites it.
				manager.copyDirectory(originalMDPath, srcFolderPath);
				
				// copy anr traces
				File anrTraceSrc = new File("/data/anr/traces.txt");
				// Only one traces file is copied: the generic one if it is readable, otherwise the
				// second, package-specific name.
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
					// If zipping fails, the partial file is deleted, so the existence check below
					// leaves it unattached.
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
			
			if (param != null) {
				manager.hasLog = "yes";
				manager.params.put("havelog", manager.hasLog);
			} else {
				manager.params.put("havelog", "no");
			}

			boolean res = false;
			// The target URL comes from a system property, with a built-in default when the
			// property is unset.
			if (manager.usePrimaryHost) {
				res = ImageUploader.upload(System.getProperty("FeedbackFileManager.primaryUrl", "https://feedback-primary.example/report"), manager.params, param, manager.imagePaths);	
			} else {
				res = ImageUploader.upload(System.getProperty("FeedbackFileManager.secondaryUrl", "https://feedback-secondary.example/report"), manager.params, param, manager.imagePaths);
			}
			
			if (res) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
			
			// Cleanup happens only after the callback has fired. Removing logsDir also removes
			// anything still inside it.
			if (zipFileTemp != null && zipFileTemp.exists()) {
				zipFileTemp.delete();
			}
			if (logsDir != null && logsDir.exists()) {
				manager.deleteRecursively(logsDir);
			}
		}
	}
}
