package com.jaltanex.katesharma.models;

/**
 * Response of the spendings call.
 */
public class PurchaseContentHistory {
}
