package com.lanvezo.online.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;

/**
 * The director (type 1) or actor (type 2) names of the detail header, one focusable word each
 * (video_detail_director_actor_tv); a click hands the name to the listener of the type. A blank name gets no
 * view.
 */
public class DirectorActorAdapter extends BaseAdapter {
    public static final int TYPE_DIRECTOR = 1;
    public static final int TYPE_ACTOR = 2;

    public interface DirectorClickListener {
        void onDirectorClick(String director);
    }

    public interface ActorClickListener {
        void onActorClick(String actor);
    }

    private final int mType;
    private final String[] mNames;
    private DirectorClickListener mDirectorClickListener;
    private ActorClickListener mActorClickListener;

    public DirectorActorAdapter(int type, String[] names) {
        mType = type;
        mNames = names == null ? new String[0] : names;
    }

    public void setDirectorClickListener(DirectorClickListener listener) {
        mDirectorClickListener = listener;
    }

    public void setActorClickListener(ActorClickListener listener) {
        mActorClickListener = listener;
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String name = mNames[position];
        if (name == null || name.trim().length() < 1) {
            return null;
        }
        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_detail_director_actor_tv, parent, false);
        textView.setText(name.trim());
        textView.setTag(mType);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == TYPE_DIRECTOR) {
                    if (mDirectorClickListener != null) {
                        mDirectorClickListener.onDirectorClick(name.trim());
                    }
                } else if (mActorClickListener != null) {
                    mActorClickListener.onActorClick(name.trim());
                }
            }
        });
        return textView;
    }
}
