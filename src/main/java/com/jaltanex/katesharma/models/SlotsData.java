package com.jaltanex.katesharma.models;

/**
 * The bookable private video call slots.
 */
public class SlotsData {

    public SlotsData() {
    }
}
