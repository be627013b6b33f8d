package com.talvotra.carrotfantasy;

final class RefreshTask implements Runnable {
    final TencentShareDialog owner;

    RefreshTask(TencentShareDialog paramTencentShareDialog) {
        owner = paramTencentShareDialog;
    }

    public final void run() {
        owner.refreshUserInfo();
    }
}
