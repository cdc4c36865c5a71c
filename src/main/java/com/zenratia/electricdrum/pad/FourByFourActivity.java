/*
 * Adds four more pads to the 3x4 pad screen. The instance initializer sets the sixteen-pad layout
 * and sends Frame to the 3x3 screen. These fields are assigned when the object is built, before
 * any lifecycle method runs. After the inherited onCreate, btn13 to btn16 each get a touch
 * listener that plays their sound while held.
 */
package com.zenratia.electricdrum.pad;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sixteen-pad drum screen: the 3x4 screen on its own layout, where btn1 to btn12 keep the 3x4
 * sounds, btn13 to btn16 are bound here, and Frame leads back to the 3x3 screen.
 */
public class FourByFourActivity extends ThreeByFourActivity {

    /**
     * The three arrays run in parallel: index i pairs a pad id with its sound and its current
     * player, so they must keep the same length and order.
     */
    final int[] pads = {R.id.btn13, R.id.btn14, R.id.btn15, R.id.btn16};
    final int[] sounds = {R.raw.c1, R.raw.h1, R.raw.sylenth3, R.raw.d4};
    final MediaPlayer[] players = new MediaPlayer[pads.length];

    {
        // Runs at construction, ahead of every lifecycle call, so both inherited fields already
        // hold the 4x4 values when onCreate starts.
        layout_id = R.layout.activity_four_four;
        frame_screen = ThreeByThreeActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < pads.length; i++) {
            // Copied into a final local so each listener captures its own index; for example, the
            // listener on btn15 always uses sounds[2] and players[2].
            final int pad = i;
            findViewById(pads[i]).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new press first releases this pad's previous player, so repeated
                            // taps do not pile up players.
                            if (players[pad] != null) {
                                players[pad].release();
                            }
                            // A fresh player is made on every press, so each press plays the sound
                            // from its start.
                            players[pad] = MediaPlayer.create(getApplicationContext(), sounds[pad]);
                            players[pad].start();
                            if (looping) {
                                players[pad].setLooping(true);
                            }
                            break;
                        // A cancelled gesture is treated like lifting the finger, so the sound
                        // stops either way.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            players[pad].stop();
                            players[pad].release();
                            break;
                    }
                    // Returning false lets the view's own touch handling run after this listener
                    // as well.
                    return false;
                }
            });
        }
    }
}
