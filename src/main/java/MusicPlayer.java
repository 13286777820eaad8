/*
 * Singleton that plays MIDI resources named "/<track>.mid" through one Player. play and playIfIdle
 * first stop the current sound, then set a loop count and call startTrack. A track name that
 * differs from the current one gets a new player, which is realized, given the loop count and
 * started. The same name restarts the existing player instead. releasePlayer closes the player and
 * its stream and clears the current track name.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
    private static MusicPlayer instance = new MusicPlayer();
    private String currentTrack = null;
    private int loopCount;

    private Player player = null;
    private InputStream stream = null;
    private String pendingTrack = "";

    private MusicPlayer() {
    }

    public static void play(String track) {
        try {
            stop();
        } catch (Exception e) {
        }

        // Must be set before startTrack, which passes it to setLoopCount; in the Java ME media
        // API, 1 plays the track once.
        instance.loopCount = 1;
        instance.startTrack(track);
    }

    public static void playIfIdle(String track) {
        try {
            stop();
        } catch (Exception e) {
        }

        if (instance.pendingTrack.equals("")) {
            // A loop count of 99 plays the track 99 times, and the name is kept in pendingTrack
            // until stop clears it.
            instance.loopCount = 99;
            instance.startTrack(track);
            instance.pendingTrack = track;
        }

    }

    public static void stop() {
        instance.releasePlayer();
        instance.pendingTrack = "";
    }

    private synchronized void startTrack(String filename) {
        if (!filename.equals(this.currentTrack)) {
            this.releasePlayer();
            this.currentTrack = filename;
            this.player = null;
            if (this.currentTrack != null) {
                try {
                    // A track named "title" is read from "/title.mid" at the root of the
                    // application's resources.
                    this.stream = this.getClass().getResourceAsStream(new StringBuffer("/").append(this.currentTrack).append(".mid").toString());
                    this.player = Manager.createPlayer(this.stream, "audio/midi");
                    this.player.realize();
                    this.player.setLoopCount(this.loopCount);
                    this.player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (MediaException e) {
                }
            }

        } else {
            try {
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }
                // Stopping a started player returns it to PREFETCHED; this loop spins until that
                // state is reached, then the player is started again.
                while (this.player.getState() != Player.PREFETCHED) {
                }

                if (this.player.getState() == Player.PREFETCHED) {
                    this.player.start();
                }

            } catch (MediaException e) {
                System.out.println(new StringBuffer("restart:").append(e).toString());
            }
        }
    }

    /**
     * The player and the stream are released in separate try blocks, so a failure on one still
     * lets the other close. Clearing currentTrack makes the next startTrack build a new player.
     */
    private void releasePlayer() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
        }

        try {
            if (this.stream != null) {
                this.stream.close();
            }

            this.stream = null;
        } catch (Exception e) {
        }

        this.currentTrack = null;
        System.gc();
    }
}
