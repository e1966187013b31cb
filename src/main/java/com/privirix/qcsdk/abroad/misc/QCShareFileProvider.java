/*
 * Subclasses androidx FileProvider without adding members, so it serves files exactly as
 * FileProvider does.
 */
package com.privirix.qcsdk.abroad.misc;

import androidx.core.content.FileProvider;

public class QCShareFileProvider extends FileProvider {
}
