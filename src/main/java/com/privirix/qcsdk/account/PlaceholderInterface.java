package com.privirix.qcsdk.account;

/**
 * Empty interface with no members.
 */
public interface PlaceholderInterface {
}
