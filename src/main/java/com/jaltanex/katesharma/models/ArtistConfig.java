/*
 * Carries one artist's configuration, mostly text settings plus a few nested objects, so that Gson
 * can fill it from JSON and Android components can pass it as a Parcel. The Parcel constructor and
 * writeToParcel share one positional layout: each field is written and read back in the same slot,
 * as strings, one int, string lists, a typed array and nested Parcelables. The nested static
 * classes PrivateVideoCall, OneOnOne and DirectLine follow the same pattern for their own fields.
 * The two getters hand out the channel name lists.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArtistConfig implements Parcelable
{

    /**
     * No args constructor for use in serialization
     *
     */
    public ArtistConfig() {
    }

    /**
     * Reads the fields strictly in writeToParcel's order because a Parcel stores no field names.
     * Reading one slot early or late, for example skipping the readInt for android_version_no,
     * shifts every later value onto the wrong field.
     */
    protected ArtistConfig(Parcel in) {
        _id = in.readString();
        artist_id = in.readString();
        android_version_name = in.readString();
        // This is the only primitive int at the top level. It is written with writeInt and must
        // stay readInt, because reading a string here would consume a slot of a different size.
        android_version_no = in.readInt();
        social_bucket_id = in.readString();
        fb_user_name = in.readString();
        fb_page_url = in.readString();
        fb_api_key = in.readString();
        fb_api_secret = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        // Nested objects are read with their own class loader so the Parcel can resolve the class
        // name that writeParcelable stored; a null written there reads back as null.
        artist = in.readParcelable(Artist.class.getClassLoader());
        static_url = in.readParcelable(StaticUrl.class.getClassLoader());
        direct_line = in.readParcelable(DirectLine.class.getClassLoader());
        oneonone = in.readParcelable(OneOnOne.class.getClassLoader());
        // Each nested type reads its own fields inside this one slot, so their internal layouts
        // must match their own writeToParcel methods.
        private_video_call = in.readParcelable(PrivateVideoCall.class.getClassLoader());
        agora_id = in.readString();
        channel_namespace = in.readString();
        pubnub_publish_key = in.readString();
        pubnub_subcribe_key = in.readString();
        // String lists come back as new ArrayLists, or as null when null was written, matching
        // writeStringList below.
        gift_channel_name = in.createStringArrayList();
        comment_channel_name = in.createStringArrayList();
        key = in.readString();
        socket_url = in.readString();
        last_updated_buckets = in.readString();
        last_updated_packages = in.readString();
        last_updated_gifts = in.readString();
        android_force_update = in.readString();
        shoutout = in.readParcelable(Shoutout.class.getClassLoader());
        fcm_server_key = in.readString();
        promotional_banners = in.readString();
        twitter_page_url = in.readString();
        ios_force_update = in.readString();
        instagram_page_url = in.readString();
        logo = in.readParcelable(Logo.class.getClassLoader());
        ios_version_name = in.readString();
        fmc_default_topic_id = in.readString();
        instagram_user_id = in.readString();
        watermark = in.readParcelable(Watermark.class.getClassLoader());
        twitter_consumer_key = in.readString();
        last_assigned_comments_channelno = in.readString();
        domain = in.readString();
        fb_page_name = in.readString();
        session_timeout = in.readString();
        twitter_user_name = in.readString();
        android_app_download_link = in.readString();
        // Uses Artist_languages.CREATOR to rebuild each element; the array length is stored ahead
        // of the elements.
        artist_languages = in.createTypedArray(Artist_languages.CREATOR);
        default_age_restriction = in.readString();
        holiday_mode = in.readString();
        fmc_default_topic_id_test = in.readString();
        fb_access_token = in.readString();
        twitter_oauth_access_token_secret = in.readString();
        instagram_access_token = in.readString();
        fb_page_id = in.readString();
        instagram_user_name = in.readString();
        twitter_consumer_key_secret = in.readString();
        twitter_oauth_access_token = in.readString();
        ios_app_download_link = in.readString();
        instagram_password = in.readString();
        last_visited = in.readString();
        direct_app_download_link = in.readString();
        // This is the last slot of the layout; any new field must be added at the same position
        // here and at the end of writeToParcel.
        minimum_acceptance_policy_version = in.readString();
    }

    /**
     * Mirrors the Parcel constructor: every write here has a matching read at the same position
     * there, so reordering, adding or removing a field on one side alone breaks unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(artist_id);
        dest.writeString(android_version_name);
        dest.writeInt(android_version_no);
        dest.writeString(social_bucket_id);
        dest.writeString(fb_user_name);
        dest.writeString(fb_page_url);
        dest.writeString(fb_api_key);
        dest.writeString(fb_api_secret);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        // Passes flags on so nested Parcelables see the same write flags. Each one writes its
        // class name first, which readParcelable needs.
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(static_url, flags);
        dest.writeParcelable(direct_line, flags);
        dest.writeParcelable(oneonone, flags);
        dest.writeParcelable(private_video_call, flags);
        dest.writeString(agora_id);
        dest.writeString(channel_namespace);
        dest.writeString(pubnub_publish_key);
        dest.writeString(pubnub_subcribe_key);
        dest.writeStringList(gift_channel_name);
        dest.writeStringList(comment_channel_name);
        dest.writeString(key);
        dest.writeString(socket_url);
        dest.writeString(last_updated_buckets);
        dest.writeString(last_updated_packages);
        dest.writeString(last_updated_gifts);
        dest.writeString(android_force_update);
        dest.writeParcelable(shoutout, flags);
        dest.writeString(fcm_server_key);
        dest.writeString(promotional_banners);
        dest.writeString(twitter_page_url);
        dest.writeString(ios_force_update);
        dest.writeString(instagram_page_url);
        dest.writeParcelable(logo, flags);
        dest.writeString(ios_version_name);
        dest.writeString(fmc_default_topic_id);
        dest.writeString(instagram_user_id);
        dest.writeParcelable(watermark, flags);
        dest.writeString(twitter_consumer_key);
        dest.writeString(last_assigned_comments_channelno);
        dest.writeString(domain);
        dest.writeString(fb_page_name);
        dest.writeString(session_timeout);
        dest.writeString(twitter_user_name);
        dest.writeString(android_app_download_link);
        // Writes the length and then each element without class names, which is why the
        // constructor must rebuild them with Artist_languages.CREATOR rather than a class loader.
        dest.writeTypedArray(artist_languages, flags);
        dest.writeString(default_age_restriction);
        dest.writeString(holiday_mode);
        dest.writeString(fmc_default_topic_id_test);
        dest.writeString(fb_access_token);
        dest.writeString(twitter_oauth_access_token_secret);
        dest.writeString(instagram_access_token);
        dest.writeString(fb_page_id);
        dest.writeString(instagram_user_name);
        dest.writeString(twitter_consumer_key_secret);
        dest.writeString(twitter_oauth_access_token);
        dest.writeString(ios_app_download_link);
        dest.writeString(instagram_password);
        dest.writeString(last_visited);
        dest.writeString(direct_app_download_link);
        dest.writeString(minimum_acceptance_policy_version);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unparceling entry point looks up this public static field by the name CREATOR, so
     * it must keep that name and those modifiers.
     */
    public static final Creator<ArtistConfig> CREATOR = new Creator<ArtistConfig>() {
        @Override
        public ArtistConfig createFromParcel(Parcel in) {
            return new ArtistConfig(in);
        }

        @Override
        public ArtistConfig[] newArray(int size) {
            return new ArtistConfig[size];
        }
    };

    /**
     * Paid private video call settings: integer coin and price amounts, a call interval and an
     * optional intro video.
     */
    public static class PrivateVideoCall implements Parcelable
    {

        /**
         * Reads four ints and then the intro video, in the same order writeToParcel writes them.
         */
        protected PrivateVideoCall(Parcel in) {
            time_interval = in.readInt();
            coins = in.readInt();
            price = in.readInt();
            price_usd = in.readInt();
            intro_video = in.readParcelable(IntroVideo.class.getClassLoader());
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(time_interval);
            dest.writeInt(coins);
            dest.writeInt(price);
            dest.writeInt(price_usd);
            dest.writeParcelable(intro_video, flags);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<PrivateVideoCall> CREATOR = new Creator<PrivateVideoCall>() {
            @Override
            public PrivateVideoCall createFromParcel(Parcel in) {
                return new PrivateVideoCall(in);
            }

            @Override
            public PrivateVideoCall[] newArray(int size) {
                return new PrivateVideoCall[size];
            }
        };

        public int coins;
        public int price;
        public int price_usd;
        public int time_interval;
        public IntroVideo intro_video;
        public ArrayList<Ratecard> ratecard;
        List weekdays;

        /**
         * Wraps a single URL string for the intro video and parcels it on its own.
         */
        public static class IntroVideo implements Parcelable {

            protected IntroVideo(Parcel in) {
                url = in.readString();
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            public int describeContents() {
                return 0;
            }

            public static final Creator<IntroVideo> CREATOR = new Creator<IntroVideo>() {
                @Override
                public IntroVideo createFromParcel(Parcel in) {
                    return new IntroVideo(in);
                }

                @Override
                public IntroVideo[] newArray(int size) {
                    return new IntroVideo[size];
                }
            };

            public String url;
        }

        /**
         * One pricing option with coins, prices, a duration, a label and a flag marking the
         * default option.
         */
        public static class Ratecard implements Parcelable {
            protected Ratecard(Parcel in) {
                coins = in.readInt();
                price = in.readInt();
                price_usd = in.readInt();
                duration = in.readInt();
                // A Parcel has no boolean slot, so the flag travels as a byte. True is written as
                // 1 and read back as 1 != 0, giving true; false is written as 0.
                default_ratecard = in.readByte() != 0;
                label = in.readString();
            }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(coins);
                dest.writeInt(price);
                dest.writeInt(price_usd);
                dest.writeInt(duration);
                // Must stay a single byte to match readByte in the constructor.
                dest.writeByte((byte) (default_ratecard ? 1 : 0));
                dest.writeString(label);
            }

            public int describeContents() {
                return 0;
            }

            public static final Creator<Ratecard> CREATOR = new Creator<Ratecard>() {
                @Override
                public Ratecard createFromParcel(Parcel in) {
                    return new Ratecard(in);
                }

                @Override
                public Ratecard[] newArray(int size) {
                    return new Ratecard[size];
                }
            };

            public int price;
            public int price_usd;
            public int duration;
            public int coins;
            public boolean default_ratecard;
            public String label;
        }
    }

    /**
     * One-on-one settings held as text, including coins and duration, so any arithmetic on them
     * needs parsing first.
     */
    public static class OneOnOne implements Parcelable
    {

        protected OneOnOne(Parcel in) {
            visibility = in.readString();
            coins = in.readString();
            duration = in.readString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(visibility);
            dest.writeString(coins);
            dest.writeString(duration);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<OneOnOne> CREATOR = new Creator<OneOnOne>() {
            @Override
            public OneOnOne createFromParcel(Parcel in) {
                return new OneOnOne(in);
            }

            @Override
            public OneOnOne[] newArray(int size) {
                return new OneOnOne[size];
            }
        };

        public String visibility;
        public String coins;
        public String duration;

    }

    /**
     * Direct line settings, namely coin cost, message length and response time, all kept as
     * strings and parceled in that order.
     */
    public static class DirectLine implements Parcelable
    {

        protected DirectLine(Parcel in) {
            coins = in.readString();
            message_length = in.readString();
            response_time = in.readString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coins);
            dest.writeString(message_length);
            dest.writeString(response_time);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<DirectLine> CREATOR = new Creator<DirectLine>() {
            @Override
            public DirectLine createFromParcel(Parcel in) {
                return new DirectLine(in);
            }

            @Override
            public DirectLine[] newArray(int size) {
                return new DirectLine[size];
            }
        };

        public String coins;
        public String message_length;
        public String response_time;

    }

    public String _id;
    public String artist_id;
    public String android_version_name;
    /**
     * Held as a number, unlike android_version_name, so it can be compared directly. When the JSON
     * omits it, the no-args constructor leaves it at 0.
     */
    public int android_version_no;
    public String social_bucket_id;
    public String fb_user_name;
    public String fb_page_url;
    public String fb_api_key;
    public String fb_api_secret;
    public String updated_at;
    public String created_at;
    public Artist artist;
    public StaticUrl static_url;
    public DirectLine direct_line;
    public OneOnOne oneonone;
    public PrivateVideoCall private_video_call;
    public String agora_id;
    public String channel_namespace;
    public String pubnub_publish_key;
    public String pubnub_subcribe_key;
    /**
     * SerializedName pins the JSON key to this name, and Expose marks the field for Gson instances
     * built to include only exposed fields.
     */
    @SerializedName("gift_channel_name")
    @Expose
    public List<String> gift_channel_name;
    @SerializedName("comment_channel_name")
    @Expose
    public List<String> comment_channel_name;
    public String key;
    public String socket_url;
    public String last_updated_buckets;
    public String last_updated_packages;
    public String last_updated_gifts;
    public String android_force_update;
    public Shoutout shoutout;
    public String fcm_server_key;
    public String promotional_banners;
    public String twitter_page_url;
    public String ios_force_update;
    public String instagram_page_url;
    public Logo logo;
    public String ios_version_name;
    public String fmc_default_topic_id;
    public String instagram_user_id;
    public Watermark watermark;
    public String twitter_consumer_key;
    public String last_assigned_comments_channelno;
    public String domain;
    public String fb_page_name;
    public String session_timeout;
    public String twitter_user_name;
    public String android_app_download_link;
    /**
     * This is an array rather than a list, so it must be parceled with writeTypedArray and
     * createTypedArray, not with the list variants used for the channel names.
     */
    public Artist_languages[] artist_languages;
    public String default_age_restriction;
    public String holiday_mode;
    public String fmc_default_topic_id_test;
    public String fb_access_token;
    public String twitter_oauth_access_token_secret;
    public String instagram_access_token;
    public String fb_page_id;
    public String instagram_user_name;
    public String twitter_consumer_key_secret;
    public String twitter_oauth_access_token;
    public String ios_app_download_link;
    public String instagram_password;
    public String last_visited;
    public String direct_app_download_link;
    public String minimum_acceptance_policy_version;

    /**
     * Returns the stored list itself, so changes a caller makes to it show through this config.
     */
    public List<String> getGift_channel_name() {
        return gift_channel_name;
    }

    public List<String> getComment_channel_name() {
        return comment_channel_name;
    }

}
