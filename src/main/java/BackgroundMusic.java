/*
 * Plays one bundled MIDI track in a loop. The static flags are shared with the game loop, the
 * menus and the name form: musicEnabled decides whether play does anything, and playing records
 * whether the track has started. The player is realized and prefetched ahead of time so that play
 * can start it at once.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class
BackgroundMusic
{
    static int volume = 6;
    static boolean musicEnabled = true;
    /**
     * Static so any screen can reset it to false, which makes the game loop call play again on its
     * next pass.
     */
    static boolean playing = false; 
    Player player;

    BackgroundMusic()
    { 
        player = null;
        loadPlayer();
    }

    //Loads the MIDI player from a resource file.
    public void
    loadPlayer()
    {
        try {

            player = Manager.createPlayer(getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
            player.realize(); 
            player.prefetch();
        }catch(Exception me) { me.printStackTrace(); }
     }

    public void 
    play()
    {
        try {        	
            if(musicEnabled == true) {
                // A loop count of -1 repeats the track until stop is called.
                player.setLoopCount(-1);
                player.start();
                playing = true;
            }
        }catch(Exception me) { me.printStackTrace(); }
    }

    public void
    stop()
    {
        try {

           if(player != null) {
                    // The closed player is replaced by a freshly prefetched one, so the next play
                    // starts the track from the beginning.
                    player.stop();
                    player.close();
                    player = Manager.createPlayer(getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
                    player.realize(); 
                    player.prefetch();
            }
        }catch(Exception me) { me.printStackTrace(); }
    }
}
