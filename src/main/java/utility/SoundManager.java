/*
 * Keeps one shared SoundPool of short effects, loaded when the single instance is built, and an
 * optional looping MediaPlayer for background music. getInstance creates the singleton on its
 * first call and refreshes the silent-ringer flag on every call. playSound and
 * resumeBackgroundMusic check the sound and music settings in GamePreferences before playing.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.twentynine.R;

public class SoundManager  {

    protected SoundPool soundPool;

    private static SoundManager instance;
    private MediaPlayer backgroundPlayer;
    /**
     * Updated on each getInstance call, so it reflects the ringer mode at the latest call, not at
     * play time.
     */
    private static boolean ringerSilent;

    /**
     * Sample IDs returned by SoundPool.load; they are set in the constructor and stay 0 until the
     * first getInstance.
     */
    public static int coinCollectionSound;

    public static int buttonClickSound;

    public static int spinnerSound;



    public static int gameWinnerSound, cardThrowSound, cardDistributeSound;
    public static int winnerHandSound;
    public static int levelUpSound;

    //Bid-Chat
    public static int bidChatSound;

    private SoundManager(Context theContext) {

        // SoundPool.Builder needs API 21; older devices use the constructor with the music stream,
        // and both allow 10 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(10).build();

        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }


        coinCollectionSound = soundPool.load(theContext, R.raw.sound_coincollection, 1);

        winnerHandSound = soundPool.load(theContext, R.raw.sound_winnerhand, 1);

        buttonClickSound = soundPool.load(theContext, R.raw.sound_buttonclick, 1);

        spinnerSound = soundPool.load(theContext, R.raw.sound_spiner, 1);

        gameWinnerSound = soundPool.load(theContext, R.raw.sound_gamewinner, 1);

        cardThrowSound = soundPool.load(theContext, R.raw.sound_cardthrow, 1);
        cardDistributeSound = soundPool.load(theContext, R.raw.sound_carddistribute, 1);

        levelUpSound = soundPool.load(theContext, R.raw.levelup2, 1);
        bidChatSound = soundPool.load(theContext, R.raw.sound_bid_chat, 1);
    }


    public static SoundManager getInstance(Context theContext) {

        final AudioManager mgr = (AudioManager) theContext.getSystemService(Context.AUDIO_SERVICE);
        ringerSilent = mgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

        // Only the first caller's context loads sounds; later contexts only supply the ringer
        // mode.
        if (instance == null)
            instance = new SoundManager(theContext);
        return instance;
    }

    /**
     * Must run before pause or resume can act, since both skip a null player; it sets volume 0.1
     * on each channel and repeat, but does not start playback.
     */
    public void initBackgroundMusic(Context context) {
        backgroundPlayer = MediaPlayer.create(context, R.raw.sound_bkgmusic);
        backgroundPlayer.setVolume(0.1F,0.1F);
        backgroundPlayer.setLooping(true); // Set looping
    }

    public void pauseBackgroundMusic()
    {
        // Exceptions, such as IllegalStateException from a player in the wrong state, are printed
        // and otherwise ignored.
        try {
            if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
                backgroundPlayer.pause();
            }
        } catch (Exception e)    {
            e.printStackTrace();
        }
    }


    // Play a given sound in the soundPool
    public void playSound(int theSoundID) {
        try {
            // Plays only when GamePreferences.isSoundEnabled() is true and the ringer is not silent, at
            // full volume with no repeat and normal rate.
            if (GamePreferences.isSoundEnabled() && !ringerSilent)
                soundPool.play(theSoundID, 1, 1, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Starts only when music is enabled and the player is not already playing; unlike playSound it
     * does not check the ringer flag.
     */
    public void resumeBackgroundMusic(){

        try {
            if (backgroundPlayer != null && GamePreferences.isMusicEnabled()) {
                if (!backgroundPlayer.isPlaying())
                    backgroundPlayer.start();
            }

        } catch (Exception e)    {
            e.printStackTrace();
        }
    }
}
