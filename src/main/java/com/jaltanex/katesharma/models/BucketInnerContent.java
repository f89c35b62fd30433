/*
 * Models one content list item from the server and copies it across a Parcel field by field. The
 * Parcel constructor and writeToParcel walk the same fixed sequence: strings, the nested bucket,
 * media objects, the cast, banner and content lists, the Agora config, message fields, list-row
 * fields, then two boxed values and the blur photo. Banners and contents are lists of this same
 * type, so a parcelled item carries its nested items, each with its own full sequence. Audio is a
 * small nested Parcelable for the audio URL and cover.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanex.katesharma.models.agoramodel.AgoraData;

import java.util.List;

/**
 * An item of a content list: a post, video, story, banner, live event or direct-line message.
 */
public class BucketInnerContent implements Parcelable {

    /**
     * Nearly every scalar is a String, including counts, flags and dates such as coins, locked and
     * duration, so any numeric or boolean use needs parsing from text.
     */
    public String _id;
    public String bucket_id;
    public BucketDetails bucket;
    public String type;
    public String name;
    public String caption;
    public String desc;
    public String value;
    public String coins;
    public String commercial_type;
    public String locked;
    public String duration;
    public String date_diff_for_human;
    public String schedule_at;
    public String comment_box;
    public String promotion_type;
    public String promotion_value;
    public String webview_label;
    public Photo photo;
    public Video video;
    public Audio audio;
    public Stats stats;
    public List<Cast> casts;
    /**
     * Same type as the enclosing class, so an item can hold nested banner items and content items,
     * and parcelling recurses into them.
     */
    public List<BucketInnerContent> banners;
    public List<BucketInnerContent> contents;
    public AgoraData agora_config;
    public String message;
    public String message_by;
    public String system;
    public String read;
    public String reply;
    public String picture;
    public String date;

    // Read by Utils.getBucketDataObject into the list rows (BucketContentsData).
    public String parent_id;
    public String artist_id;
    public String level;
    public String ordering;
    public String status;
    public String source;
    public String created_at;
    public String updated_at;
    public String human_readable_created_date;
    public String is_album;
    public String is_commentbox_enable;
    public String webview_url;
    public String facebook_id;
    public String partial_play_duration;
    public String expired_at;
    public String total_votes;
    /**
     * Boxed so a missing value stays null instead of false or 0, and it is parcelled with
     * writeValue, which keeps that null.
     */
    public Boolean is_expired;
    public Integer age_restriction;
    public BlurPhoto blur_photo;
    // The options of a poll; not parcelled (Utils.getBucketDataObject stores them in table 13).
    public List<PollOption> poll_options;

    /**
     * One poll choice: its id, label, vote count, vote share as a float and the my_vote flag; it
     * is a plain class, not Parcelable.
     */
    public static class PollOption {
        public String _id;
        public String label;
        public long votes;
        public float votes_in_percentage;
        public boolean my_vote;
    }

    public BucketInnerContent() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; Parcel has no field names, so one
     * misplaced read shifts every value after it, for example reading coins where value was
     * written.
     */
    protected BucketInnerContent(Parcel in) {
        _id = in.readString();
        bucket_id = in.readString();
        // Nested Parcelables are read with their own class loader; a null written by
        // writeParcelable reads back as null.
        bucket = in.readParcelable(BucketDetails.class.getClassLoader());
        type = in.readString();
        name = in.readString();
        caption = in.readString();
        desc = in.readString();
        value = in.readString();
        coins = in.readString();
        commercial_type = in.readString();
        locked = in.readString();
        duration = in.readString();
        date_diff_for_human = in.readString();
        schedule_at = in.readString();
        comment_box = in.readString();
        promotion_type = in.readString();
        promotion_value = in.readString();
        webview_label = in.readString();
        photo = in.readParcelable(Photo.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        audio = in.readParcelable(Audio.class.getClassLoader());
        stats = in.readParcelable(Stats.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so an absent list
        // stays null rather than becoming empty.
        casts = in.createTypedArrayList(Cast.CREATOR);
        banners = in.createTypedArrayList(BucketInnerContent.CREATOR);
        // Each nested item is rebuilt through this class's CREATOR, re-entering this constructor
        // for its own fields.
        contents = in.createTypedArrayList(BucketInnerContent.CREATOR);
        agora_config = in.readParcelable(AgoraData.class.getClassLoader());
        message = in.readString();
        message_by = in.readString();
        system = in.readString();
        read = in.readString();
        reply = in.readString();
        picture = in.readString();
        date = in.readString();
        parent_id = in.readString();
        artist_id = in.readString();
        level = in.readString();
        ordering = in.readString();
        status = in.readString();
        source = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        human_readable_created_date = in.readString();
        is_album = in.readString();
        is_commentbox_enable = in.readString();
        webview_url = in.readString();
        facebook_id = in.readString();
        partial_play_duration = in.readString();
        expired_at = in.readString();
        total_votes = in.readString();
        // readValue returns the Boolean or Integer that writeValue wrote, or null if null was
        // written.
        is_expired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        age_restriction = (Integer) in.readValue(Integer.class.getClassLoader());
        blur_photo = in.readParcelable(BlurPhoto.class.getClassLoader());
    }

    /**
     * Writes the same sequence the Parcel constructor reads; keep both in step when adding a
     * field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_id);
        parcel.writeString(bucket_id);
        parcel.writeParcelable(bucket, flags);
        parcel.writeString(type);
        parcel.writeString(name);
        parcel.writeString(caption);
        parcel.writeString(desc);
        parcel.writeString(value);
        parcel.writeString(coins);
        parcel.writeString(commercial_type);
        parcel.writeString(locked);
        parcel.writeString(duration);
        parcel.writeString(date_diff_for_human);
        parcel.writeString(schedule_at);
        parcel.writeString(comment_box);
        parcel.writeString(promotion_type);
        parcel.writeString(promotion_value);
        parcel.writeString(webview_label);
        parcel.writeParcelable(photo, flags);
        parcel.writeParcelable(video, flags);
        parcel.writeParcelable(audio, flags);
        parcel.writeParcelable(stats, flags);
        // A null list is written as a null marker and any other list as a length followed by each
        // element's own parcelled fields.
        parcel.writeTypedList(casts);
        parcel.writeTypedList(banners);
        parcel.writeTypedList(contents);
        // writeParcelable records the object's class name so readParcelable can find its creator
        // on the way back.
        parcel.writeParcelable(agora_config, flags);
        parcel.writeString(message);
        parcel.writeString(message_by);
        parcel.writeString(system);
        parcel.writeString(read);
        parcel.writeString(reply);
        parcel.writeString(picture);
        parcel.writeString(date);
        parcel.writeString(parent_id);
        parcel.writeString(artist_id);
        parcel.writeString(level);
        parcel.writeString(ordering);
        parcel.writeString(status);
        parcel.writeString(source);
        parcel.writeString(created_at);
        parcel.writeString(updated_at);
        parcel.writeString(human_readable_created_date);
        parcel.writeString(is_album);
        parcel.writeString(is_commentbox_enable);
        parcel.writeString(webview_url);
        parcel.writeString(facebook_id);
        parcel.writeString(partial_play_duration);
        parcel.writeString(expired_at);
        parcel.writeString(total_votes);
        // writeValue tags each value with its type, so a null Boolean or Integer survives the
        // round trip.
        parcel.writeValue(is_expired);
        parcel.writeValue(age_restriction);
        parcel.writeParcelable(blur_photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BucketInnerContent> CREATOR = new Creator<BucketInnerContent>() {
        @Override
        public BucketInnerContent createFromParcel(Parcel in) {
            return new BucketInnerContent(in);
        }

        @Override
        public BucketInnerContent[] newArray(int size) {
            return new BucketInnerContent[size];
        }
    };

    /**
     * Audio track link and its cover image, parcelled as two strings in the order url then cover.
     */
    public static class Audio implements Parcelable {

        public String url;
        public String cover;

        public Audio() {
        }

        /**
         * Reads url then cover, mirroring writeToParcel.
         */
        protected Audio(Parcel in) {
            url = in.readString();
            cover = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(url);
            parcel.writeString(cover);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Audio> CREATOR = new Creator<Audio>() {
            @Override
            public Audio createFromParcel(Parcel in) {
                return new Audio(in);
            }

            @Override
            public Audio[] newArray(int size) {
                return new Audio[size];
            }
        };
    }
}
