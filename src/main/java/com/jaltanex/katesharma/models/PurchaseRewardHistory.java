package com.jaltanex.katesharma.models;

/**
 * Response of the rewards call.
 */
public class PurchaseRewardHistory {
}
