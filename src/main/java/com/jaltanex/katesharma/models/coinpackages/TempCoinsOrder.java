package com.jaltanex.katesharma.models.coinpackages;

/**
 * Response of the temporary coin order call.
 */
public class TempCoinsOrder {
}
