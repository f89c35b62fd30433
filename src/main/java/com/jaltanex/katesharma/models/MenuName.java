package com.jaltanex.katesharma.models;

/**
 * A menu name.
 */
public class MenuName {
}
