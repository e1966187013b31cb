/*
 * A ReferrerCallback whose success and failure handlers do nothing, and whose constructor discards
 * its helper argument.
 */
package com.privirix.qcsdk.account;

public class EmptyReferrerCallback implements InstallReferrerHelper.ReferrerCallback {

    public EmptyReferrerCallback(InstallReferrerHelper installReferrerHelper) {
    }

    @Override
    public void run() {

    }

    @Override
    public void onFailure() {

    }
}
