/*
 * Tracks which games have extracted resources on disk and installs downloaded zips. Per-game
 * metadata, keyed by the game id as a string, lives in metaMap and is saved as JSON in
 * game/game_state.config. isCached needs both an entry there and the cache directory. download
 * runs an RxJava chain on the io scheduler that verifies the zip, unzips it into the cache
 * directory, records and saves metadata, and delivers the cache directory on the main thread. The
 * update path stages the old files in tmp so they can be restored on failure; the fresh path
 * removes the metadata entry on failure for an invalid bean.
 */
package com.melratec.game.main.game.resmanager;

import app.core.AppComponents;

import com.alterel.security.util.Md5Utils;
import com.c.debug.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melratec.game.crash.MyCrashHandler;
import com.melratec.game.main.event.GameDownloadReport;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import ks.cm.antivirus.common.match.IoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

public class GameResourceManager {
    /**
     * Lazy holder idiom: the instance is built when ManagerHolder is first loaded, and class
     * initialization makes that thread-safe.
     */
    public static GameResourceManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Null until assigned from outside, for example by MetaMapSetter; writes in this package run
     * while holding this manager's monitor.
     */
    public android.support.v4.util.ArrayMap<String, GameResourceMeta> metaMap;
    private File metaFile;
    /**
     * Built with the manager, so AppComponents must already hold a context when getInstance is
     * first called.
     */
    GameCachePaths cacheStore = new GameCachePaths();

    private GameResourceManager() {}

    public static final void reportError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }

    /**
     * A bean with gameid 0 or null game_data counts as dirty. When logging is enabled this throws
     * an Error so the problem surfaces at once; otherwise it just returns false.
     */
    static boolean isValidBean(GameBean bean) {
        if (bean == null)
            return false;
        if (bean.getGameid() == 0 || bean.getGame_data() == null) {
            if (Logger.isLoggable()) {
                throw new Error(String.format(" GameBean %s has dirty data", bean.getTitle()));
            }
            return false;
        }
        return true;
    }

    public final synchronized boolean isCached(GameBean bean) {
        if (!isValidBean(bean)) {
            return false;
        }
        // A null or empty map, or a missing key, means not cached even if the directory exists on
        // disk.
        if (metaMap == null || metaMap.isEmpty() ||
                        !metaMap.containsKey(String.valueOf(bean.getGameid()))) {
            return false;
        }

        // Both the metadata entry and the extracted directory must be present.
        return getCacheFile(bean).exists();
    }

    public final synchronized boolean needsUpdate(GameBean bean) {
        // Uncached games never report needing an update, so download sends them down the
        // fresh-install branch.
        if (!isCached(bean)) {
            return false;
        }

        GameResourceMeta meta = metaMap.get(String.valueOf(bean.getGameid()));
        // A key mapped to a null value forces an update.
        if (meta == null) {
            return true;
        }
        // The stored version string is parsed as an int; for example, bean version 5 against
        // stored "4" gives true, and against "5" gives false. A non-numeric stored value throws
        // NumberFormatException.
        return bean.getVersion() > Integer.parseInt(meta.getVersion());
    }


    /**
     * callback receives the game's cache directory on the main thread. error is used only on the
     * fresh-install branch; update failures go to DownloadErrorHandler, which calls callback with
     * the old cache instead.
     */
    public final void download(final GameBean gameBean, Consumer<File> callback,
                    final Consumer<Throwable> error) {
        if (getInstance().needsUpdate(gameBean)) {

            // The zip is verified before TmpToCacheMover moves the current install aside, so a bad
            // zip never touches the existing files.
            Observable.just(gameBean)
                            //check zip integrality
                            .doOnNext(new CocosZipVerifier(this))
                            //copy to tmp directory
                            .doOnNext(new TmpToCacheMover(this))
                            //unzip zip file to cache directory
                            .doOnNext((GameBean bean) -> {
                                // Recreates the path resolver under the class lock if the field
                                // has been cleared.
                                if (cacheStore == null) {
                                    synchronized (GameResourceManager.class) {
                                        if (cacheStore == null) {
                                            cacheStore = new GameCachePaths();
                                        }
                                    }
                                }
                                String zipPath = bean.getDownloadPath();
                                String filePath = cacheStore.getCachePath(bean);
                                File zip = new File(zipPath);
                                File gameDir = new File(filePath);
                                // On this branch TmpToCacheMover has already emptied the target,
                                // so the directory holds only files from the new zip.
                                IoUtil.unzip(zip, gameDir);
                            })
                            .doOnNext(new CacheFileDeleter(this))//clear tmp dir
                            .doOnError(new CacheFileMover(this, gameBean))
                            //cache file
                            .doOnNext((GameBean bean) -> {
                                String path = bean.getDownloadPath();
                                GameResourceMeta meta = new GameResourceMeta();
                                File gameFile = new File(path);
                                // The cast applies before the division, so the length is truncated
                                // to int and then divided; an 800-byte zip records 100.
                                meta.setSize((int) gameFile.length() / 8);
                                meta.setGameId(String.valueOf(bean.getGameid()));
                                meta.setMd5(Md5Utils.md5OfFile(gameFile));
                                meta.setVersion(String.valueOf(bean.getVersion()));

                                // Inside a lambda this is the manager, so the update shares the
                                // monitor with isCached, needsUpdate and InvalidEntryRemover.
                                synchronized (this) {
                                    metaMap.put(String.valueOf(bean.getGameid()), meta);

                                    // The whole map is rewritten each time, not just the changed
                                    // entry.
                                    writeMetaToFile(metaMap);
                                }
                            })
                            .map(this::getCacheFile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(callback, new DownloadErrorHandler(this, gameBean, callback));
            // Keeps the update branch from also running the fresh-install chain below.
            return;
        } else
            Observable.just(gameBean)
                            //check zip integrality
                            .doOnNext(new GameZipVerifier(this))
                            //unzip zip file to cache directory
                            .doOnNext((GameBean bean) -> {
                                if (cacheStore == null) {
                                    synchronized (GameResourceManager.class) {
                                        if (cacheStore == null) {
                                            cacheStore = new GameCachePaths();
                                        }
                                    }
                                }
                                String zipPath = bean.getDownloadPath();
                                String filePath = cacheStore.getCachePath(bean);
                                File zip = new File(zipPath);
                                File gameDir = new File(filePath);
                                // Extracts straight into the cache directory, with no staging copy
                                // on this branch.
                                IoUtil.unzip(zip, gameDir);

                            })
                            //cache file
                            .doOnNext((GameBean bean) -> {
                                String path = bean.getDownloadPath();
                                GameResourceMeta meta = new GameResourceMeta();

                                File gameFile = new File(path);
                                meta.setSize((int) gameFile.length() / 8);
                                meta.setGameId(String.valueOf(bean.getGameid()));
                                meta.setMd5(Md5Utils.md5OfFile(gameFile));
                                meta.setVersion(String.valueOf(bean.getVersion()));

                                synchronized (this) {
                                    metaMap.put(String.valueOf(bean.getGameid()), meta);

                                    writeMetaToFile(metaMap);
                                }
                            })
                            .doOnError(new InvalidEntryRemover(this, gameBean))
                            .map(this::getCacheFile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(callback, e -> {
                                // Same message-to-code mapping as DownloadErrorHandler, but the
                                // caller's error consumer is called instead of falling back to a
                                // cache.
                                switch (String.valueOf(e.getMessage())) {
                                    case "Game zip file is empty":
                                        new GameDownloadReport(false,
                                                        gameBean.getTitle(), "10006").report();
                                        break;
                                    case "Game file md5 error ":
                                        new GameDownloadReport(false,
                                                        gameBean.getTitle(), "10005").report();
                                        break;
                                    default:
                                        new GameDownloadReport(false,
                                                        gameBean.getTitle(), "10004").report();

                                        MyCrashHandler.getInstance().reportException(e,
                                                        "Extract Failed");
                                        break;
                                }
                                // Runs on the main thread after the report has been sent.
                                error.accept(e);
                                ThrowableExtension.printStackTrace(e);
                            });
    }

    /**
     * Serializes the entire map with a TypeToken so Gson keeps the generic key and value types.
     * FileWriter truncates the file, so its contents are fully replaced; IOExceptions are only
     * printed. Callers in this package hold the manager's monitor.
     */
    final void writeMetaToFile(android.support.v4.util.ArrayMap<String, GameResourceMeta> metaMap) {
        try {
            File metaFile = getMetaFile();
            if (!metaFile.exists()) {
                metaFile.createNewFile();
            }
            Type type = new TypeToken<android.support.v4.util.ArrayMap<String, GameResourceMeta>>() {
            }.getType();
            String json = new Gson().toJson(metaMap, type);
            FileWriter writer = null;
            try {
                writer = new FileWriter(metaFile);
                writer.write(json);
                writer.flush();
            } finally {
                IoUtil.closeQuietly(writer);
            }
        } catch (IOException e) {
            new StringBuilder("writeGameStatsToFile: ").append(e);
            reportError(e);
        }
    }

    /**
     * Same location as cacheStore.getCachePath, returned as a File; gameid 42 gives
     * <filesDir>/game/cocos/42.
     */
    final File getCacheFile(GameBean bean) {
        return new File(cacheStore.cacheDir, String.valueOf(bean.getGameid()));
    }

    public final File getMetaFile() {
        // Resolved once and memoized; the parent game directory is created on first use.
        if (metaFile == null) {
            File dir = new File(AppComponents.getInstance().context.getFilesDir().getPath(), "game");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            metaFile = new File(dir, "game_state.config");
        }

        return metaFile;
    }

    /**
     * True only for a cocos game that is not cached or is out of date; non-cocos games and
     * up-to-date cocos games give false.
     */
    public static boolean isCocosGame(GameBean gameBean) {
        final boolean isCocosGame = gameBean.isCocosGame();
        if (isCocosGame) {
            final boolean isCached = getInstance().isCached(gameBean);
            // needsUpdate repeats the isCached check internally, and each call takes the manager's
            // monitor separately.
            final boolean needsUpdate = getInstance().needsUpdate(gameBean);
            return !isCached || needsUpdate;
        }
        return false;
    }

    private static final class ManagerHolder {
        private static final GameResourceManager instance = new GameResourceManager();

    }
}
