/*
 * Holds eight strings per note, with the coordinates kept as text (the tests save "39.9"), and its
 * setters do no checks. getNew is the only method here that makes a key. writeToParcel and CREATOR
 * must keep the same field order, or values land in the wrong fields after an activity hands a
 * note over.
 */
package com.landalin.seslinot.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One note. The key is its creation time as "yyyy-MM-dd HH:mm:ss Z", which the adapter and the
 * editor parse back; the activities pass notes to each other as this Parcelable.
 */
public class NoteItem implements Parcelable {

    private String key;
    private String text;
    private String lokasyon;
    private String latitude;
    private String longitude;
    private String resim_yolu;
    private String sicaklik;
    private String ikon;

    /**
     * Leaves every field null; CREATOR and callers that fill the fields one by one start from
     * here.
     */
    public NoteItem() {
    }

    /**
     * A new, empty note keyed by the current time.
     */
    public static NoteItem getNew() {
        NoteItem note = new NoteItem();
        // The pattern gives keys such as "2026-01-15 12:00:00 +0000", written in the default time
        // zone.
        note.setKey(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()));
        // Only text is set; lokasyon, the coordinates, resim_yolu, sicaklik and ikon stay null
        // until something sets them.
        note.setText("");
        return note;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(String lokasyon) {
        this.lokasyon = lokasyon;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getResim_yolu() {
        return resim_yolu;
    }

    public void setResim_yolu(String resim_yolu) {
        this.resim_yolu = resim_yolu;
    }

    public String getSicaklik() {
        return sicaklik;
    }

    public void setSicaklik(String sicaklik) {
        this.sicaklik = sicaklik;
    }

    public String getIkon() {
        return ikon;
    }

    public void setIkon(String ikon) {
        this.ikon = ikon;
    }

    @Override
    public int describeContents() {
        // 0 because the note holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel. writeString accepts null, so the
        // unset fields of a getNew note pass through as null.
        dest.writeString(key);
        dest.writeString(text);
        dest.writeString(lokasyon);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(resim_yolu);
        dest.writeString(sicaklik);
        dest.writeString(ikon);
    }

    public static final Parcelable.Creator<NoteItem> CREATOR = new Parcelable.Creator<NoteItem>() {
        @Override
        public NoteItem createFromParcel(Parcel in) {
            // Fields are set directly, not through the setters, and are read in the same order
            // writeToParcel wrote them.
            NoteItem note = new NoteItem();
            note.key = in.readString();
            note.text = in.readString();
            note.lokasyon = in.readString();
            note.latitude = in.readString();
            note.longitude = in.readString();
            note.resim_yolu = in.readString();
            note.sicaklik = in.readString();
            note.ikon = in.readString();
            return note;
        }

        @Override
        public NoteItem[] newArray(int size) {
            return new NoteItem[size];
        }
    };
}
