/*
 * Empty class with no members or behavior.
 */
package com.privirix.qcsdk.abroad.sdk;

public class Test {
}
