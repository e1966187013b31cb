/*
 * Eagerly created singleton with no state or behavior; the private constructor stops any other
 * instance being made.
 */
package com.privirix.qcsdk.abroad.tw;

public class TestTWDemo {

    private static final TestTWDemo ourInstance = new TestTWDemo();

    public static TestTWDemo getInstance() {
        return ourInstance;
    }

    private TestTWDemo() {
    }


}
