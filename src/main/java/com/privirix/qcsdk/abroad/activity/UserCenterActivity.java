/*
 * An empty activity whose behavior comes entirely from QCBaseActivity.
 */
package com.privirix.qcsdk.abroad.activity;

public final class UserCenterActivity extends QCBaseActivity {
}
