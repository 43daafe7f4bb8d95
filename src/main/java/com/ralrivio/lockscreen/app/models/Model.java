/*
 * Carries one notification's fields through intents as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order and with matching types, or every field after
 * the first mismatch reads wrong. CREATOR is what Parcel and Intent use to rebuild single
 * instances and arrays.
 */
package com.ralrivio.lockscreen.app.models;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

/**
 * One notification as the lock screen shows it. NotificationListener fills it and sends the list
 * as Parcelables; the grid adapters bind a row from it.
 */
public class Model implements Parcelable {
    private PendingIntent pendingIntent;
    private long time;
    private String tagNoty;
    private String pakage;
    private int idNoty;
    private String keyNoty;
    private boolean isDelete;
    private String name;
    private String title;
    private byte[] imaBitmap;
    private RemoteViews remoteView;

    public Model() {
    }

    protected Model(Parcel in) {
        // Paired with writePendingIntentOrNullToParcel, so a null intent survives the round trip.
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
        time = in.readLong();
        tagNoty = in.readString();
        pakage = in.readString();
        idNoty = in.readInt();
        keyNoty = in.readString();
        // Any non-zero value reads as true, which matches the 1 or 0 written for isDelete.
        isDelete = in.readInt() != 0;
        name = in.readString();
        title = in.readString();
        // createByteArray returns null for an array written as null, so a model without an image
        // stays without one.
        imaBitmap = in.createByteArray();
        // Read with the RemoteViews class loader so the nested Parcelable's class can be found.
        remoteView = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        dest.writeLong(time);
        dest.writeString(tagNoty);
        dest.writeString(pakage);
        dest.writeInt(idNoty);
        dest.writeString(keyNoty);
        dest.writeInt(isDelete ? 1 : 0);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeByteArray(imaBitmap);
        dest.writeParcelable(remoteView, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Milliseconds, as the listener copies them; the tests compare this value with
     * StatusBarNotification.getPostTime.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTagNoty() {
        return tagNoty;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }

    public int getIdNoty() {
        return idNoty;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * The listener stores the notification's text here and puts its title in title.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Image bytes; the tests only check that a notification with a large icon gets a non-null
     * array.
     */
    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }
}
