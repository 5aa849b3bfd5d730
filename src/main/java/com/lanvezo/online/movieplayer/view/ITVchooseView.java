package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

/**
 * The episode line of a series: which episode plays out of how many.
 */
public interface ITVchooseView extends IViewBase {
    void setItemDisplayTemplate(int template);

    void setItemDisplayAsc(boolean asc);

    void setTotalEpisode(ItemDetail itemDetail);

    void setCrtEpisode(int crtEpisode);

    void clearMessageTask();
}
