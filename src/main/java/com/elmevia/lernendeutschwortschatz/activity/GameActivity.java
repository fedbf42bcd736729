/*
 * Runs one level of a picture vocabulary quiz. For each word in the level's asset folder, it plays
 * the word's audio, shows the word as text, and lays out a grid of image tiles in which one tile
 * matches the word. onCreate sizes the layout in resizeUI, then loads the level's word list
 * through initData and loadAllFile, then calls initGame, which shuffles the words, plans a tile
 * count for each question and starts the optional countdown before initQuest builds the first
 * grid. A correct tap zooms the tiles out through clickAnswer, which advances currentIndex and
 * calls initQuest again, while wrong taps spend hearts in wrongAnser. Finishing every word, a
 * wrong tap with no hearts left, or the timer running out calls openEndingGame, which starts
 * EndingActivity; its result in onActivityResult finishes the activity, replays the level or loads
 * the next level.
 */
package com.elmevia.lernendeutschwortschatz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmevia.lernendeutschwortschatz.R;
import com.elmevia.lernendeutschwortschatz.model.Answer;
import com.elmevia.lernendeutschwortschatz.utils.Constant;
import com.elmevia.lernendeutschwortschatz.utils.CustomProgress;
import com.elmevia.lernendeutschwortschatz.utils.RoundedImageView;
import com.elmevia.lernendeutschwortschatz.utils.SoundManager;
import com.elmevia.lernendeutschwortschatz.utils.SoundPoolManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameActivity extends Activity {

    /**
     * Base directory for the screenshot that saveImage writes under ROOT_FOLDER.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    private static final String ROOT_FOLDER = ".PopQuiz";
    private static final String GAME_BG = "game-background.mp3";
    private static final String LAST_SECOND = "last-10-seconds-loop.mp3";

    private RelativeLayout rltActionBar, rltActionBarContent, rltQuestParent,
            rltContent, rltQuest, rltProgress;
    private TextView txtQuest, txtTimeChallenger;
    private Button btnHome;
    private int widthScreen;
    private int heightScreen;
    private LinearLayout lnlHeart;
    private ImageView imgHeart1, imgHeart2, imgHeart3;
    /**
     * Base names of the level's .jpg assets, without the extension. After initGame shuffles it,
     * its order is the question order, and currentIndex points at the current answer.
     */
    private List<String> lstFileNameData;
    /**
     * Name of the matched folder under the level asset directory. It builds every image and mp3
     * path, and it stays "" until initData finds a folder.
     */
    private String rootFolderData = "";

    private int levelIndex;
    /**
     * Lives left, reset to 3 by initGame. On NEXTLEVEL it is saved as the level's star count when
     * it beats the stored value.
     */
    private int numberHeart = 3;
    /**
     * Tile count for each question, read with the same index as lstFileNameData.
     */
    private List<Integer> lstNumberQuest;
    private MediaPlayer player;
    private DisplayImageOptions options;
    /**
     * Countdown length in seconds, computed in initGame.
     */
    private int totalTime = 0;
    private int currentIndex = 0;
    private CustomProgress customProgress;
    /**
     * True between the start of a word's audio and its completion listener. playFileName starts
     * nothing while it is true.
     */
    private boolean isAudioPlaying;
    private Bitmap bmCorrect, bmWrong;
    private final int DURATION = 250;
    /**
     * Height available to the tile grid, set by resizeUI and read by initQuest.
     */
    private int heightGrid;
    /**
     * Tiles of the current question in layout order. The touch handler scans it so that only one
     * tile is pressed at a time.
     */
    List<RoundedImageView> lstImgView;
    private static long countTime;
    /**
     * isPaused and isCanceled are read on every tick of the countdown, which stops itself when
     * either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private boolean isRunning = false;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left at the last tick, so resumeTimer can restart from that point.
     */
    private long timeRemaining = 0;
    /**
     * Set once the right tile is released, so that further taps are ignored until the next
     * question is built.
     */
    private boolean isAnswerCorrect = false;
    /**
     * Every judged tap in order, correct and wrong, handed to EndingActivity under "data".
     */
    private List<Answer> lstAnswer;
    private View screen;
    private Bitmap bmScreen;
    /**
     * "WIN" or "END", passed to EndingActivity as TYPE.
     */
    private String endingType = "";
    /**
     * Height subtracted from the grid in initQuest when it is positive.
     */
    private int heightAds = 0;
    private InterstitialAd interstitial;
    private SoundManager soundManager;
    /**
     * Both flags are read in onResume from stored keys that hold the "switched off" state, hence
     * the negation there.
     */
    private boolean isSoundBg, isSoundEffect;

    /**
     * Set-up order matters: sounds and views first, then layout sizes, then level data, then the
     * first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // The time challenge is on unless the stored "isDisTime" key is true. onResume reads this
        // key again.
        Constant.TIME_CHALLENGE = !Constant.getKeyBoolean(GameActivity.this, "isDisTime");

        // Registers five short effects with the shared pool, and playSound later refers to them by
        // the same raw ids.
        SoundPoolManager.CreateInstance();
        List<Integer> listSwSounds = new ArrayList<>();
        listSwSounds.add(R.raw.click);
        listSwSounds.add(R.raw.right_answer);
        listSwSounds.add(R.raw.wrong_answer);
        listSwSounds.add(R.raw.victory);
        listSwSounds.add(R.raw.game_over);

        SoundPoolManager.getInstance().setSounds(listSwSounds);
        SoundPoolManager.getInstance().setPlaySound(true);
        try {
            SoundPoolManager.getInstance().InitializeSoundPool(this, new SoundPoolManager.ISoundPoolLoaded() {
                @Override
                public void onSuccess() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The level number chosen by the caller. initData matches it against the asset folder
        // names.
        levelIndex = getIntent().getExtras().getInt("levelIndex");

        rltActionBar = findViewById(R.id.rltActionBar);
        rltActionBarContent = findViewById(R.id.rltContent_actionbar);
        rltQuestParent = findViewById(R.id.rltQuestParent);
        rltContent = findViewById(R.id.rltContent);
        rltQuest = findViewById(R.id.rltQuestion);
        rltProgress = findViewById(R.id.rltProgress);
        txtQuest = findViewById(R.id.txtQuestion);
        btnHome = findViewById(R.id.btnHome);

        imgHeart1 = findViewById(R.id.ic_heart1);
        imgHeart2 = findViewById(R.id.ic_heart2);
        imgHeart3 = findViewById(R.id.ic_heart3);
        lnlHeart = findViewById(R.id.lnlHeart);
        screen = findViewById(R.id.rootView);
        txtTimeChallenger = findViewById(R.id.txtTimeChallenger);
        customProgress = findViewById(R.id.progressQuest);

        // Tiles are cached on disk but not in memory, and they are decoded as RGB_565, which uses
        // two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Decoded once here and handed to every tile to draw as its correct or wrong overlay.
        bmCorrect = BitmapFactory.decodeResource(getResources(), R.drawable.icon_correct);
        bmWrong = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wrong);
        // resizeUI must run before initGame because initQuest lays tiles out from widthScreen and
        // heightGrid.
        resizeUI();
        // initData has to run before initGame, because initGame shuffles and sizes everything from
        // lstFileNameData.
        initData();
        initGame();

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSoundEffect is filled in by onResume, which runs before the user can press
                // anything.
                if (isSoundEffect) {
                    SoundPoolManager.getInstance().playSound(R.raw.click);
                }
                onBackPressed();
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial reuses the banner's ad request.
        interstitial = new InterstitialAd(GameActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    InterstitialAd mInterstitialAd;

    public void displayInterstitial() {
        // Only queries the load state; the interstitial is never shown.
        interstitial.isLoaded();
    }

    /**
     * Resets all per-play state, so it serves the first start, REPLAY and NEXTLEVEL. A previous
     * SoundManager is destroyed first so that only one background track plays.
     */
    public void initGame() {
        if (soundManager != null) {
            soundManager.destroy();
        }
        soundManager = new SoundManager(GameActivity.this);
        soundManager.loadBackgroundMusic(GAME_BG);
        soundManager.playBackgroundMusic(GAME_BG, 1.0f, true);

        Collections.shuffle(lstFileNameData, new Random(System.currentTimeMillis()));
        // Four seconds per word plus twenty. For example, 10 words give 60 seconds.
        totalTime = lstFileNameData.size() * 4 + 20;
        numberHeart = 3;
        lstAnswer = new ArrayList<>();
        currentIndex = 0;
        imgHeart3.setImageResource(R.drawable.icon_heart_selected);
        imgHeart2.setImageResource(R.drawable.icon_heart_selected);
        imgHeart1.setImageResource(R.drawable.icon_heart_selected);
        // The player's allowed tile range, with defaults of 2 and 12. Only tile counts inside
        // [min, max] are planned.
        int minQuest = Constant.getKeyInt(GameActivity.this, "MIN", 2);
        int maxQuest = Constant.getKeyInt(GameActivity.this, "MAX", 12);
        // Builds the difficulty curve: two 2-tile questions, then 2 to 4 questions each of 4, 6
        // and 9 tiles, then 12-tile questions for the rest. With 15 words, the defaults and random
        // counts of 3, 2 and 4, this gives 2,2,4,4,4,6,6,9,9,9,9 followed by four 12s.
        lstNumberQuest = new ArrayList<>();
        if (2 >= minQuest && 2 <= maxQuest) {
            lstNumberQuest.add(2);
            lstNumberQuest.add(2);
        }
        // nextInt(3) + 2 yields 2, 3 or 4.
        int num4Items = new Random().nextInt(3) + 2;
        if (4 >= minQuest && 4 <= maxQuest) {
            for (int i = 0; i < num4Items; i++) {
                lstNumberQuest.add(4);
            }
        }

        int num6Items = new Random().nextInt(3) + 2;
        if (6 >= minQuest && 6 <= maxQuest) {
            for (int i = 0; i < num6Items; i++) {
                lstNumberQuest.add(6);
            }
        }

        int num9Items = new Random().nextInt(3) + 2;
        if (9 >= minQuest && 9 <= maxQuest) {
            for (int i = 0; i < num9Items; i++) {
                lstNumberQuest.add(9);
            }
        }

        if (12 >= minQuest && 12 <= maxQuest) {
            // Pads the plan up to the word count. If the plan is already longer, NumberItems is
            // zero or negative and nothing is added.
            int NumberItems = lstFileNameData.size() - lstNumberQuest.size();
            for (int i = 0; i < NumberItems; i++) {
                lstNumberQuest.add(12);
            }
        }

        // When 12 lies outside the range, the questions still unplanned get maxQuest tiles.
        // Entries beyond the word count are not read, because initQuest stops at lstFileNameData's
        // size.
        int rest = lstFileNameData.size() - lstNumberQuest.size();
        for (int i = 0; i < rest; i++) {
            lstNumberQuest.add(maxQuest);
        }

        // The countdown and its label exist only in time-challenge mode.
        if (Constant.TIME_CHALLENGE) {
            txtTimeChallenger.setVisibility(View.VISIBLE);
            startTimer();
        } else {
            txtTimeChallenger.setVisibility(View.INVISIBLE);
        }
        initQuest();
    }

    /**
     * Builds the grid for question currentIndex, or ends the game with "WIN" once currentIndex has
     * reached the word count.
     */
    public void initQuest() {
        int heightContent = heightGrid;
        if (heightAds > 0) {
            heightContent = heightContent - heightAds;
        }
        if (currentIndex < lstFileNameData.size()) {
            isAnswerCorrect = false;
            int numberImg = lstNumberQuest.get(currentIndex);
            int gap = 0;
            // Percent of questions already done. For example, index 3 of 12 gives 25.
            customProgress.setProgress(currentIndex * 100 / lstFileNameData.size());
            int width, height;

            // 6 images lie in 3 rows of 2.
            int rowQuantity = getRowNumber(numberImg);
            // Cells split the width by columns and the grid height by rows, and the smaller side
            // is kept so tiles stay square. Tiles are then shrunk to 5/6 of that, with a gap of
            // 1/8 of a tile. For 6 tiles on a 1080-wide screen with a 1500 grid: 540 and 500 give
            // 500, the tile is 416 and the gap is 52.
            int columnQuantity = numberImg / rowQuantity;
            width = widthScreen / columnQuantity;
            height = heightContent / rowQuantity;
            if (width > height) {
                width = height;
            } else {
                height = width;
            }
            width = width * 5 / 6;
            height = width;
            gap = width / 8;

            // Distinct names for this grid, including the answer, in shuffled order.
            List<String> listBag = getLstQuiz(currentIndex, numberImg);
            rltContent.removeAllViews();
            // Centres the block of tiles. Continuing the example: startY = (1500 - 1248 - 104) / 2
            // = 74 and startX = (1080 - 832 - 52) / 2 = 98.
            int startY = (heightContent - (height * rowQuantity) - ((rowQuantity - 1) * gap)) / 2;
            int startX = (widthScreen - (width * columnQuantity) - ((columnQuantity - 1) * gap)) / 2;

            int x = 0, y = 0;
            if (lstImgView != null) {
                lstImgView.clear();
            }
            lstImgView = new ArrayList<RoundedImageView>();

            // The outer loop runs over columns, so lstImgView fills column by column, and listBag
            // entry i goes to the tile at that position.
            for (int i = 0; i < columnQuantity; i++) {
                for (int j = 0; j < rowQuantity; j++) {
                    y = startY + (j * height) + (j * gap);
                    x = startX + (i * width) + (i * gap);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                            height);
                    layoutParams.topMargin = y;
                    layoutParams.leftMargin = x;
                    final RoundedImageView iv = new RoundedImageView(GameActivity.this);
                    // Corner radius scales with tile width at 80/512, so a 512-pixel tile gets a
                    // radius of 80.
                    iv.setCornerRadius(width * 80 / 512.0f);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Tiles stay hidden until their zoom-in animation starts.
                    iv.setVisibility(View.INVISIBLE);
                    iv.setBmCorrect(bmCorrect);
                    iv.setBmWrong(bmWrong);

                    rltContent.addView(iv, layoutParams);
                    lstImgView.add(iv);
                    // Press and release are handled separately: DOWN marks the tile as pressed,
                    // and UP judges it only if it was marked.
                    iv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Tiles already judged wrong, and every tile once the question is
                                // solved, swallow the touch without reacting.
                                if (iv.isAnswerWrong() || isAnswerCorrect) {
                                    return true;
                                }

                                if (isSoundEffect) {
                                    SoundPoolManager.getInstance().playSound(R.raw.click);
                                }
                                // A second finger cannot press another tile while one tile is
                                // still held.
                                boolean isAnyTouched = false;
                                for (RoundedImageView img : lstImgView) {
                                    if (img.isTouch()) {
                                        isAnyTouched = true;
                                        break;
                                    }
                                }
                                if (!isAnyTouched) {
                                    iv.setTouch(true);
                                    iv.invalidate();
                                }
                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (iv.isTouch()) {
                                    iv.setTouch(false);
                                    // Compares the name set on the tile with the current answer.
                                    if (iv.getFileName().equals(lstFileNameData.get(currentIndex))) {

                                        // A correct answer is recorded with the answer's own image
                                        // path.
                                        String fileName = "assets://level/" + rootFolderData + "/" + lstFileNameData.get(currentIndex) + ".jpg";
                                        Answer answer = new Answer(lstFileNameData.get(currentIndex), fileName, true, rootFolderData);
                                        lstAnswer.add(answer);
                                        if (isSoundEffect) {
                                            SoundPoolManager.getInstance().playSound(R.raw.right_answer);
                                        }
                                        iv.setAnswerCorrect(true);
                                        iv.setAnswerWrong(false);
                                        isAnswerCorrect = true;
                                        // The 150 ms delay lets the correct overlay show before
                                        // the tiles zoom out and the next question is built.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                clickAnswer(lstImgView);
                                            }
                                        }, 150);
                                    } else {
                                        // A wrong answer is recorded with the tapped tile's image
                                        // but the current word, so the ending screen can pair the
                                        // two.
                                        String fileName = "assets://level/" + rootFolderData + "/" + iv.getFileName() + ".jpg";
                                        Answer answer = new Answer(lstFileNameData.get(currentIndex), fileName, false, rootFolderData);
                                        lstAnswer.add(answer);
                                        iv.setAnswerCorrect(false);
                                        iv.setAnswerWrong(true);
                                        // The tile stays marked wrong, so the check at the top
                                        // ignores further taps on it.
                                        wrongAnser();
                                    }
                                    iv.invalidate();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }

            // flags marks which zoom-in animations have ended. The count check is separate from
            // the one in clickAnswer.
            final int sizeImg = lstImgView.size();
            final int[] flags = new int[sizeImg];
            for (int i = 0; i < sizeImg; i++) {
                flags[i] = 0;
            }

            for (int i = 0; i < lstImgView.size(); i++) {
                String imgUrl = "assets://level/" + rootFolderData + "/" + listBag.get(i) + ".jpg";
                // The name set here is the one the touch handler compares against the answer.
                lstImgView.get(i).setFileName(listBag.get(i));
                ImageLoader.getInstance().displayImage(imgUrl, lstImgView.get(i), options,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {
                            }
                        });
            }
            // After 100 ms, every tile zooms in, and each one becomes visible as its own animation
            // starts.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < lstImgView.size(); i++) {
                        final int index = i;
                        YoYo.with(Techniques.ZoomIn)
                                .duration(DURATION)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        lstImgView.get(index).setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lstImgView.get(index).setVisibility(View.VISIBLE);
                                        flags[index] = 1;
                                        int count = 0;
                                        for (int i = 0; i < flags.length; i++) {
                                            if (flags[i] == 1) {
                                                count++;
                                            }
                                        }
                                        if (count == sizeImg) {
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).playOn(lstImgView.get(i));
                    }
                }
            }, 100);
            // Word audio still playing from the previous question is released and the flag cleared
            // first, because playFileName does nothing while isAudioPlaying is true.
            if (isAudioPlaying) {
                player.stop();
                player.release();
                player = null;
                isAudioPlaying = false;
                playFileName("level/" + rootFolderData + "/" + lstFileNameData.get(currentIndex) + ".mp3");
            } else {
                if (!isAudioPlaying) {
                    playFileName("level/" + rootFolderData + "/" + lstFileNameData.get(currentIndex) + ".mp3");
                }
            }
            // Shows the word with its first letter in upper case.
            txtQuest.setText(capitalizeFirstLetter(lstFileNameData.get(currentIndex)));
        } else {
            // All words are answered: the bar is filled, the countdown flag is set, and the ending
            // screen opens as a win.
            customProgress.setProgress(100);
            cancelTimer();
            openEndingGame("WIN");
        }
    }

    /**
     * In dev mode, a wrong tap moves on to the next question like a correct one and costs no
     * heart. Otherwise each wrong tap greys one heart, from heart3 down to heart1. The tap after
     * all three are grey ends the game with "END", so the fourth wrong tap ends it.
     */
    public void wrongAnser() {
        if (isSoundEffect) {
            SoundPoolManager.getInstance().playSound(R.raw.wrong_answer);
        }
        if (Constant.isDev) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickAnswer(lstImgView);
                }
            }, 150);
        } else {
            if (numberHeart > 0) {
                numberHeart--;
                if (numberHeart == 2) {
                    imgHeart3.setImageResource(R.drawable.icon_heart);
                }
                if (numberHeart == 1) {
                    imgHeart2.setImageResource(R.drawable.icon_heart);
                }
                if (numberHeart == 0) {
                    imgHeart1.setImageResource(R.drawable.icon_heart);
                }
            } else {
                openEndingGame("END");
            }
        }
    }

    /**
     * Returns number distinct names: the answer at index plus random distinct picks, shuffled. The
     * loop ends only once number distinct names exist, so number must not exceed lstFileNameData's
     * size.
     */
    public List<String> getLstQuiz(int index, int number) {
        List<String> listItem = new ArrayList<String>();
        listItem.add(lstFileNameData.get(index));
        while (listItem.size() < number) {
            Random rd = new Random(System.currentTimeMillis());
            int index_rd = rd.nextInt(lstFileNameData.size());
            boolean isDuplicate = false;
            for (String str : listItem) {
                if (str.equals(lstFileNameData.get(index_rd))) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                listItem.add(lstFileNameData.get(index_rd));
            }
        }
        Collections.shuffle(listItem, new Random(System.currentTimeMillis()));
        return listItem;
    }

    /**
     * Zooms every tile out. Each ended animation sets its flag, and when the count reaches sizeImg
     * - 1 the grid is cleared, currentIndex advances and initQuest builds the next question. With
     * 4 tiles, the third ended animation triggers this, and the fourth makes the count 4, so the
     * next question is built once.
     */
    public void clickAnswer(List<RoundedImageView> array) {
        final int sizeImg = array.size();
        final int[] flags = new int[sizeImg];
        for (int i = 0; i < sizeImg; i++) {
            flags[i] = 0;
        }

        for (int i = 0; i < array.size(); i++) {
            final int index = i;
            YoYo.with(Techniques.ZoomOut).duration(DURATION)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            flags[index] = 1;
                            int count = 0;
                            for (int i = 0; i < flags.length; i++) {
                                if (flags[i] == 1) {
                                    count++;
                                }
                            }
                            if (count == sizeImg - 1) {
                                rltContent.removeAllViews();
                                currentIndex++;

                                initQuest();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).playOn(array.get(i));
        }
    }

    // ham khoi tao du lieu cho game
    public void initData() {
        // Scans the folders under "level" for one whose name before the first '-' is "Level"
        // followed by levelIndex; for example, "Level3-Food" matches 3. A prefix that is not a
        // number throws, and the empty catch ends the scan. With no match, rootFolderData and
        // lstFileNameData keep their earlier values.
        String path = "level";
        String[] listFolder;
        try {
            listFolder = getAssets().list(path);
            if (listFolder != null && listFolder.length > 0) {
                for (int i = 0; i < listFolder.length; i++) {
                    int index = listFolder[i].indexOf("-");
                    if (index > 0) {
                        int levelId = Integer.parseInt(listFolder[i].substring(0, index).replace("Level",
                                ""));
                        if (levelId == levelIndex) {
                            rootFolderData = listFolder[i];
                            loadAllFile(path + "/" + listFolder[i]);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // doc tat ca cac file anh trong thu muc assets cua level
    public void loadAllFile(String path) {
        // Keeps only .jpg names, with the extension cut off. The matching mp3 is found later in
        // initQuest by the same base name.
        lstFileNameData = new ArrayList<String>();
        try {
            String[] fileName = getAssets().list(path);
            String title = "";
            // Derives the level title from the path. For example, "level/Level3-Food" becomes
            // "Food", which is stored under "lv3_title".
            title = path.replace("Level" + levelIndex, "").trim().replace("level/", "")
                    .replace("-", "").trim();
            Constant.setKeyString(getApplicationContext(), "lv" + levelIndex + "_title", title);
            for (int i = 0; i < fileName.length; i++) {
                String strFileName = fileName[i];
                if (strFileName.endsWith(".jpg")) {
                    lstFileNameData.add(strFileName.substring(0, strFileName.length() - 4));
                }
            }
        } catch (Exception ex) {
        }
    }

    // ham thiet lap thong so man hinh
    public void resizeUI() {
        // Sizes are scaled from a 640-pixel-wide design.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        heightScreen = displaymetrics.heightPixels;
        widthScreen = displaymetrics.widthPixels;

        // The action bar is 150/640 of the width. For example, 1080 gives 253.
        int heightActionBar = (int) (widthScreen * 150.0f / 640.0f);
        RelativeLayout.LayoutParams layoutParamsActionBar = (RelativeLayout.LayoutParams) rltActionBar
                .getLayoutParams();
        layoutParamsActionBar.height = heightActionBar;
        rltActionBar.setLayoutParams(layoutParamsActionBar);

        int heightActionBarContent = (int) (widthScreen * 128.0f / 640.0f);
        RelativeLayout.LayoutParams layoutParamsActionBarContent = (RelativeLayout.LayoutParams) rltActionBarContent
                .getLayoutParams();
        layoutParamsActionBarContent.height = heightActionBarContent;
        rltActionBarContent.setLayoutParams(layoutParamsActionBarContent);

        // The button is 4/10 of the action bar content. For example, 216 gives 86.
        int sizeButton = heightActionBarContent * 4 / 10;

        RelativeLayout.LayoutParams layoutParamsButton = (RelativeLayout.LayoutParams) btnHome
                .getLayoutParams();
        layoutParamsButton.width = sizeButton;
        layoutParamsButton.height = sizeButton;
        layoutParamsButton.leftMargin = sizeButton / 2;
        btnHome.setLayoutParams(layoutParamsButton);

        LinearLayout.LayoutParams layoutHeart1 = (LinearLayout.LayoutParams) imgHeart1
                .getLayoutParams();
        layoutHeart1.width = sizeButton;
        layoutHeart1.height = sizeButton;
        layoutHeart1.rightMargin = sizeButton / 10;

        imgHeart1.setLayoutParams(layoutHeart1);
        layoutHeart1.rightMargin = sizeButton / 10;
        imgHeart2.setLayoutParams(layoutHeart1);
        layoutHeart1.rightMargin = sizeButton / 5;
        imgHeart3.setLayoutParams(layoutHeart1);

        RelativeLayout.LayoutParams layoutProgress = (RelativeLayout.LayoutParams) rltProgress
                .getLayoutParams();
        layoutProgress.height = sizeButton / 2;
        // The progress bar width is twice what remains of half the screen after four button
        // widths. For example, (540 - 344) * 2 = 392.
        layoutProgress.width = (widthScreen / 2 - (sizeButton * 3) - sizeButton) * 2;

        rltProgress.setLayoutParams(layoutProgress);

        int heightQuest = (int) (widthScreen * 128.0f / 640.0f);
        RelativeLayout.LayoutParams layoutParamsQuestParent = (RelativeLayout.LayoutParams) rltQuestParent
                .getLayoutParams();
        layoutParamsQuestParent.height = heightQuest;
        layoutParamsQuestParent.width = widthScreen;
        rltQuestParent.setLayoutParams(layoutParamsQuestParent);

        RelativeLayout.LayoutParams layoutParamsQuest = (RelativeLayout.LayoutParams) rltQuest
                .getLayoutParams();
        // The question box takes 3/4 of the width and 4/6 of the question band's height.
        layoutParamsQuest.width = (int) (widthScreen * 3.0f / 4.0f);
        layoutParamsQuest.height = layoutParamsQuestParent.height * 4 / 6;
        rltQuest.setLayoutParams(layoutParamsQuest);

        RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) txtQuest
                .getLayoutParams();
        layoutParamsText.width = (int) (layoutParamsQuest.width * 514.0f / 525.0f);
        layoutParamsText.height = (int) (layoutParamsQuest.height * 85.0f / 100.0f);
        txtQuest.setLayoutParams(layoutParamsText);

        RelativeLayout.LayoutParams layoutParamsContent = (RelativeLayout.LayoutParams) rltContent
                .getLayoutParams();
        // The grid starts below the action bar and covers the lower quarter of the question band.
        layoutParamsContent.topMargin = heightActionBar + (heightQuest * 3 / 4);
        rltContent.setLayoutParams(layoutParamsContent);
        // Height left for the tile grid: the screen minus the action bar minus three quarters of
        // the question band.
        heightGrid = heightScreen - heightActionBar - (heightQuest * 3 / 4);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // tat nhac sound bg
        if (soundManager != null) {
            soundManager.onPause();
        }
        if (Constant.TIME_CHALLENGE) {
            pauseTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (soundManager != null) {
            soundManager.onResume();
        }
        // Settings may have changed while the activity was away, so the time-challenge and sound
        // switches are read again here.
        Constant.TIME_CHALLENGE = !Constant.getKeyBoolean(GameActivity.this, "isDisTime");
        // Resumes only a countdown that onPause paused. At first start, isPaused is false and
        // startTimer has already run.
        if (isPaused && Constant.TIME_CHALLENGE) {
            resumeTimer();
        }

        isSoundEffect = !Constant.getKeyBoolean(GameActivity.this, "is_swSound");
        isSoundBg = !Constant.getKeyBoolean(GameActivity.this, "is_swBgMusic");

        if (!isSoundBg) {
            if (soundManager != null) {
                soundManager.onPause(); // tat nhac sound bg
            }
        } else {
            if (soundManager != null) {
                soundManager.onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundManager != null) {
            soundManager.destroy();
        }
        if (player != null) {
            player.release();
            player = null;
        }

        cancelTimer();
    }

    /**
     * Records how the game ended for EndGame to pass on.
     */
    public void openEndingGame(String type) {
        endingType = type;

        EndGame();
    }

    /**
     * Opens EndingActivity with TYPE and the answer list. Request code 100 is what
     * onActivityResult checks for.
     */
    public void EndGame() {
        try {
            // The screen is captured now and written to a file on a background task while the
            // ending screen starts at once.
            new saveScrenShot().execute();
        } catch (Exception ex) {
        }
        Intent intent = new Intent(GameActivity.this, EndingActivity.class);
        intent.putExtra("TYPE", endingType);
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) lstAnswer);
        startActivityForResult(intent, 100);
    }

    /**
     * Upper-cases only the first character, so "haus" becomes "Haus". Null and empty strings come
     * back unchanged.
     */
    public String capitalizeFirstLetter(final String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Maps a tile count to its number of rows: 2→2, 4→2, 6→3, 9→3, 12→4. Any other count returns
     * 0.
     */
    public int getRowNumber(int totalSize) {
        if (totalSize == 2) {
            return 2;
        } else if (totalSize == 4) {
            return 2;
        } else if (totalSize == 6) {
            return 3;
        } else if (totalSize == 9) {
            return 3;
        } else if (totalSize == 12) {
            return 4;
        }
        return 0;
    }

    // ham khoi tao mediaplayer
    static MediaPlayer getMediaPlayer(Context context) {
        return new MediaPlayer();
    }


    /**
     * Releases any earlier player, then plays the asset at fileName. The completion listener
     * releases the player and clears isAudioPlaying. A missing or unreadable mp3 is printed and
     * the question carries on without sound.
     */
    public void playFileName(final String fileName) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        AssetFileDescriptor file;

        if (!isAudioPlaying) {
            try {
                file = getAssets().openFd(fileName);
                if (file != null) {

                    player = getMediaPlayer(this);

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            isAudioPlaying = false;
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                        }
                    });

                    player.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                            file.getLength());
                    // The descriptor has been handed to setDataSource, so the asset handle is
                    // closed before prepare.
                    file.close();
                    // prepare runs synchronously, so start can follow at once.
                    player.prepare();
                    player.start();
                    isAudioPlaying = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ending screen's choice: HOME closes the activity, REPLAY restarts the same level, and
     * NEXTLEVEL saves stars, unlocks the next level and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String type = data.getExtras().getString("TYPE");
            if (type.equals("HOME")) {
                finish();
            } else if (type.equals("REPLAY")) {
                initGame();
            } else if (type.equals("NEXTLEVEL")) {
                int star = Constant.getKeyInt(getApplicationContext(), "lv" + levelIndex + "_star");
                // Stars only go up. For example, a stored 1 and 3 hearts left save 3, while a
                // stored 3 stays 3.
                if (numberHeart > star) {
                    Constant.setKeyInt(getApplicationContext(), "lv" + levelIndex + "_star", numberHeart);
                }
                // levelIndex must be advanced before initData, so that initData looks up the next
                // level's folder.
                levelIndex++;
                Constant.setKeyBoolean(getApplicationContext(), "level" + levelIndex, true);
                Constant.setKeyInt(getApplicationContext(), "currentLevel", levelIndex);
                Constant.setKeyString(getApplicationContext(), "lv" + levelIndex + "_title", getNameLevel(levelIndex));
                initData();
                initGame();
            }
        }
    }

    /**
     * Counts totalTime seconds in one-second ticks and shows mm:ss; for example, 75 seconds shows
     * as 01:15. onFinish ends the game with "END".
     */
    public void startTimer() {
        isPaused = false;
        isCanceled = false;
        long time = totalTime * 1000;

        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling only sets a flag. The timer notices on its next tick and cancels
                // itself, so up to one second can pass first. Pausing cancels it at once.
                if (isPaused || isCanceled) {
                    isRunning = false;
                    cancel();
                    // Stopping the countdown also stops the background music.
                    soundManager.destroy();
                } else {
                    isRunning = true;
                    int seconds = (int) (millisUntilFinished / 1000);
                    // At the tick that reads 10 seconds left, the background track is swapped for
                    // the last-seconds loop.
                    if (seconds == 10) {
                        soundManager.destroy();
                        soundManager = new SoundManager(GameActivity.this);
                        soundManager.loadBackgroundMusic(LAST_SECOND);
                        soundManager.playBackgroundMusic(LAST_SECOND, 1.0f, true);
                    }
                    txtTimeChallenger.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                openEndingGame("END");
            }
        }.start();

    }

    /**
     * Cancels at once, and the flag tells onResume to restart the countdown from timeRemaining.
     */
    public void pauseTimer() {
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Starts a fresh countdown from the last remaining time. pauseTimer has already cancelled the
     * paused one.
     */
    public void resumeTimer() {
        isPaused = false;
        isCanceled = false;
        // Starts from the remaining time recorded at the last tick before the pause.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    isRunning = false;
                    cancel();
                    soundManager.destroy();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    if (seconds == 10) {
                        soundManager.destroy();
                        soundManager = new SoundManager(GameActivity.this);
                        soundManager.loadBackgroundMusic(LAST_SECOND);
                        soundManager.playBackgroundMusic(LAST_SECOND, 1.0f, true);
                    }
                    isRunning = true;
                    txtTimeChallenger.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                openEndingGame("END");
            }
        }.start();
    }

    /**
     * Both countdowns read this flag on their next tick. startTimer and resumeTimer clear it
     * again.
     */
    public void cancelTimer() {
        isCanceled = true;
    }

    /**
     * Writes a capture of the root view to the screenshot file without blocking the UI thread.
     */
    private class saveScrenShot extends AsyncTask<Void, Void, Void> {

        // The view hierarchy is drawn on the UI thread. Only the file is written in the background.
        @Override
        protected void onPreExecute() {
            screen.setDrawingCacheEnabled(true);
            bmScreen = screen.getDrawingCache();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            saveImage(bmScreen);
            return null;
        }
    }

    /**
     * Does the same capture and write, but synchronously on the calling thread.
     */
    public void saveScreenShot() {
        screen.setDrawingCacheEnabled(true);
        bmScreen = screen.getDrawingCache();
        saveImage(bmScreen);
    }

    /**
     * Replaces captured_file.png under ROOT_FOLDER in external storage, creating the folder if
     * needed. PNG is lossless, so the quality value 100 does not change the output. Write errors
     * are printed.
     */
    protected void saveImage(Bitmap bmImage) {
        File dir = new File(rootDir + "/" + ROOT_FOLDER + "/captured_file.png");
        if (dir.exists())
            dir.delete();
        dir.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(dir);
            bmImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the same folder scan as initData, but only derives the title of newLevel's folder. It
     * returns "" when no folder matches or the scan throws.
     */
    public String getNameLevel(int newLevel) {
        String title = "";
        String pathMain = "level";
        String[] listFolder;
        try {
            listFolder = getAssets().list(pathMain);
            if (listFolder != null && listFolder.length > 0) {
                for (int i = 0; i < listFolder.length; i++) {
                    int index = listFolder[i].indexOf("-");
                    if (index > 0) {
                        String temp = listFolder[i].substring(0, index);
                        temp = temp.replace("Level", "");
                        int levelId = Integer.parseInt(temp);
                        if (levelId == newLevel) {
                            title = listFolder[i].replace("Level" + newLevel, "").trim().replace("level/", "").replace("-", "").trim();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return title;
    }
}
