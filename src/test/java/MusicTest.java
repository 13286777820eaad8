/*
 * A daemon thread samples MusicPlayer's current track and player every millisecond. It records a
 * track only while the player sits in the host's player list, tagged with that player's identity.
 * The listener starts before launch, so the opening cue is caught. Solving level 0 with music on
 * must yield exactly three tracks. After music is turned off in options, solving level 1 must add
 * no entry.
 */
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MusicTest extends Harness {
    /** Each track that MusicPlayer holds in a player of the host's, with that player's identity. */
    static final Set<String> heard = ConcurrentHashMap.newKeySet();

    static void listen() {
        Thread listener = new Thread(() -> {
            while (true) {
                Object music = field(MusicPlayer.class, null, "instance");
                // instance, currentTrack and player are read together from the static MusicPlayer
                // instance on each pass.
                Object track = field(MusicPlayer.class, music, "currentTrack"), player = field(MusicPlayer.class, music, "player");
                try {
                    if (track != null && ((List<?>) field(MIDletBridge.class, null, "players")).contains(player)) {
                        heard.add(track + "@" + System.identityHashCode(player));
                    }
                } catch (RuntimeException e) {
                    // the host changed its list meanwhile: look again
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive.
        listener.setDaemon(true);
        listener.start();
    }

    static Set<String> tracks() {
        Set<String> names = new HashSet<>();
        for (String h : heard) {
            // Drops the player identity, leaving the track names.
            names.add(h.substring(0, h.indexOf('@')));
        }
        return names;
    }

    /** Job 14: with music on, each moment's cue reaches MusicPlayer and the host's player; with music off, none. */
    @Test
    public void cuesPlayOnlyWithMusicOn() {
        listen();
        launch();
        startLevel(0);
        solveLevel(0);
        awaitScreen(24);
        assertEquals(Set.of("start", "first", "levelup"), tracks());

        key(SOFT_RIGHT);
        awaitScreen(4);
        tap(120, 265);
        awaitScreen(12);
        // RIGHT flips the music option to off before the right soft key leaves options.
        key(RIGHT, SOFT_RIGHT);
        awaitScreen(4);
        Set<String> before = new HashSet<>(heard);
        startLevel(1);
        solveLevel(1);
        awaitScreen(24);
        // A replayed cue on a new player would add an entry, so equality means nothing new played.
        assertEquals(before, heard);
    }
}
