package com.jaltanex.katesharma.models;

/**
 * State of a network request, held by NetworkState.
 */
public enum NetworkStatus {
}
