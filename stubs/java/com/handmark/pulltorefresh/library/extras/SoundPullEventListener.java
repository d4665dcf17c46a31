/*
 * Stand-in for the PullToRefresh library's sound listener, written for this project from its
 * callers (ListVieww and the fr_proximity_* lists): plays the sound given for each pull state.
 * A sound that cannot be played (no audio on the host) is skipped silently.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

import java.util.EnumMap;
import java.util.Map;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    private final Context context;
    private final Map<State, Integer> sounds = new EnumMap<State, Integer>(State.class);
    private MediaPlayer player;

    public SoundPullEventListener(Context context) {
        this.context = context;
    }

    public void addSoundEvent(State state, int soundRes) {
        sounds.put(state, soundRes);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, State state) {
        Integer sound = sounds.get(state);
        if (sound != null) {
            play(sound);
        }
    }

    private void play(int soundRes) {
        try {
            if (player != null) {
                player.release();
            }
            player = MediaPlayer.create(context, soundRes);
            if (player != null) {
                player.start();
            }
        } catch (RuntimeException e) {
            player = null;
        }
    }
}
