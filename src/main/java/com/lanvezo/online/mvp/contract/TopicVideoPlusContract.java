package com.lanvezo.online.mvp.contract;

import android.content.Intent;
import android.widget.AdapterView;

import com.lanvezo.online.mvp.BasePresenter;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

/**
 * Topic (album) page: the album's items, the details and buttons of the focused item.
 */
public interface TopicVideoPlusContract {

    interface Presenter extends BasePresenter {
        void destroy();

        /** Another album was asked for; the next start() loads it. */
        void updateAlbum(String albumCode);

        void navToDetail(AlbumItem item);

        /** Loads the details, fee and favourite state of the focused item. */
        void loadItem(AlbumItem item);

        void play();

        void order();

        void prepareEpisodeSelect(AdapterView.OnItemClickListener itemClickListener,
                                  EpisodeSelectionDialog.OnCancelListener cancelListener);

        /** Plays an episode (its EpisodeIndex) of the focused item. */
        void playVideo(int episodeIndex);

        void switchFavoriteStatus();
    }

    interface View {
        void setPresenter(Presenter presenter);

        void showAlbumItems(List<AlbumItem> items);

        void navigatedToDetail(Intent intent);

        void showItemDetail(AlbumItem albumItem, ItemDetail itemDetail);

        /** The play button's word; empty hides it. */
        void updatePlayState(String text);

        void showOrder(boolean show);

        void showEpisode(boolean show);

        void showEpisodeSelect(EpisodeSelectionDialog.Builder builder);

        void startPlay(Intent intent);

        void updateFavoriteStatus(boolean isFavorited);

        void showProductInfo(String info);

        /** Everything of the item is shown. */
        void showProcessItemFinish(AlbumItem item);

        void showProgress();

        void showErrorDialog(ErrorCodeUtils.ErrorType type);

        void showErrorDialog(ErrorCodeUtils.ErrorType error, int errorCode, String resultMsg);

        void hideDialog();

        boolean isActive();
    }
}
