/*
 * Runs a lie-detector game screen that reads the front camera and microphone, waits for a face and
 * a fixed delay, plays an analysis countdown, then shows a true or lie verdict. onResume starts a
 * round through startNewDetecting. The detect timer and the face trackers each set one flag and
 * call checkAbleStartAnalyze, which starts analysis only once both flags are set while the status
 * is DETECTING. Analysis ends in showAnalyzeResult, whose result dialog leads to a rating prompt,
 * an interstitial ad or a direct restart, and from there back to startNewDetecting. The volume
 * keys can force the verdict, and face data from the trackers picks the on-screen texts.
 */
package com.valdador.liedetector.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anand.brose.graphviewlibrary.GraphView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.facetracker.FaceGraphic;
import com.google.android.gms.vision.face.facetracker.ui.camera.CameraSourcePreview;
import com.google.android.gms.vision.face.facetracker.ui.camera.GraphicOverlay;
import com.valdador.liedetector.R;
import com.valdador.liedetector.constants.Constants;
import com.valdador.liedetector.dialogs.ResultDialog;
import com.valdador.liedetector.enums.EDetectStatus;
import com.valdador.liedetector.enums.ETellResult;
import com.valdador.liedetector.models.VoiceRecorder;
import com.valdador.liedetector.objects.DSettingsRead;
import com.valdador.liedetector.utils.AppUtils;
import com.valdador.liedetector.utils.SharedPrefUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

/**
 * All round state lives in fields here, shared by the timers, the key handler, the face trackers
 * and the ad and dialog callbacks.
 */
public class MainActivity extends BaseActivity {

    //region Variables
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Request codes let onRequestPermissionsResult tell a camera answer from a microphone answer;
     * any other code goes to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 95959;
    private static final int RC_HANDLE_RECAUDIO_PERM = 95960;
    /**
     * onActivityResult reloads settings only when this code comes back with RESULT_OK, so a
     * cancelled settings screen keeps the old values.
     */
    private static final int REQCODE_ACTIVITY_SETTINGS = 10001;
    /**
     * The sticker timer picks one of these 13 names at random and stores it under
     * "stickerFileName" in mObjStickerPaint.
     */
    private static final String[] ARR_STICKER_NAMES = new String[]{
            "glass_0", "glass_1", "glass_2", "glass_3", "glass_4", "glass_5", "glass_6", "glass_7",
            "mustache_0", "mustache_1",
            "faceart_0", "faceart_1",
            "dognose_0"
    };

    // AdMob Interstitial
    private InterstitialAd mInterstitialAd;
    /**
     * Stays null until camera permission is granted, and becomes null again if starting the
     * preview throws; only createCameraSource assigns it.
     */
    private CameraSource mCameraSource = null;

    /**
     * Holds the prediction-text switch, the sticker switch and the text lists that the analyze
     * timer picks from.
     */
    private DSettingsRead mDSettingsRead;
    //endregion

    //region Detect Status Variables
    private EDetectStatus mCurrentStatus = EDetectStatus.UNKNOWN;
    /**
     * Set by the first face update of a round; analysis needs both this and
     * mBReachedMaxTimeDetect.
     */
    private boolean mBDetectedFace = false;
    /**
     * Set only when mCountTimerDetect finishes, so analysis never starts before
     * MAX_MILLITIME_DETECT has passed, however early a face appears.
     */
    private boolean mBReachedMaxTimeDetect = false;
    /**
     * Forced by the volume keys, otherwise chosen at random when the result is shown; reset to
     * UNKNOWN at round start and on stop.
     */
    private ETellResult mTellResult = ETellResult.UNKNOWN;

    /**
     * The latest Face handed to any tracker's onUpdate; the prediction timer reads its eye and
     * smile probabilities, and nothing clears it between rounds.
     */
    private Face mRandomLastFaceEvaluate = null;
    //endregion

    //region UI References
    TextView tv_content;
    ImageView iv_light_true;
    ImageView iv_light_false;
    GraphView m_graph;
    FrameLayout mFLayoutText;
    FrameLayout mFLayoutLamp;
    CameraSourcePreview mCameraPreview;
    GraphicOverlay mGraphicOverlay;
    //endregion

    //region Handler & CountDowns
    private Handler m_handler;
    /**
     * Null unless microphone permission is granted; onPause, onResume and onDestroy skip it when
     * null.
     */
    private VoiceRecorder m_recorder;

    /**
     * Single-shot wait before analysis; its tick interval equals its length, so only onFinish does
     * work.
     */
    private CountDownTimer mCountTimerDetect;
    /**
     * Used when settings enable prediction text; it changes the text on its ticks and sticker
     * state before giving the result.
     */
    private CountDownTimer mCountTimerAnalyzeWithPredicText;
    /**
     * Used when prediction text is off; it simply waits one analyze interval before the result.
     */
    private CountDownTimer mCountTimerSimpleAnalyze;
    /**
     * Started from the prediction timer's ticks to decide and pick a sticker for the face overlay.
     */
    private CountDownTimer mCountTimerSticker;
    //endregion

    private int mPlayedNumber = 0;
    /**
     * Non-null only while a sticker is active; other code reads it through getObjPaintSticker.
     */
    private JSONObject mObjStickerPaint = null;

    //region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(Constants.LOG_TAG, "called onCreate");

        super.onCreate(savedInstanceState);

        // Keeps the display awake while the camera round runs with no touch input.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        tv_content = findViewById(R.id.tv_content);
        m_graph = findViewById(R.id.graph_view);
        iv_light_false = findViewById(R.id.iv_light_false);
        iv_light_true = findViewById(R.id.iv_light_true);

        mCameraPreview = findViewById(R.id.camera_review);
        mGraphicOverlay = findViewById(R.id.face_overlay);

        mFLayoutText = findViewById(R.id.flayout_text);
        mFLayoutLamp = findViewById(R.id.flayout_lamp);

        findViewById(R.id.fl_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onClickPrefShare();
            }
        });
        findViewById(R.id.fl_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onClickSettings();
            }
        });

        // Finish the app when the back key is pressed
        this.setFinishAppWhenPressedBackKey(true);

        // Create Camera Source
        int nRCCameraPerm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        // The camera request comes first; the microphone request is chained from the camera result
        // when both are missing.
        if (nRCCameraPerm == PackageManager.PERMISSION_GRANTED)
            createCameraSource();
        else
            requestCameraPermission();

        // Create Audio Recoder. Only one permission request may be pending, so while the camera is
        // being asked for, the microphone is asked for after its result.
        int nRCRecAudioPerm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        if (nRCRecAudioPerm == PackageManager.PERMISSION_GRANTED)
            createAudioRecoder();
        else if (nRCCameraPerm == PackageManager.PERMISSION_GRANTED)
            requestRecAudioPermission();

        // Defaults are saved first, so the read on the next line finds every setting present.
        SharedPrefUtils.initSavePrefAppSettings(this);
        mDSettingsRead = SharedPrefUtils.readPrefAppSettings(this);

        m_handler = new Handler();

        // Both arguments are the same length, so there is no meaningful tick; onFinish marks the
        // time flag and may start analysis if a face was already seen.
        mCountTimerDetect = new CountDownTimer(Constants.MAX_MILLITIME_DETECT, Constants.MAX_MILLITIME_DETECT) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                Log.i(Constants.LOG_TAG, "mCountTimerDetect:finish()");
                mBReachedMaxTimeDetect = true;
                checkAbleStartAnalyze();
            }
        };

        // Ticks every INTERVAL_MILLITIME_ANALYZE over MAX_MILLITIME_ANALYZE; ticks with more than
        // 6000 ms left do nothing, so texts appear only in the last six seconds.
        mCountTimerAnalyzeWithPredicText = new CountDownTimer(Constants.MAX_MILLITIME_ANALYZE, Constants.INTERVAL_MILLITIME_ANALYZE) {
            // Per-timer flag so the eye check runs on just the first eligible tick of a run; later
            // ticks go straight to the smile check.
            boolean bShownSquintStatement = false;

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(Constants.LOG_TAG, String.format("mCountTimerAnalyzeWithPredicText : onTick() - %d", millisUntilFinished));

                // A run cut short by cancel skips onFinish, so the first tick arms the eye check again.
                if (millisUntilFinished > 6000)
                    bShownSquintStatement = false;

                // Also waits until at least one face update has arrived, since every branch below
                // reads mRandomLastFaceEvaluate.
                if (millisUntilFinished > 6000 || mRandomLastFaceEvaluate == null) {
                    return;
                }

                ArrayList<String> arrPredicText = null;

                if (!bShownSquintStatement) {
                    bShownSquintStatement = true;
                    float fLeftEyeOpenProb = mRandomLastFaceEvaluate.getIsLeftEyeOpenProbability();
                    float fRightEyeOpenProb = mRandomLastFaceEvaluate.getIsRightEyeOpenProbability();
                    // Either eye alone under the threshold is enough to count as squinting;
                    // otherwise arrPredicText stays null and the smile check runs.
                    if (fLeftEyeOpenProb < Constants.SQUINT_EYE_THRETHOLD || fRightEyeOpenProb < Constants.SQUINT_EYE_THRETHOLD) {
                        arrPredicText = mDSettingsRead.arrPredicTextSquint;
                    }
                }

                // Smile probability picks one of three lists: at or above FACE_SMILE_THRETHOLD
                // gives smile texts, at or below FACE_BAD_THRETHOLD gives bad-mood texts, and
                // anything between gives expressionless texts.
                if (arrPredicText == null) {
                    double dSmileProb = mRandomLastFaceEvaluate.getIsSmilingProbability();
                    if (dSmileProb >= Constants.FACE_SMILE_THRETHOLD) {
                        arrPredicText = mDSettingsRead.arrPredicTextSmile;
                    } else if (dSmileProb <= Constants.FACE_BAD_THRETHOLD) {
                        arrPredicText = mDSettingsRead.arrPredicTextBadmood;
                    } else {
                        arrPredicText = mDSettingsRead.arrPredicTextExpressionless;
                    }
                }

                if (arrPredicText != null) {
                    Random rand = new Random();
                    // The modulo folds 0..1000 into a list index; with 4 texts a draw of 998 gives
                    // index 2. Each list must hold at least one entry, because a modulo by zero
                    // throws ArithmeticException.
                    int rand_i = rand.nextInt(1001) % arrPredicText.size();

                    tv_content.setText(arrPredicText.get(rand_i));
                }

                // Sticker timer is started only on ticks with 3000 to 6000 ms left, and only when
                // the sticker setting is on.
                if (mDSettingsRead.bUseSticker && millisUntilFinished > 3000 && millisUntilFinished <= 6000) {
                    mCountTimerSticker.start();
                }
            }

            @Override
            public void onFinish() {
                Log.i(Constants.LOG_TAG, "mCountTimerAnalyzeWithPredicText:finish()");
                // The result is shown only when the full countdown runs out; a cancel from
                // stopDetectAnalyze skips this call.
                showAnalyzeResult();

                // Reset Local Variables
                bShownSquintStatement = false;
            }
        };

        // One interval long with an equal tick, so it is a plain delay before showAnalyzeResult.
        mCountTimerSimpleAnalyze = new CountDownTimer(Constants.INTERVAL_MILLITIME_ANALYZE, Constants.INTERVAL_MILLITIME_ANALYZE) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(Constants.LOG_TAG, String.format("mCountTimerSimpleAnalyze : onTick() - %d", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                Log.i(Constants.LOG_TAG, "mCountTimerSimpleAnalyze:finish()");
                showAnalyzeResult();
            }
        };

        // Runs for one analyze interval, ticking every INTERVAL_MILLITIME_ETMOTIC; the two flags
        // carry the show-or-not decision across its ticks.
        mCountTimerSticker = new CountDownTimer(Constants.INTERVAL_MILLITIME_ANALYZE, Constants.INTERVAL_MILLITIME_ETMOTIC) {
            boolean bDecidedActiveSticker = false;
            boolean bActivateStickerStatus = false;

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(Constants.LOG_TAG, "mCountTimerSticker:onTick()");
                // The decision is made once per run, on the first tick; a draw whose value mod 100
                // is at most SHOW_STICKER_RATIO turns the sticker on.
                if (!bDecidedActiveSticker) {
                    Random rand = new Random();
                    int rand_i = rand.nextInt(1001) % 100;
                    bActivateStickerStatus = rand_i <= Constants.SHOW_STICKER_RATIO;
                    bDecidedActiveSticker = true;
                }

                // When the decision was no, every tick returns here and mObjStickerPaint stays
                // null for the whole run.
                if (!bDecidedActiveSticker || !bActivateStickerStatus)
                    return;

                try {
                    // A sticker is picked only when none is set, so later ticks keep the same
                    // sticker for the rest of the run.
                    if (mObjStickerPaint == null) {
                        mObjStickerPaint = new JSONObject();

                        Random rand = new Random();
                        int rand_i = rand.nextInt(1001) % ARR_STICKER_NAMES.length;
                        mObjStickerPaint.put("stickerFileName", ARR_STICKER_NAMES[rand_i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed JSON build leaves no sticker rather than a half-filled object.
                    mObjStickerPaint = null;
                }
            }

            @Override
            public void onFinish() {
                Log.i(Constants.LOG_TAG, "mCountTimerSticker:finish()");

                // Reset Local Variables
                bDecidedActiveSticker = false;
                bActivateStickerStatus = false;

                mObjStickerPaint = null;
            }
        };

        // Starts the ads SDK and the first interstitial load, so an ad may be ready by the end of
        // the first round.
        this.initAdmob();

        //Setting CameraPreview Height 4:3.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        double heightMultiplier = 4.0 / 3.0;
        // The preview takes a 4:3 height from the screen width; on a 1080x1920 screen 1080*4/3 is
        // 1440, and 1920-1440+70+100-90 gives 560.
        int top_padding = height - (int) (width * heightMultiplier) + 70 + 100 - 90;
        // Only half of that space becomes the top margin, 280 px in the example above.
        AppUtils.setViewGroupMargins(mCameraPreview, 0, top_padding / 2, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Recording stops while the screen is paused and restarts in onResume.
        if (m_recorder != null && m_recorder.isRecording())
            m_recorder.stopRecording();

        // The preview stops first and then the round is cancelled, so no face update can mark a
        // round that is being torn down.
        mCameraPreview.stop();
        // Leaves mCurrentStatus as it was; onResume sets it again through startNewDetecting.
        stopDetectAnalyze();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The recorder starts only if it exists and is idle; startPlotting draws its input on the
        // graph view.
        if (m_recorder != null && !m_recorder.isRecording()) {
            m_recorder.startRecording();
            m_recorder.startPlotting(m_graph);
        }

        // Action for Camera
        startCameraSource();

        // Start Detecting.
        startNewDetecting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The recorder and camera are released only at destroy, because onPause merely stops them
        // for reuse.
        if(m_recorder != null)
            m_recorder.release();

        if(mCameraSource != null)
            mCameraSource.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed on press and on release, so the system volume never
        // changes on this screen.
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    // Volume-down marks LIE when pressed, while volume-up below marks TRUTH only
                    // when released; the last key used before the result wins.
                    mTellResult = ETellResult.LIE;
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    mTellResult = ETellResult.TRUTH;
                }
                return true;
            default:
                // Every other key keeps the default handling, including back, which BaseActivity
                // was told to treat as finishing the app.
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQCODE_ACTIVITY_SETTINGS && resultCode == RESULT_OK) {
            // The new settings take effect from the next analysis, since the timers read
            // mDSettingsRead when they tick or start.
            mDSettingsRead = SharedPrefUtils.readPrefAppSettings(this);
        }
    }
    //endregion

    //region Class Custom Methods
    public JSONObject getObjPaintSticker() {
        // Non-null only between a positive sticker decision and the end of that sticker run.
        return mObjStickerPaint;
    }

    public void startNewDetecting() {
        Log.i(Constants.LOG_TAG, "startNewDetecting()");

        // Resetting both flags means a face seen in the last round cannot start this round's
        // analysis early.
        mCurrentStatus = EDetectStatus.DETECTING;
        mBDetectedFace = false;
        mBReachedMaxTimeDetect = false;
        mTellResult = ETellResult.UNKNOWN;

        mObjStickerPaint = null;

        // Restarting the detect timer begins the fixed wait; the face flag is set separately by
        // the trackers.
        mCountTimerDetect.start();
        tv_content.setText(R.string.main_content);
        iv_light_true.setBackgroundResource(R.drawable.light_grey);
        iv_light_false.setBackgroundResource(R.drawable.light_grey);
    }

    public void markDetectedFace() {
        // Only the first face update of a round runs the check; the trackers call this on every
        // update.
        if (mBDetectedFace)
            return;

        mBDetectedFace = true;
        checkAbleStartAnalyze();
    }

    public void checkAbleStartAnalyze() {
        Log.i(Constants.LOG_TAG, "checkAbleStartAnalyze()");

        // Check if analyze will start or not.
        if (!mBDetectedFace || !mBReachedMaxTimeDetect) {
            return;
        }

        // Guards against a second start, for example when the timer finishes after analysis
        // already began from the face path.
        if (mCurrentStatus != EDetectStatus.DETECTING)
            return;

        // Reached only once per round, when both flags are set and the status is still DETECTING.
        startAnalyze();
    }

    public void startAnalyze() {
        Log.i(Constants.LOG_TAG, "startAnalyze()");

        // Changing the status first blocks later checkAbleStartAnalyze calls from starting
        // analysis again.
        mCurrentStatus = EDetectStatus.ANALYZING;

        // Chooses the timer by the current setting; both end in showAnalyzeResult.
        if (mDSettingsRead.bShowPredicText)
            mCountTimerAnalyzeWithPredicText.start();
        else
            mCountTimerSimpleAnalyze.start();

        tv_content.setText(R.string.run_content);
    }

    public void showAnalyzeResult() {
        Log.i(Constants.LOG_TAG, "showAnalyzeResult()");

        // The verdict appears 500 ms after the countdown ends; the volume keys can still change
        // mTellResult during that delay.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Create a random result if none was set by the volume keys.
                if (mTellResult == ETellResult.UNKNOWN) {
                    Random rand = new Random();
                    // A random verdict is drawn only when no key forced one; values 0..39 mean
                    // LIE, which covers 401 of 1001 outcomes, about 40%.
                    int rand_i = rand.nextInt(1001) % 100;
                    mTellResult = rand_i < 40 ? ETellResult.LIE : ETellResult.TRUTH;
                }

                // The lit lamp is kept so the dialog callback can turn the same lamp grey again.
                View activeLight = mTellResult == ETellResult.LIE ? iv_light_false : iv_light_true;

                if (mTellResult == ETellResult.LIE) {
                    iv_light_false.setBackgroundResource(R.drawable.light_red);
                    tv_content.setTextColor(MainActivity.this.getResources().getColor(R.color.red));
                    tv_content.setText(R.string.lie_result);
                } else {
                    iv_light_true.setBackgroundResource(R.drawable.light_green);
                    tv_content.setTextColor(MainActivity.this.getResources().getColor(R.color.green));
                    tv_content.setText(R.string.true_result);
                }

                // The same blinking animation runs on both the lamp and the verdict text.
                Context mContext = MainActivity.this.getApplicationContext();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.blinking_animation);
                activeLight.startAnimation(animation);
                tv_content.startAnimation(animation);

                // send runs when the player closes the result dialog; it resets the lamp and text
                // and then moves on to the next round.
                ResultDialog mResultDialog = new ResultDialog(MainActivity.this, mTellResult, new ResultDialog.ResultDialogListner() {
                    @Override
                    public void send() {
                        activeLight.setBackgroundResource(R.drawable.light_grey);
                        tv_content.setTextColor(MainActivity.this.getResources().getColor(R.color.light_blue));
                        tv_content.setText(R.string.main_content);

                        mPlayedNumber++;
                        // Only the fifth finished play triggers the rating prompt, and only if the
                        // app is not marked as rated; every other play goes to the ad path.
                        if (mPlayedNumber == 5 && !SharedPrefUtils.readPrefRatedAppStatus(MainActivity.this)) {
                            showDialogRateApp();
                        } else {
                            showAdsInterstitial();    // For AdMob
                        }
                    }
                });
                mResultDialog.show();
            }
        }, 500);
    }

    /**
     * Clears the round flags, the forced verdict and the sticker, and cancels every timer so none
     * of their onFinish callbacks runs.
     */
    public void stopDetectAnalyze() {
        mBDetectedFace = false;
        mBReachedMaxTimeDetect = false;
        mTellResult = ETellResult.UNKNOWN;

        // Cancelled timers skip onFinish, so a cancelled analysis shows no result.
        mCountTimerDetect.cancel();
        mCountTimerAnalyzeWithPredicText.cancel();
        mCountTimerSimpleAnalyze.cancel();
        mCountTimerSticker.cancel();
        mObjStickerPaint = null;

        tv_content.setText(R.string.main_content);
    }
    //endregion

    //region Permission Requests for Audio and Camera
    private void requestRecAudioPermission() {
        Log.w(Constants.LOG_TAG, "Microphone permission is not granted. Requesting permission");

        final String[] permissions = new String[]{android.Manifest.permission.RECORD_AUDIO};

        // When Android says a rationale is due, the request waits until the player dismisses this
        // explanation dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();
            dialog.setTitle("Warning");
            dialog.setMessage(getString(R.string.permission_microphone_rationale));
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, RC_HANDLE_RECAUDIO_PERM);
                        }
                    });
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_RECAUDIO_PERM);
        }
    }

    private void createAudioRecoder() {
        // The recorder is only fetched here; recording starts in onResume.
        m_recorder = VoiceRecorder.getInstance();
    }

    private void requestCameraPermission() {
        Log.w(Constants.LOG_TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{android.Manifest.permission.CAMERA};

        // Same flow as the microphone request, with the camera rationale text.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final AlertDialog dialog = builder.create();
            dialog.setTitle("Warning");
            dialog.setMessage(getString(R.string.permission_camera_rationale));
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, RC_HANDLE_CAMERA_PERM);
                        }
                    });
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
        }
    }

    /**
     * Creates the front camera source with a face detector attached.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        // All classifications are turned on because the prediction timer needs the eye-open and
        // smile probabilities.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // MultiProcessor asks the factory for one tracker per tracked face, so each face gets its
        // own graphic.
        detector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory())
                        .build());

        // The camera source is built even when the detector is not operational; only a warning is
        // logged.
        if (!detector.isOperational()) {
            // isOperational() tells whether the native library needed for detection is
            // currently available.
            Log.w(Constants.LOG_TAG, "Face detector dependencies are not yet available.");
        }

        // Requests a 640x480 preview from the front camera at 30 fps; the preview margin in
        // onCreate assumes this 4:3 shape.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30.0f)
                .build();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // When Play services is unavailable the error dialog is shown, but the code still goes on
        // and tries to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // Skipped when permission was never granted or an earlier start failed, so the
                // round can still run its timers with no face.
                mCameraPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(Constants.LOG_TAG, "Unable to start camera source.", e);
                // After a failed start the source is released and nulled, and later resumes skip
                // the camera until createCameraSource runs again.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_HANDLE_CAMERA_PERM) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(Constants.LOG_TAG, "Camera permission granted - initialize the camera source");
                // we have permission, so create the camerasource
                createCameraSource();
                // The microphone request waits for this point so two permission requests are never
                // open at once.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    requestRecAudioPermission();
                return;
            }

            Log.e(Constants.LOG_TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            // Without the camera the screen cannot play, so dismissing this dialog finishes the
            // activity.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Face Tracker sample")
                    .setMessage(R.string.no_camera_permission)
                    .setPositiveButton(R.string.ok, listener)
                    .show();
        } else if (requestCode == RC_HANDLE_RECAUDIO_PERM) {
            // Same grant check as for the camera; on denial the activity also finishes after the
            // dialog.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(Constants.LOG_TAG, "Record Audio permission granted - create audio recorder.");
                // we have permission, so create the audio recorder
                createAudioRecoder();
                return;
            }

            Log.e(Constants.LOG_TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Face Tracker sample")
                    .setMessage(R.string.no_microphone_permission)
                    .setPositiveButton(R.string.ok, listener)
                    .show();
        } else {
            // Any other request code goes to the superclass unchanged.
            Log.i(Constants.LOG_TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            // Every tracker draws on the same shared overlay.
            return new GraphicFaceTracker(mGraphicOverlay);
        }
    }

    /**
     * Face tracker for each detected individual. This maintains a face graphic within the app's
     * associated face overlay.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        /**
         * The shared overlay the graphic is added to and removed from.
         */
        private GraphicOverlay mOverlay;
        private FaceGraphic mFaceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {
            mOverlay = overlay;
            // The graphic gets the activity, which lets it read the current sticker through
            // getObjPaintSticker.
            mFaceGraphic = new FaceGraphic(overlay, MainActivity.this);
        }

        /**
         * Start tracking the detected face instance within the face overlay.
         */
        @Override
        public void onNewItem(int faceId, Face item) {
            // The id is stored in the graphic; it is not added to the overlay until the first
            // update.
            mFaceGraphic.setId(faceId);
        }

        /**
         * Update the position/characteristics of the face within the overlay.
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // The graphic is added again on each update because onMissing removes it when a frame
            // loses the face.
            mOverlay.add(mFaceGraphic);
            mFaceGraphic.updateFace(face);
            // Feeds the predicted-text timer and marks the round as having seen a face. Updates
            // come on the detector's thread, so the round is marked on the UI thread.
            mRandomLastFaceEvaluate = face;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.markDetectedFace(); // For Face Detecting
                }
            });
        }

        /**
         * Hide the graphic when the corresponding face was not detected.  This can happen for
         * intermediate frames temporarily (e.g., if the face was momentarily blocked from
         * view).
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // Only hides the graphic; the round's face flag stays set once marked.
            mOverlay.remove(mFaceGraphic);
        }

        /**
         * Called when the face is assumed to be gone for good. Remove the graphic annotation from
         * the overlay.
         */
        @Override
        public void onDone() {
            // Same removal as onMissing; the tracker is not reused after this.
            mOverlay.remove(mFaceGraphic);
        }
    }

    //endregion

    //region AdMob Events
    public void initAdmob() {
        Log.i(Constants.LOG_TAG, "initAdmob()");

        // Mobile Ads SDK initialization
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(Constants.LOG_TAG, "onInitializationComplete()");
            }
        });

        // Interstitial AD initialization
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener logs load results and, on close, loads the next ad and restarts the round.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(Constants.LOG_TAG, "onAdInterstitialLoaded()");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(Constants.LOG_TAG, "onAdInterstitialFailedToLoad() : " + loadAdError.toString());
            }
            @Override
            public void onAdClosed() { // Called when then ads is closed.
                Log.i(Constants.LOG_TAG, "onAdInterstitialClosed()");

                // Preloads the next ad before the next round, so a later showAdsInterstitial may
                // find one ready.
                loadAdsInterstitial();
                startNewDetecting();
            }
        });

        // The first load is requested when the activity is created.
        loadAdsInterstitial();
    }

    public void loadAdsInterstitial() {
        // A new request is made only when no ad is loading or loaded, so repeated calls do not
        // stack requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void showAdsInterstitial() {
        Random rand = new Random();
        // A SHOW_ADS_RATIO of 30 covers 311 of 1001 outcomes, about 31%. Every path still ends in
        // startNewDetecting, here or from onAdClosed.
        int rand_i = rand.nextInt(1001) % 100;
        // When the draw misses, the round restarts at once with no ad.
        if (rand_i <= Constants.SHOW_ADS_RATIO) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When no ad is ready the round restarts at once and another load is
                    // requested; when one is shown, the restart waits for onAdClosed.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.i(Constants.LOG_TAG, "AdInsterstitial did not load");

                        loadAdsInterstitial();
                        startNewDetecting();
                    }
                }
            });
        } else {
            startNewDetecting();
        }
    }
    //endregion

    //region Other Events
    public void showDialogRateApp() {
        // The dialog cannot be cancelled by back or by touching outside, so one of the two buttons
        // must be used, and each starts a new round.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.rate_us))
                .setMessage(getString(R.string.rate_app_description))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.rate_us), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        directToGoogleMarket();
                        // The rated flag is saved even if no store app could open, so the prompt
                        // does not come back.
                        SharedPrefUtils.savePrefRatedAppStatus(MainActivity.this);
                        startNewDetecting();
                        di.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        startNewDetecting();
                        di.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void directToGoogleMarket() {
        // A market: URI for this package, handled by an installed store app.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(Constants.LOG_TAG, "launchMarket -> ex : " + e.getMessage());
        }
    }
    //endregion

    //region Click Events
    public void onClickPrefShare() {
        Log.i(Constants.LOG_TAG, "onClickPrefShare");
        String strTitle = getString(R.string.share_via);
        String strSubject = getString(R.string.share_app);
        // The shared text is the fixed LINK_SHARE_APP value from Constants.
        String strBody = Constants.LINK_SHARE_APP;

        shareSocial(strTitle, strSubject, strBody);
    }

    public void shareSocial(String sTitle, String sSubject, String sBody) {
        // A plain-text send intent, wrapped in a chooser titled sTitle so the player picks the
        // target app.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sSubject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sBody);
        startActivity(Intent.createChooser(sharingIntent, sTitle));
    }

    public void onClickSettings() {
        Log.i(Constants.LOG_TAG, "onClickSettings");

        Intent intentSettings = new Intent(this, SettingsActivity.class);
        // Started for a result so onActivityResult can reload settings when the settings screen
        // returns RESULT_OK.
        startActivityForResult(intentSettings, REQCODE_ACTIVITY_SETTINGS);
    }
    //endregion
}
