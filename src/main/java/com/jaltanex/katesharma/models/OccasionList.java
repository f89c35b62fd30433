package com.jaltanex.katesharma.models;

/**
 * Response of the occasions list call.
 */
public class OccasionList {
}
