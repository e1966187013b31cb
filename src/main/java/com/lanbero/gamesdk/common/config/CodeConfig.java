package com.lanbero.gamesdk.common.config;

/**
 * The crypt rule from the code book request; null CodeBook means it has not been fetched.
 */
public class CodeConfig {
    public String CodeBook;
    public int KeyStart;
    public int KeyOffset;
    public int Times;
}
