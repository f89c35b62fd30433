package com.jaltanex.katesharma.models;

/**
 * Response of the likes list call.
 */
public class GetLikes {

    public GetLikesData data;
}
