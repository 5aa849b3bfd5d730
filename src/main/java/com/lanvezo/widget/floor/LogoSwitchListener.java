package com.lanvezo.widget.floor;

import com.lanvezo.ott.data.entity.stream.Logo;

import java.util.List;

/**
 * Told the logos of the tab page that is now shown.
 */
public interface LogoSwitchListener {
    void onLogoChanged(List<Logo> logos);
}
