/*
 * Holds one game entry, plus download bookkeeping, and carries it between Android components as a
 * Parcelable. Server fields sit beside a nested GameDataBean, whose location and version feed a
 * lazily cached download path and id built with FileDownloadUtils. Equality and hashing compare
 * Gson JSON of the non-transient fields, so the cached download fields and the downloading flag
 * count too. writeToParcel and the Parcel constructor must keep the same field order, and the
 * nested bean crosses the Parcel as a Serializable rather than through its own Parcelable code.
 */
package com.melratec.game.main.page.main.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.Serializable;

@Keep
public class GameBean implements Parcelable, Cloneable {

    /**
     * Values for game_type, tested by isH5InstantGame and isCocosGame.
     */
    public static final int GAME_TYPE_UNKNOWN = 0;
    public static final int GAME_TYPE_NATIVE = 1;
    public static final int GAME_TYPE_INSTANT = 2;
    /**
     * Shares the value 2 with GAME_TYPE_INSTANT, but isCocosSingleGame compares it with
     * game_data's sub_game_type, not with game_type.
     */
    public static final int COCOS_GAME_SINGLE = 2;

    /**
     * Shallow copy from Object.clone: copy and original share one GameDataBean, so setVersion on
     * either changes the version both see, while the cached id and path are copied as they stand.
     */
    @Override
    public GameBean clone() throws CloneNotSupportedException {
        return (GameBean) super.clone();
    }

    private int tabid;

    /**
     * Starts as an empty GameDataBean so accessors that read it directly work on a fresh instance;
     * setGame_data and the Parcel constructor replace it.
     */
    private GameDataBean game_data = new GameDataBean();

    private int game_type;

    private int gameid;

    private String title;

    private String description;

    private String clr;

    private String pic;

    private String avatar;

    private int state;

    private int display_type;

    private int publish_time;

    private int update_time;

    private int create_time;

    private int like_num;

    private int hits_num;

    private int order_num;

    private int online_count;

    private boolean is_delete;

    private boolean is_top;

    private boolean is_publish;

    private boolean is_recommend;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Defaults to 1 for beans made by the no-argument constructor; the Parcel constructor
     * overwrites it.
     */
    private int direction = 1;
    
    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClr() {
        return clr;
    }

    public void setClr(String clr) {
        this.clr = clr;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTabid() {
        return tabid;
    }

    public void setTabid(int tabid) {
        this.tabid = tabid;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public GameDataBean getGame_data() {
        return game_data;
    }

    public void setGame_data(GameDataBean game_data) {
        this.game_data = game_data;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public int getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(int publish_time) {
        this.publish_time = publish_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getHits_num() {
        return hits_num;
    }

    public void setHits_num(int hits_num) {
        this.hits_num = hits_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isIs_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public boolean isIs_publish() {
        return is_publish;
    }

    public void setIs_publish(boolean is_publish) {
        this.is_publish = is_publish;
    }

    public boolean isIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    /**
     * Set only through setCurrentDownloading; it is also written to the Parcel and appears in the
     * JSON that equals compares.
     */
    private boolean isCurrentDownloading;

    /**
     * True only when the flag is set and GameDownloadManager.generateId, given this download id
     * and path, does not return FileDownloadStatus.completed. The id and path are evaluated before
     * the flag is tested, so even a false result fills both caches.
     */
    public boolean isDownloadingShow() {
        int status = GameDownloadManager.generateId(getDownloadId(), getDownloadPath());
        return isCurrentDownloading && status != FileDownloadStatus.completed;
    }

    public void setCurrentDownloading(boolean currentDownloading) {
        isCurrentDownloading = currentDownloading;
    }

    public GameBean() {
    }

    public String getResourceUrl() {
        return game_data.getLocation();
    }

    public int getVersion() {
        return game_data.ver;
    }

    public String getResMd5() {
        return game_data.getMd5();
    }

    /**
     * Writes through to the nested bean; it does not clear mDownloadPath, which keeps the version
     * it was first built with.
     */
    public void setVersion(int version) {
        game_data.ver = version;
    }

    @Override
    public String toString() {
        // The prefix is the identity hash, so it tells instances apart even when their JSON
        // matches.
        return "[@" + System.identityHashCode(this) + "]" + toJsonString(this);
    }

    /**
     * Two GameBeans are equal when their Gson JSON matches, which includes mGameDownloadId,
     * mDownloadPath and isCurrentDownloading; any other type falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (obj instanceof GameBean) {
            return this.toJsonString(this).equals(this.toJsonString(obj));
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Hashes the same JSON as equals; since that JSON includes the cached download id and path,
     * the value can differ before and after getDownloadId or getDownloadPath fills them.
     */
    @Override
    public int hashCode() {
        return toJsonString(this).hashCode();
    }

    /**
     * New Gson per call with default settings: it serializes by the argument's runtime class and
     * omits null fields.
     */
    private String toJsonString(Object $obj) {
        return new Gson().toJson($obj);
    }

    /**
     * -1 marks the id as not yet computed; any negative value makes getDownloadId compute it
     * again.
     */
    private int mGameDownloadId = -1;
    private String mDownloadPath;

    /**
     * Computed once from game_data.location and the download path, then returned from the cache;
     * getDownloadPath runs inside the call and caches the path too.
     */
    public int getDownloadId() {
        if (mGameDownloadId < 0) {
            mGameDownloadId = FileDownloadUtils.generateId(game_data.location, getDownloadPath());
        }
        return mGameDownloadId;
    }

    /**
     * Builds the default save path from location and version joined by an underscore, e.g.
     * location "g" with version 3 gives "g_3", and caches it. Only a null or empty cache is
     * rebuilt; with game_data null the cached value, possibly null, is returned.
     */
    public String getDownloadPath(){
        if (TextUtils.isEmpty(mDownloadPath) && game_data != null) {
            mDownloadPath = FileDownloadUtils.getDefaultSaveFilePath(game_data.location + "_" + getVersion());
        }
        return mDownloadPath;
    }

    /**
     * Resource details for the game. GameBean's Parcel code sends it via Java serialization, while
     * the Parcelable pair below is a separate route whose write and read order must stay aligned.
     */
    @Keep
    public static class GameDataBean implements Parcelable, Serializable {
        private String location;

        private String md5;

        private int ver;

        private int sub_game_type;

        private int silent_level;

        private int sdk_ver;

        public String getImg_square() {
            return img_square;
        }

        public void setImg_square(String img_square) {
            this.img_square = img_square;
        }

        private String img_square;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getVer() {
            return ver;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        public int getSub_game_type() {
            return sub_game_type;
        }

        public void setSub_game_type(int sub_game_type) {
            this.sub_game_type = sub_game_type;
        }

        public int getSilent_level() {
            return silent_level;
        }

        public void setSilent_level(int silent_level) {
            this.silent_level = silent_level;
        }

        public int getSdkVer() {
            return sdk_ver;
        }

        public void setSdkVer(int sdkVer) {
            sdk_ver = sdkVer;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor reads these in this exact order; reordering either side shifts
         * every later value.
         */
        public void writeToParcel(Parcel out, int flag) {
            out.writeString(location);
            out.writeString(this.md5);
            out.writeInt(this.ver);
            out.writeInt(this.sub_game_type);
            out.writeInt(this.silent_level);
            out.writeInt(this.sdk_ver);
            out.writeString(this.img_square);
        }

        public GameDataBean() {
        }

        protected GameDataBean(Parcel in) {
            this.location = in.readString();
            this.md5 = in.readString();
            this.ver = in.readInt();
            this.sub_game_type = in.readInt();
            this.silent_level = in.readInt();
            this.sdk_ver = in.readInt();
            this.img_square = in.readString();
        }

        /**
         * Rebuilds a GameDataBean through the protected Parcel constructor when it is read as a
         * Parcelable.
         */
        public static final Parcelable.Creator<GameDataBean> CREATOR = new Parcelable
                .Creator<GameDataBean>() {
            public GameDataBean createFromParcel(Parcel source) {
                return new GameDataBean(source);
            }

            public GameDataBean[] newArray(int size) {
                return new GameDataBean[size];
            }
        };
    }

    public boolean isH5InstantGame() {
        return GAME_TYPE_INSTANT == game_type;
    }

    public boolean isCocosGame() {
        return GAME_TYPE_NATIVE == game_type;
    }

    /**
     * Example: game_type 1 with sub_game_type 2 gives true; game_type 2 gives false; a null
     * game_data gives false instead of throwing.
     */
    public boolean isCocosSingleGame() {
        return isCocosGame() && game_data != null && game_data.getSub_game_type() == COCOS_GAME_SINGLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the contract with GameBean(Parcel): values are read back by position, so
     * adding or moving a field means changing both in step. Booleans go as one byte, 1 or 0, and
     * the cached id, path and downloading flag travel too, so the receiver does not recompute
     * them.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeInt(this.gameid);
        out.writeString(this.title);
        out.writeString(this.description);
        out.writeString(this.clr);
        out.writeString(this.pic);
        out.writeString(this.avatar);
        out.writeInt(this.state);
        out.writeInt(this.tabid);
        out.writeInt(this.game_type);
        // game_data goes through Java serialization instead of its own Parcelable code; a null is
        // written and read back as null.
        out.writeSerializable(this.game_data);
        out.writeInt(this.display_type);
        out.writeInt(this.publish_time);
        out.writeInt(this.update_time);
        out.writeInt(this.create_time);
        out.writeInt(this.like_num);
        out.writeInt(this.hits_num);
        out.writeInt(this.order_num);
        out.writeInt(this.online_count);
        out.writeByte(is_delete ? (byte) 1 : (byte) 0);
        out.writeByte(is_top ? (byte) 1 : (byte) 0);
        out.writeByte(is_publish ? (byte) 1 : (byte) 0);
        out.writeByte(is_recommend ? (byte) 1 : (byte) 0);
        out.writeInt(this.direction);
        out.writeInt(this.mGameDownloadId);
        out.writeString(this.mDownloadPath);
        out.writeByte(isCurrentDownloading ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads by position in the order writeToParcel wrote; readByte != 0 turns each byte back into
     * a boolean.
     */
    protected GameBean(Parcel in) {
        this.gameid = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.clr = in.readString();
        this.pic = in.readString();
        this.avatar = in.readString();
        this.state = in.readInt();
        this.tabid = in.readInt();
        this.game_type = in.readInt();
        // readSerializable returns a plain Serializable, hence the cast.
        this.game_data = (GameDataBean) in.readSerializable();
        this.display_type = in.readInt();
        this.publish_time = in.readInt();
        this.update_time = in.readInt();
        this.create_time = in.readInt();
        this.like_num = in.readInt();
        this.hits_num = in.readInt();
        this.order_num = in.readInt();
        this.online_count = in.readInt();
        this.is_delete = in.readByte() != 0;
        this.is_top = in.readByte() != 0;
        this.is_publish = in.readByte() != 0;
        this.is_recommend = in.readByte() != 0;
        this.direction = in.readInt();
        this.mGameDownloadId = in.readInt();
        this.mDownloadPath = in.readString();
        this.isCurrentDownloading = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GameBean> CREATOR = new Parcelable.Creator<GameBean>
            () {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
