/*
 * Runnable that calls refreshUserInfo on the TencentShareDialog passed to its constructor.
 */
package com.talvotra.carrotfantasy;

final class RefreshTask implements Runnable {
    final TencentShareDialog owner;

    RefreshTask(TencentShareDialog dialog) {
        owner = dialog;
    }

    public final void run() {
        owner.refreshUserInfo();
    }
}
