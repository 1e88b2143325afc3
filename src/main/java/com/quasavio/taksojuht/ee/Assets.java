package com.quasavio.taksojuht.ee;

import com.quasavio.taksojuht.ee.util.L;

/**
 * Stand-in for the app's sounds: the tree has no raw audio for a SoundPool or MediaPlayer, so each
 * sound only logs when it is played or stopped.
 */
public class Assets {

    public static final Sound incoming = new Sound("incoming");
    public static final Sound cancel = new Sound("cancel");
    public static final Sound attention = new Sound("attention");

    public static class Sound {
        private final String name;

        Sound(String name) {
            this.name = name;
        }

        public void play(float volume, int times) {
            L.d("Assets", "play %s [volume:%s][times:%s]", name, volume, times);
        }

        public void stop() {
            L.d("Assets", "stop %s", name);
        }
    }
}
