/*
 * Interface with no members. DatePickerCallback casts its implementor to AgeVerifyAdapter.
 */
package com.privirix.qcsdk.account;

public interface DatePickerView {

}
