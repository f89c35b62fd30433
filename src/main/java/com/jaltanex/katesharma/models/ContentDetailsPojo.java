/*
 * Holds one content item as a set of plain fields and moves it between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed sequence, and the Parcel constructor
 * reads them back in exactly that sequence, so the two methods form one format that must change
 * together. Four list fields hold more ContentDetailsPojo objects, so parcelling one item also
 * parcels each nested item through the same CREATOR. Photo, Stats, Video, BucketDetails and
 * PhotoPortrait travel as their own Parcelables inside that stream.
 */
package com.jaltanex.katesharma.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Every field is public and mutable, so callers may set fields directly or through the accessors;
 * parcelling writes whatever the fields hold at that moment.
 */
public class ContentDetailsPojo implements Parcelable
{

public String _id;
/**
 * Android finds this static field by name to rebuild items, and the Parcel constructor also passes
 * it to createTypedArrayList for paid_content, artists, banners and contents, which is how nested
 * items come back.
 */
public static final Parcelable.Creator<ContentDetailsPojo> CREATOR = new Parcelable.Creator<ContentDetailsPojo>() {


@Override
public ContentDetailsPojo createFromParcel(Parcel source) {
return new ContentDetailsPojo(source);
}

@Override
public ContentDetailsPojo[] newArray(int size) {
// Returns an array of the requested length holding only nulls, for Android to fill when it
// unparcels arrays of this type.
return new ContentDetailsPojo[size];
}

};
public String type;
public String bucket_id;
/**
 * Declared near the top but parcelled as the very last value, after desc, in both writeToParcel
 * and the constructor.
 */
public BucketDetails bucket;
public String artist_id;
/**
 * Parcelled right after artist_id but has no getter or setter, so it is reached only through the
 * public field.
 */
public String parent_id;
public String about_us;
/**
 * isAlbum and is_album are separate fields, each with its own accessor pair and its own slot in
 * the parcel; setting one leaves the other unchanged.
 */
public String isAlbum;
public String is_album;
public String level;
public String status;
public String name;
public String slug;
public String caption;
public String ordering;
public String pin_to_top;
public String source;
public String is_test_enable;
public String is_commentbox_enable;
public Stats stats;
public String published_at;
public String updated_at;
public String created_at;
public String coins;
public String commercial_type;
public Photo photo;
public String duration;
public String age_restriction;
public String studio_name;
public String release_year;
public String trailer;
public String first_name;
public String last_name;
public String picture;
public String content_id;
public String order;
public Video video;
/**
 * Written with writeTypedList and rebuilt with Cast.CREATOR; unlike the lists that follow, it has
 * no accessor pair.
 */
public List<Cast> casts;
/**
 * paid_content, artists, banners and contents hold items of this same class, so a tree of items is
 * parcelled level by level, as deep as the lists nest.
 */
public List<ContentDetailsPojo> paid_content;
public List<String> platforms;
public List<ContentDetailsPojo> artists;
public List<ContentDetailsPojo> banners;
public List<ContentDetailsPojo> contents;
public String webview_url;
public String webview_label;

public String locked;

public String full_name;

public String value;
public String schedule_at;
public String video_type;

public List<ContentLanguages> content_languages;
public PhotoPortrait photo_portrait;
public String desc;

    public List<Genres> genres;

/**
 * Leaves every field null, so every accessor returns null until a value is set.
 */
public ContentDetailsPojo() {
}

/**
 * Reads values in the order writeToParcel wrote them, which is not the declaration order: coins,
 * commercial_type and photo come right after caption. Moving or adding one read shifts every later
 * value into the wrong field. For example, reading photo before coins would try to parse the bytes
 * of the coins string as a Parcelable.
 */
protected ContentDetailsPojo(Parcel in) {
this._id = in.readString();
this.type = in.readString();
this.bucket_id = in.readString();
this.artist_id = in.readString();
this.parent_id = in.readString();
this.about_us = in.readString();
this.isAlbum = in.readString();
    this.is_album = in.readString();
    
this.level = in.readString();
this.status = in.readString();
this.name = in.readString();
this.slug = in.readString();
this.caption = in.readString();
this.coins = in.readString();
this.commercial_type = in.readString();
// readParcelable uses this class loader to resolve the class name that writeParcelable stored; a
// null written on the other side comes back as null.
this.photo = in.readParcelable(Photo.class.getClassLoader());
this.ordering = in.readString();
this.pin_to_top = in.readString();
this.source = in.readString();
this.is_test_enable = in.readString();
this.is_commentbox_enable = in.readString();
this.stats = in.readParcelable(Stats.class.getClassLoader());
this.published_at = in.readString();
this.updated_at = in.readString();
this.created_at = in.readString();
this.duration = in.readString();
this.age_restriction = in.readString();
this.studio_name = in.readString();
this.release_year = in.readString();
this.trailer = in.readString();
    this.first_name = in.readString();
    this.last_name = in.readString();
    this.picture = in.readString();
    this.content_id = in.readString();
this.order = in.readString();
this.video = in.readParcelable(Video.class.getClassLoader());
// createTypedArrayList gives null when the writer passed a null list, and a new ArrayList
// otherwise, so an absent list stays null instead of becoming empty.
this.casts = in.createTypedArrayList(Cast.CREATOR);
this.paid_content = in.createTypedArrayList(ContentDetailsPojo.CREATOR);
this.platforms = in.createStringArrayList();
this.artists = in.createTypedArrayList(ContentDetailsPojo.CREATOR);
this.banners = in.createTypedArrayList(ContentDetailsPojo.CREATOR);
this.contents = in.createTypedArrayList(ContentDetailsPojo.CREATOR);

        // This block follows the earlier fields and must keep the same order as the matching block
        // at the end of writeToParcel, from webview_url through bucket.
        webview_url = in.readString();
        webview_label = in.readString();
        locked = in.readString();
        full_name = in.readString();
        value = in.readString();
        schedule_at = in.readString();
        video_type = in.readString();
        content_languages = in.createTypedArrayList(ContentLanguages.CREATOR);
        genres = in.createTypedArrayList(Genres.CREATOR);
        photo_portrait = in.readParcelable(PhotoPortrait.class.getClassLoader());
        desc = in.readString();
        bucket = in.readParcelable(BucketDetails.class.getClassLoader());
}

/**
 * Each accessor pair below reads or replaces one field with no checks, and lists are stored and
 * returned by reference. Fields without a pair, such as parent_id, bucket, casts, genres and the
 * fields from webview_url onward, are used through the public fields.
 */
public String get_id() {
return _id;
}

public void set_id(String _id) {
this._id = _id;
}

public String getType() {
return type;
}

public void setType(String type) {
this.type = type;
}

public String getBucket_id() {
return bucket_id;
}

public void setBucket_id(String bucket_id) {
this.bucket_id = bucket_id;
}

public String getArtist_id() {
return artist_id;
}

public void setArtist_id(String artist_id) {
this.artist_id = artist_id;
}

/**
 * Uses a camel-case name but reads and writes the about_us field.
 */
public String getAboutUs() {
return about_us;
}

public void setAboutUs(String about_us) {
this.about_us = about_us;
}

public String getIsAlbum() {
return isAlbum;
}

public void setIsAlbum(String isAlbum) {
this.isAlbum = isAlbum;
}

    public String getIs_album() {
        return is_album;
    }

    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public String getLevel() {
return level;
}

public void setLevel(String level) {
this.level = level;
}


public String getStatus() {
return status;
}

public void setStatus(String status) {
this.status = status;
}

public String getName() {
return name;
}

public void setName(String name) {
this.name = name;
}

public String getSlug() {
return slug;
}

public void setSlug(String slug) {
this.slug = slug;
}

public String getCaption() {
return caption;
}

public void setCaption(String caption) {
this.caption = caption;
}

public String getCoins() {
return coins;
}

public void setCoins(String coins) {
this.coins = coins;
}

public String getCommercial_type() {
return commercial_type;
}

public void setCommercial_type(String commercial_type) {
this.commercial_type = commercial_type;
}

public Photo getPhoto() {
return photo;
}

public void setPhoto(Photo photo) {
this.photo = photo;
}

public String getOrdering() {
return ordering;
}

public void setOrdering(String ordering) {
this.ordering = ordering;
}

public String getPin_to_top() {
return pin_to_top;
}

public void setPin_to_top(String pin_to_top) {
this.pin_to_top = pin_to_top;
}

public String getSource() {
return source;
}

public void setSource(String source) {
this.source = source;
}

public String getIs_test_enable() {
return is_test_enable;
}

public void setIs_test_enable(String is_test_enable) {
this.is_test_enable = is_test_enable;
}

public String getIs_commentbox_enable() {
return is_commentbox_enable;
}

public void setIs_commentbox_enable(String is_commentbox_enable) {
this.is_commentbox_enable = is_commentbox_enable;
}

public Stats getStats() {
return stats;
}

public void setStats(Stats stats) {
this.stats = stats;
}

public String getPublished_at() {
return published_at;
}

public void setPublished_at(String published_at) {
this.published_at = published_at;
}

public String getUpdated_at() {
return updated_at;
}

public void setUpdated_at(String updated_at) {
this.updated_at = updated_at;
}

public String getCreated_at() {
return created_at;
}

public void setCreated_at(String created_at) {
this.created_at = created_at;
}

public String getDuration() {
return duration;
}

public void setDuration(String duration) {
this.duration = duration;
}

public String getAge_restriction() {
return age_restriction;
}

public void setAge_restriction(String age_restriction) {
this.age_restriction = age_restriction;
}


public String getStudio_name() {
return studio_name;
}

public void setStudio_name(String studio_name) {
this.studio_name = studio_name;
}

public String getRelease_year() {
return release_year;
}

public void setRelease_year(String release_year) {
this.release_year = release_year;
}

public String getTrailer() {
return trailer;
}

public void setTrailer(String trailer) {
this.trailer = trailer;
}

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent_id() {
return content_id;
}

public void setContent_id(String content_id) {
this.content_id = content_id;
}

public String getOrder() {
return order;
}

public void setOrder(String order) {
this.order = order;
}

public Video getVideo() {
return video;
}

public void setVideo(Video video) {
this.video = video;
}

/**
 * Reads and writes the paid_content field; the caller gets the same list object, so changes to it
 * show up in this item and in any later parcel.
 */
public List<ContentDetailsPojo> getPaidContent() {
return paid_content;
}

public void setPaidContent(List<ContentDetailsPojo> paidContent) {
this.paid_content = paidContent;
}

public List<String> getPlatforms() {
return platforms;
}

public void setPlatforms(List<String> platforms) {
this.platforms = platforms;
}

public List<ContentDetailsPojo> getArtists() {
return artists;
}

public void setArtists(List<ContentDetailsPojo> artists) {
this.artists = artists;
}

public List<ContentDetailsPojo> getBanners() {
return banners;
}

public void setBanners(List<ContentDetailsPojo> banners) {
this.banners = banners;
}

public List<ContentDetailsPojo> getContents() {
return contents;
}

public void setContents(List<ContentDetailsPojo> contents) {
this.contents = contents;
}

/**
 * Returns 0 because no file descriptors are written into the parcel.
 */
@Override
public int describeContents() {
return 0;
}

/**
 * Writes fields in the exact order the Parcel constructor reads them and passes flags on to each
 * nested writeParcelable call. Null strings and null lists are written as markers, so they come
 * back as null rather than empty.
 */
@Override
public void writeToParcel(Parcel dest, int flags) {
dest.writeString(this._id);
dest.writeString(this.type);
dest.writeString(this.bucket_id);
dest.writeString(this.artist_id);
dest.writeString(this.parent_id);
dest.writeString(this.about_us);
dest.writeString(this.isAlbum);
    dest.writeString(this.is_album);
    
dest.writeString(this.level);

dest.writeString(this.status);
dest.writeString(this.name);
dest.writeString(this.slug);
dest.writeString(this.caption);
dest.writeString(this.coins);
dest.writeString(this.commercial_type);
// writeParcelable records the object's class name before its contents, which lets readParcelable
// pick the right CREATOR on the other side.
dest.writeParcelable(this.photo, flags);
dest.writeString(this.ordering);
dest.writeString(this.pin_to_top);
dest.writeString(this.source);
dest.writeString(this.is_test_enable);
dest.writeString(this.is_commentbox_enable);
dest.writeParcelable(this.stats, flags);
dest.writeString(this.published_at);
dest.writeString(this.updated_at);
dest.writeString(this.created_at);
dest.writeString(this.duration);
dest.writeString(this.age_restriction);
dest.writeString(this.studio_name);
dest.writeString(this.release_year);
dest.writeString(this.trailer);
    dest.writeString(this.first_name);
    dest.writeString(this.last_name);
    dest.writeString(this.picture);
    dest.writeString(this.content_id);
dest.writeString(this.order);
dest.writeParcelable(this.video, flags);
// writeTypedList writes the size and then each element without a class name, so the reader must
// supply the matching CREATOR, here Cast.CREATOR.
dest.writeTypedList(this.casts);
dest.writeTypedList(this.paid_content);
dest.writeStringList(this.platforms);
dest.writeTypedList(this.artists);
dest.writeTypedList(this.banners);
dest.writeTypedList(this.contents);

        // Mirrored by the reads that start at webview_url in the constructor; a new field has to
        // be written here and read there at the same position.
        dest.writeString(webview_url);
        dest.writeString(webview_label);
        dest.writeString(locked);
        dest.writeString(full_name);
        dest.writeString(value);
        dest.writeString(schedule_at);
        dest.writeString(video_type);
        dest.writeTypedList(content_languages);
        dest.writeTypedList(genres);
        dest.writeParcelable(photo_portrait, flags);
        dest.writeString(desc);
        dest.writeParcelable(bucket, flags);
}

}
