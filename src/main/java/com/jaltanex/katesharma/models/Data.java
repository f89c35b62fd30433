/*
 * Holds the data part of JSON responses, with one field for each kind of result: customer and
 * token, content lists, pagination, purchase, chat messages and an AgoraData object. Gson fills
 * the keys a response carries and leaves the rest at their defaults. It has no Parcelable support
 * and no logic beyond its getters and setters.
 */
package com.jaltanex.katesharma.models;

import com.jaltanex.katesharma.models.agoramodel.AgoraData;
import com.jaltanex.katesharma.util.Purchase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data
{
    @SerializedName("customer")
    @Expose
    public UserData customer;
    @SerializedName("registered")
    @Expose
    public Boolean registered;
    @SerializedName("token")
    @Expose
    public String token;
    /**
     * The lists start null and stay null when the response lacks the key, so an absent list is
     * different from an empty JSON array.
     */
    @SerializedName("children")
    @Expose
    public List<BucketInnerContent> children = null;
    @SerializedName("content")
    @Expose
    public BucketInnerContent content;
    @SerializedName("other_contents")
    @Expose
    public List<BucketInnerContent> other_contents = null;
    @SerializedName("contestant")
    @Expose
    public BucketInnerContent contestant;
    /**
     * The Java name otherContentants maps to the JSON key other_contentants.
     */
    @SerializedName("other_contentants")
    @Expose
    public List<BucketInnerContent> otherContentants = null;

    @SerializedName("list")
    @Expose
    public List<BucketInnerContent> list = null;

    @SerializedName("paginate_data")
    @Expose
    public PaginateData paginateData;

    @SerializedName("purchase")
    @Expose
    public Purchase purchase;


    @SerializedName("directline_room_id")
    @Expose
    public String directlineRoomId;

    @SerializedName("mobile_otp_id")
    @Expose
    public String mobile_otp_id;

    public boolean send_message;

    @SerializedName("info")
    @Expose
    public String info;

    /**
     * Uses GreetingsList.Data.Paginate, a different type from paginateData, and is read from its
     * own paginate key.
     */
    @SerializedName("paginate")
    @Expose
    public GreetingsList.Data.Paginate paginate;




    /**
     * These fields have no SerializedName, so their JSON keys are the field names as written, such
     * as chat_message and agora_config.
     */
    public Reward reward;

    public Boolean new_user;

    public ChatMessage chat_message;
    public MessageRoom message_room;
    public ChatMessage system_message;

    public AgoraData agora_config;


    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public UserData getCustomer() {
        return customer;
    }

    public void setCustomer(UserData customer) {
        this.customer = customer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getRegistered() {
        return registered;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public List<BucketInnerContent> getChildren() {
        return children;
    }

    public void setChildren(List<BucketInnerContent> children) {
        this.children = children;
    }

    public BucketInnerContent getContent() {
        return content;
    }

    public void setContent(BucketInnerContent content) {
        this.content = content;
    }

    public List<BucketInnerContent> getOther_contents() {
        return other_contents;
    }

    public void setOther_contents(List<BucketInnerContent> other_contents) {
        this.other_contents = other_contents;
    }

    public BucketInnerContent getContestant() {
        return contestant;
    }

    public void setContestant(BucketInnerContent contestant) {
        this.contestant = contestant;
    }

    public List<BucketInnerContent> getOtherContentants() {
        return otherContentants;
    }

    public void setOtherContentants(List<BucketInnerContent> otherContentants) {
        this.otherContentants = otherContentants;
    }

    public List<BucketInnerContent> getList() {
        return list;
    }

    public void setList(List<BucketInnerContent> list) {
        this.list = list;
    }

    public PaginateData getPaginateData() {
        return paginateData;
    }

    public void setPaginateData(PaginateData paginateData) {
        this.paginateData = paginateData;
    }
}
