package com.jaltanex.katesharma.models;

/**
 * Response of the metaids call.
 */
public class UserStats {
}
