package com.lanvezo.ott.proxy.authen;

/**
 * Told by AuthenProxy once the OSS login is done.
 */
public interface IAuthenListener {
    void onOssLogined();
}
