/*
 * Callback that ExitDialogListener invokes just before it ends the process, giving the host app
 * notice of a connection failure.
 */
package com.cyleren.android.ads.api;

public interface ViewMandatoryListener {
    void onConnectionFailure();
}
