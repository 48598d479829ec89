/*
 * Renders a four-lane loop recorder view on a SurfaceView, where each quarter of the height is one
 * loop lane. Every frame composites a stack of full-size layer bitmaps onto the surface:
 * background, beat markup, per-lane end lines, play head and per-lane note rectangles.
 * MainActivity drives the view through the MainDelegat callbacks, which set the recording and
 * playing flags, store each lane's end time and collect note press/release events in masNote. The
 * frame loop turns the shared timer's milliseconds into x positions on a scale of
 * timeOfMarkedLength milliseconds per full width. That scale starts at one bar and doubles
 * whenever recording runs past it, after which markup, lane lines and notes are all redrawn.
 * Frames start only after surfaceChanged has sized the layers and a 500 ms Timer has posted the
 * first 20 ms Handler frame.
 */
package com.lanvetor.LoopPianoMelodyMaker.GraphicalDisplayFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.lanvetor.LoopPianoMelodyMaker.Activity.MainActivity;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.AdjustmentNoteValue;
import com.lanvetor.LoopPianoMelodyMaker.MidiEngine.MyPlayer.TimerMillsec;
import com.lanvetor.LoopPianoMelodyMaker.R;
import com.lanvetor.LoopPianoMelodyMaker.Share.ShareCurrentSettings;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the state shared by the delegate callbacks and the inner DrawThread. The layer bitmaps and
 * paints, however, are static and are shared by every instance.
 */
public class GraphicalDisplayMidi {
    /**
     * Index 0–3 of the lane being recorded or shown, or -1 when there is none; reckOne does
     * nothing at -1, and clearLoopLine matches no case.
     */
    int activeLoop = -1;
    public DrawThread drawThread;
    Handler handler;
    Timer timer;
    /**
     * Frame loop: it draws one frame by calling DrawThread.run() directly on the main looper, then
     * reposts itself, giving at most one frame per 20 ms (about 50 per second). surfaceDestroyed
     * removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            drawThread.run();

            handler.postDelayed(runnable, 20);

        }
    };

    /**
     * surfaceCreated does nothing; all setup waits for the size delivered to surfaceChanged.
     */
    SurfaceHolder.Callback sc = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Layout sizes must be set before the DrawThread is built, because its first
            // construction allocates the layer bitmaps at cWidht × cHight.
            initData(width, height);

            drawThread = new DrawThread(surfaceView.getHolder());
            // Drawing starts 500 ms after the surface is sized, and MyTimerTask then moves to the
            // UI thread to start it. An earlier size change's timer is cancelled.
            if (timer != null) timer.cancel();
            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 500);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops drawing before the surface goes away: the flag is cleared, the start timer
            // cancelled, pending frames removed from the Handler, and join() retried until it
            // completes without interruption.
            boolean retry = true;
            drawThread.setRunning(false);
            timer.cancel();
            while (retry) {
                try {
                    handler.removeCallbacks(runnable);
                    drawThread.join();
                    retry = false;
                } catch (InterruptedException ignored) {
                }
            }
        }
    };
    private final SurfaceView surfaceView;
    private boolean isDraw = true;
    private final Context context;
    private final TimerMillsec timerMillsec;
    /**
     * Milliseconds spanned by the full width; timeConverToWith and both heads divide by it.
     * drawMarcupWhileCreating sets it, and the two conversion methods grow it.
     */
    long timeOfMarkedLength = 0;
    /**
     * Bars across the width; always a power of two, since it is set to 1 and only ever doubled.
     */
    int amountBarInMarkedArea = 0;
    /**
     * Read by myDraw on every frame: while true, the record head of activeLoop is redrawn and
     * newly paired notes are drawn.
     */
    boolean recordinng = false;
    /**
     * While true, myDraw moves the play head on every frame.
     */
    boolean playing = false;
    /**
     * Callbacks registered with MainActivity in the constructor. They update flags, lane end times
     * and note events, and rebuild individual layers that the next frame composites.
     */
    MainActivity.MainDelegat mainDelegatp = new MainActivity.MainDelegat() {
        @Override
        public void clickPlay(Boolean play) {
            // Starting playback needs at least one recorded lane: when every lane end time is 0,
            // the activity's btnPl is clicked instead of setting playing.
            long maxTimeLoop = getMaxTimeLoop();

            if (play) {
                if (maxTimeLoop != 0) {
                    playing = play;
                    drawThread.correctT = 0;
                    if (!play)
                        drawThread.playAll();
                } else {
                    ((MainActivity) context).menuLine2Section.btnPl.callOnClick();
                }
            } else {
                // Stopping clears the flag and the wrap offset, then draws the play head once
                // more, starting from a zero offset.
                playing = play;
                drawThread.correctT = 0;
                if (!play)
                    drawThread.playAll();
            }
        }

        @Override
        public void clickRecOne(Boolean rec) {
            // Starting a recording first wipes the active lane's end time, line and notes, so the
            // first recorded frame begins in an empty lane.
            if (rec) {
                drawThread.clearLoopLine();
            }
            recordinng = rec;
        }

        @Override
        public void activateLoop(int fragmentPosition) {
            // The lane's stored end line is redrawn; if recording is on, showLoopLine also clears
            // that lane's notes.
            activeLoop = fragmentPosition;
            drawThread.showLoopLine(activeLoop);
        }

        @Override
        public void deactivateLoop(int fragmentPosition) {
            // Only the index is cleared; the lane's layers stay on screen.
            activeLoop = -1;
        }

        @Override
        public void stopRecLoop(int numLoop, long finishTimeStamp) {
            // A zero end time is ignored, leaving the lane's earlier time and line in place.
            // Otherwise numLoop chooses which of the four end times is stored and redrawn, and any
            // other value is ignored.
            if (finishTimeStamp == 0)
                return;
            switch (numLoop) {
                case 0:
                    timeLoop1 = finishTimeStamp;
                    drawThread.showLoopLine2(0);
                    break;
                case 1:
                    timeLoop2 = finishTimeStamp;
                    drawThread.showLoopLine2(1);
                    break;
                case 2:
                    timeLoop3 = finishTimeStamp;
                    drawThread.showLoopLine2(2);
                    break;
                case 3:
                    timeLoop4 = finishTimeStamp;
                    drawThread.showLoopLine2(3);
                    break;
            }
        }

        @Override
        public void reset() {
            drawThread.clearLoopLine();
        }

        @Override
        public void saveQuantizationNote(NoteForGraf note) {
            // Events with time -1 are dropped. Each kept event is tagged with the current lane and
            // appended unless one with the same time, pitch, press/release state and lane is
            // already stored; showNote later pairs presses with releases.
            if (note.time == -1)
                return;
            note.numLoop = activeLoop;
            if (!existToMasNote(note))
                masNote.add(note);
            Log.wtf("mLoggg", "GraphicalDisplayMidi saveQuantizationNote noteDown" + note.noteDown + " note " + note.note + " nfg.time " + note.time);
        }

        @Override
        public void didChangeMSize() {
            // A beats-per-bar change rebuilds the scale and every layer that depends on it.
            drawThread.conversionMarcupChangeMSize();
        }
    };

    /**
     * The context must be a MainActivity, since it is cast to register the delegate. Drawing does
     * not start here; it waits for surfaceChanged.
     */
    public GraphicalDisplayMidi(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        timerMillsec = TimerMillsec.getInstance();

        shareCurrentSettings = ShareCurrentSettings.getInstance();
        masNote = new ArrayList<>();

        ((MainActivity) context).setDelegat(mainDelegatp);
        surfaceView.getHolder().addCallback(sc);
        adjustmentNoteValue = AdjustmentNoteValue.getInstance();
        // Frames are posted to the main looper, so every frame after the thread's own first run()
        // executes on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * While false, DrawThread.run() returns without locking the canvas, so no frame is drawn; the
     * 20 ms loop keeps posting itself.
     */
    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    /**
     * Layer bitmaps, composited bottom to top in myDraw. They are static, so all instances share
     * them. Each lane has a lineLoop (end line and gradient fill) and a noteLoop (note
     * rectangles).
     */
    static Bitmap bg, markup, lineLoop1, lineLoop2, lineLoop3, lineLoop4, playLoop, noteLoop1, noteLoop2, noteLoop3, noteLoop4;
    static Paint paint, paintLineLoop, paintGradient, paintNote;
    /**
     * True until the first DrawThread of this instance builds the shared paints and bitmaps.
     */
    boolean latch = true;
    private final ShareCurrentSettings shareCurrentSettings;
    /**
     * Pixel layout from initData: stepLoopH is one lane's height, the two markup values are tick
     * heights, and cWidht/cHight give the surface size.
     */
    int stepLoopH, bigMarkupLine, smallMarkupLine, cWidht, cHight;
    /**
     * Height of one of the 12 pitch-class rows inside a lane.
     */
    float stepInLoopNoteH;
    /**
     * End time in ms of each lane's recording. A value of 0 means the lane is empty, which
     * getMaxTimeLoop and testForResizeMarcup rely on.
     */
    long timeLoop1, timeLoop2, timeLoop3, timeLoop4;
    ArrayList<NoteForGraf> masNote;
    AdjustmentNoteValue adjustmentNoteValue;

    /**
     * Example with height 480: stepLoopH = 120, stepInLoopNoteH = 10, smallMarkupLine = 120*7/42 =
     * 20, and bigMarkupLine = 1800/42 = 42 after integer division.
     */
    private void initData(int width, int height) {
        cWidht = width;
        cHight = height;
        stepLoopH = height / 4;
        stepInLoopNoteH = (float) stepLoopH / 12;
        smallMarkupLine = stepLoopH * 7 / 42;
        bigMarkupLine = stepLoopH * 15 / 42;
    }

    /**
     * Linear scan over all stored events, so each saved note costs time proportional to the list
     * size.
     */
    private Boolean existToMasNote(NoteForGraf note) {
        for (int i = 0; i < masNote.size(); i++) {
            if (masNote.get(i).time == note.time && masNote.get(i).note == note.note
                    && masNote.get(i).noteDown == note.noteDown && masNote.get(i).numLoop == note.numLoop) {
                return true;
            }
        }
        return false;
    }

    /**
     * Longest lane end time, which also serves as the play head's wrap period. It is 0 when no
     * lane has been recorded, which clickPlay treats as nothing to play.
     */
    private long getMaxTimeLoop() {
        long maxTime = timeLoop1;
        if (maxTime < timeLoop2)
            maxTime = timeLoop2;
        if (maxTime < timeLoop3)
            maxTime = timeLoop3;
        if (maxTime < timeLoop4)
            maxTime = timeLoop4;
        return maxTime;
    }


    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            MainActivity activity = (MainActivity) context;
            activity.runOnUiThread(this::runDraw);
        }

        private void runDraw() {
            drawThread.setRunning(true);
            // A Thread can be started only once. On later calls only the running flag is set, and
            // no second runnable is posted; a new DrawThread replaces the pending frame.
            if (drawThread.getState() == Thread.State.NEW) {
                drawThread.start();
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 20);
            }
        }
    }

    /**
     * Although it extends Thread, its run() draws a single frame. start() runs that once on the
     * new thread, and every later frame is a direct run() call from the Handler runnable. All
     * layer-building methods live here and write the outer class's static bitmaps.
     */
    class DrawThread extends Thread {
        private final SurfaceHolder surfaceHolder;
        private boolean running = false;
        /**
         * Milliseconds subtracted from the timer to wrap the play head. It grows by maxTimeLoop
         * each time the head passes the longest loop, and clickPlay resets it to 0.
         */
        public int correctT = 0;
        /**
         * Tick count per lane at which the markup switches from beat ticks to halved, evenly
         * spaced ticks.
         */
        int maxLineInStr = 70;

        public DrawThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;

            // Paints and layer bitmaps are static and are built only by the first DrawThread of
            // this display. Later instances reuse them at the size they were built with.
            if (latch) {
                latch = false;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);//Paint.ANTI_ALIAS_FLAG--> сглаживает

                paintLineLoop = new Paint();
                paintLineLoop.setStrokeWidth(4);
                paintLineLoop.setTextAlign(Paint.Align.LEFT);

                paintGradient = new Paint();
                paintGradient.setAlpha(210);

                paintNote = new Paint();
                paintNote.setColor(Color.WHITE);

                bg = creteBitmapBg();
                markup = drawMarcupWhileCreating();
                lineLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                lineLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                lineLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                lineLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                playLoop = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                noteLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                noteLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                noteLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                noteLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                // The background is drawn once right away, so it is on screen before the first
                // timed frame.
                Canvas canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas(null);
                    canvas.drawBitmap(bg, 0, 0, paint);
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        public void setRunning(boolean run) {
            running = run;
        }

        @Override
        public void run() {
            if (isDraw == false)
                return;
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not available, and that frame is
                // skipped. A locked canvas is posted in finally even if myDraw throws.
                canvas = surfaceHolder.lockCanvas(null);
                if (canvas == null) {
                    return;
                }
                myDraw(canvas);
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        private void myDraw(Canvas canvas) {

            // Every layer is drawn full-size at 0,0, back to front: background, beat markup, lane
            // end lines, play head, then notes on top.
            canvas.drawBitmap(bg, 0, 0, paint);
            canvas.drawBitmap(markup, 0, 0, paint);
            canvas.drawBitmap(lineLoop1, 0, 0, paint);
            canvas.drawBitmap(lineLoop2, 0, 0, paint);
            canvas.drawBitmap(lineLoop3, 0, 0, paint);
            canvas.drawBitmap(lineLoop4, 0, 0, paint);
            canvas.drawBitmap(playLoop, 0, 0, paint);


            canvas.drawBitmap(noteLoop1, 0, 0, paint);
            canvas.drawBitmap(noteLoop2, 0, 0, paint);
            canvas.drawBitmap(noteLoop3, 0, 0, paint);
            canvas.drawBitmap(noteLoop4, 0, 0, paint);
            // reckOne must run before showNote, because it may double the scale, which resets the
            // notes and redraws them at the new width.
            if (recordinng) {
                reckOne(activeLoop);
                showNote();
            }

            if (playing)
                playAll();
        }

        /**
         * Repeatedly finds the first unshown press, excluding the last element, which cannot have
         * a later release. It then finds the first later unshown release of the same pitch and
         * lane, marks both as shown and fills a rectangle between their x positions. It stops at
         * the first press with no matching release, so later presses wait for a future call.
         */
        public void showNote() {
            if (masNote.size() == 0)
                return;

            int i1 = 0;
            int j1 = 0;
            while (true) {
                // find i1
                i1 = 0;
                while (true) {
                    if (i1 >= masNote.size() - 1) {
                        i1 = -1;
                        break;
                    }
                    if (masNote.get(i1).noteIsShown == false && masNote.get(i1).noteDown == true)
                        break;
                    i1++;
                }
                if (i1 == -1)
                    break;
                //find j1
                j1 = 0;
                for (int i = i1 + 1; i < masNote.size(); i++) {
                    if (masNote.get(i).noteIsShown == false && masNote.get(i).noteDown == false
                            && masNote.get(i1).note == masNote.get(i).note && masNote.get(i1).numLoop == masNote.get(i).numLoop) {
                        j1 = i;
                        break;
                    }
                }

                if (i1 == -1 || j1 == 0) {
                    break;
                }

                // create note rect

                masNote.get(i1).noteIsShown = true;
                masNote.get(j1).noteIsShown = true;

                // The row within a lane is the pitch class, highest at the top. Note 61 gives 61 %
                // 12 = 1; with stepLoopH 120 and row height 10 in lane 1, y0 = 120 + 10*10 = 220
                // and y1 = 230.
                int noteTake = masNote.get(i1).note % 12;
                int numLoo = masNote.get(i1).numLoop;
                float time1 = timeConverToWith(masNote.get(i1).time);
                float y0 = stepLoopH * numLoo + stepInLoopNoteH * (11 - noteTake);
                float time2 = timeConverToWith(masNote.get(j1).time);
                float y1 = stepLoopH * numLoo + stepInLoopNoteH * (11 - noteTake + 1);

                Canvas canvas = null;
                // Lanes 1–3 draw onto their own note layers; lane 0 and any other value land on
                // noteLoop1.
                switch (numLoo) {
                    case 1:
                        canvas = new Canvas(noteLoop2);
                        break;
                    case 2:
                        canvas = new Canvas(noteLoop3);
                        break;
                    case 3:
                        canvas = new Canvas(noteLoop4);
                        break;
                    default:
                        canvas = new Canvas(noteLoop1);
                        break;
                }
                canvas.drawRect(time1, y0, time2, y1, paintNote);
            }
        }

        //playAll()**************************************************************
        private void playAll() {
            // Requests a garbage collection on every call, which is every frame while playing.
            Runtime.getRuntime().gc();
            //get root time loop
            long t = timerMillsec.getTimeMilliseconds();
            // Wraps the play head at the longest loop. With maxTimeLoop 4000, correctT 4000 and
            // timer 9000, 5000 >= 4000, so correctT becomes 8000 and t = 1000. correctT advances
            // by at most one period per call.
            long maxTimeLoop = getMaxTimeLoop();
            //get correct value
            //  correctT  this is correct value when auto start looping
            if (t - correctT >= maxTimeLoop) {
                correctT += maxTimeLoop;
                t = t - (correctT);
            } else {
                t = t - correctT;
            }

            // x = t / timeOfMarkedLength × width: 1000 ms on a 2000 ms scale over 800 px gives 400
            // px.
            double par = ((float) t * 100) / timeOfMarkedLength;
            double x = (cWidht * par) / 100;
            float toX1 = (float) x;

            paintLineLoop.setColor(ContextCompat.getColor(context, R.color.text_pll_on));
            // The layer is replaced by a fresh transparent bitmap on each call, which erases the
            // previous head position.
            playLoop = null;
            playLoop = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(playLoop);

            canvas.drawLine(toX1, 2, toX1, cHight - 2, paintLineLoop);

        }

        //reckOne()**************************************************************
        private void reckOne(int numLoop) {
            //get  root time loop
            if (numLoop == -1)
                return;

            // Draws the recording head for the active lane; nothing happens when no lane is active
            // or while the timer reads 0.
            long t = timerMillsec.getTimeMilliseconds();

            if (t == 0)
                return;
            // The scale doubles until the current time fits inside the width. With 500 ms beats
            // and 4 beats per bar the width is 2000 ms, and t = 4500 doubles it to 4000 and then
            // 8000 ms, redrawing markup, lines and notes each time.
            while (t >= timeOfMarkedLength) {
                conversionMarcupX2();
            }
            double par = ((float) t * 100) / timeOfMarkedLength;
            double x = (cWidht * par) / 100;
            float toX1 = (float) x;

            // The lane's layer is rebuilt from scratch with a line at the record head and a
            // gradient fill from the left edge up to it. The lane's end time is set to the head's
            // time on every frame. Lane 0's fill starts at y 0.
            Canvas canvas1 = null;
            switch (numLoop) {
                case 0:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.text_pll_on));
                    lineLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop1);
                    canvas1.drawLine(toX1, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintLineLoop);
                    timeLoop1 = t;
                    paintGradient.setShader(createShader(1));
                    canvas1.drawRect(0, 0, toX1, stepLoopH * (activeLoop + 1), paintGradient);
                    break;
                case 1:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop2));
                    lineLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop2);
                    canvas1.drawLine(toX1, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintLineLoop);
                    timeLoop2 = t;
                    paintGradient.setShader(createShader(2));
                    canvas1.drawRect(0, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintGradient);
                    break;
                case 2:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop3));
                    lineLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop3);
                    canvas1.drawLine(toX1, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintLineLoop);
                    timeLoop3 = t;
                    paintGradient.setShader(createShader(3));
                    canvas1.drawRect(0, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintGradient);
                    break;
                case 3:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop4));
                    lineLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop4);
                    canvas1.drawLine(toX1, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintLineLoop);
                    timeLoop4 = t;
                    paintGradient.setShader(createShader(4));
                    canvas1.drawRect(0, stepLoopH * activeLoop, toX1, stepLoopH * (activeLoop + 1), paintGradient);

                    break;
            }

        }

        //showLoopLine()**************************************************************
        private void showLoopLine(int numLoop) {
            // Redraws one lane's end line and fill from its stored end time at the current scale;
            // with recording on, it also empties that lane's note layer and events. Lane 0 spans y
            // 0 to stepLoopH, while lanes 1–3 take their vertical span from activeLoop.
            Canvas canvas1 = null;
            switch (numLoop) {
                case 0:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.text_pll_on));
                    lineLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop1);
                    float timeOfLine1inW1 = timeConverToWith(timeLoop1);

                    canvas1.drawLine(timeOfLine1inW1, 0, timeOfLine1inW1, stepLoopH, paintLineLoop);
                    paintGradient.setShader(createShader(1));
                    canvas1.drawRect(0, 0, timeOfLine1inW1, stepLoopH, paintGradient);

                    if (recordinng) {
                        noteLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                        clearMasNote(0);
                    }
                    break;
                case 1:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop2));
                    lineLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop2);
                    float timeOfLine1inW2 = timeConverToWith(timeLoop2);

                    canvas1.drawLine(timeOfLine1inW2, stepLoopH * activeLoop, timeOfLine1inW2, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(2));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW2, stepLoopH * (activeLoop + 1), paintGradient);
                    if (recordinng) {
                        noteLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                        clearMasNote(1);
                    }
                    break;
                case 2:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop3));
                    lineLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop3);
                    float timeOfLine1inW3 = timeConverToWith(timeLoop3);

                    canvas1.drawLine(timeOfLine1inW3, stepLoopH * activeLoop, timeOfLine1inW3, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(3));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW3, stepLoopH * (activeLoop + 1), paintGradient);
                    if (recordinng) {
                        noteLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                        clearMasNote(2);
                    }
                    break;
                case 3:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop4));
                    lineLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop4);
                    float timeOfLine1inW4 = timeConverToWith(timeLoop4);

                    canvas1.drawLine(timeOfLine1inW4, stepLoopH * activeLoop, timeOfLine1inW4, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(4));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW4, stepLoopH * (activeLoop + 1), paintGradient);
                    if (recordinng) {
                        noteLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                        clearMasNote(3);
                    }
                    break;
            }

        }

        /**
         * Same drawing as showLoopLine, but it never touches notes; stopRecLoop uses it, so a
         * finished take keeps its notes.
         */
        private void showLoopLine2(int numLoop) {

            Canvas canvas1 = null;

            switch (numLoop) {
                case 0:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.text_pll_on));
                    lineLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop1);
                    float timeOfLine1inW1 = timeConverToWith(timeLoop1);

                    canvas1.drawLine(timeOfLine1inW1, 0, timeOfLine1inW1, stepLoopH, paintLineLoop);
                    paintGradient.setShader(createShader(1));
                    canvas1.drawRect(0, 0, timeOfLine1inW1, stepLoopH, paintGradient);
                    break;
                case 1:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop2));
                    lineLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop2);
                    float timeOfLine1inW2 = timeConverToWith(timeLoop2);

                    canvas1.drawLine(timeOfLine1inW2, stepLoopH * activeLoop, timeOfLine1inW2, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(2));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW2, stepLoopH * (activeLoop + 1), paintGradient);

                    break;
                case 2:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop3));
                    lineLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop3);
                    float timeOfLine1inW3 = timeConverToWith(timeLoop3);

                    canvas1.drawLine(timeOfLine1inW3, stepLoopH * activeLoop, timeOfLine1inW3, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(3));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW3, stepLoopH * (activeLoop + 1), paintGradient);

                    break;
                case 3:
                    paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop4));
                    lineLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    canvas1 = new Canvas(lineLoop4);
                    float timeOfLine1inW4 = timeConverToWith(timeLoop4);

                    canvas1.drawLine(timeOfLine1inW4, stepLoopH * activeLoop, timeOfLine1inW4, stepLoopH * (activeLoop + 1), paintLineLoop);
                    paintGradient.setShader(createShader(4));
                    canvas1.drawRect(0, stepLoopH * activeLoop, timeOfLine1inW4, stepLoopH * (activeLoop + 1), paintGradient);

                    break;
            }
        }

        /**
         * Each gradient is a quarter of the height long and tiled with MIRROR, so it repeats
         * reversed in alternate lanes. Lanes 2 and 4 list their colours in reverse, so after
         * mirroring every lane fades from clear at its top edge to its loop colour at its bottom
         * edge. Any other number spans the full height.
         */
        private Shader createShader(int numLoop) {
            Shader shader;
            switch (numLoop) {
                case 1:
                    shader = new LinearGradient(0, 0, 0, cHight / 4.0F, new int[]{
                            ContextCompat.getColor(context, R.color.clear_color),
                            ContextCompat.getColor(context, R.color.alphaLoop1)},
                            new float[]{0, 1},
                            Shader.TileMode.MIRROR);
                    break;
                case 2:
                    shader = new LinearGradient(0, 0, 0, cHight / 4.0F,
                            ContextCompat.getColor(context, R.color.alphaLoop2),
                            ContextCompat.getColor(context, R.color.clear_color),
                            Shader.TileMode.MIRROR);
                    break;
                case 3:
                    shader = new LinearGradient(0, 0, 0, cHight / 4.0F,
                            ContextCompat.getColor(context, R.color.clear_color),
                            ContextCompat.getColor(context, R.color.alphaLoop3),
                            Shader.TileMode.MIRROR);
                    break;
                case 4:
                    shader = new LinearGradient(0, 0, 0, cHight / 4.0F,
                            ContextCompat.getColor(context, R.color.alphaLoop4),
                            ContextCompat.getColor(context, R.color.clear_color),
                            Shader.TileMode.MIRROR);
                    break;
                default:
                    shader = new LinearGradient(0, 0, 0, cHight,
                            ContextCompat.getColor(context, R.color.clear_color),
                            ContextCompat.getColor(context, R.color.alphaLoop1),
                            Shader.TileMode.MIRROR);
            }
            return shader;
        }

        /**
         * Resets the active lane: its end time goes to 0, its end line is redrawn at x 0, and its
         * notes and note layer are cleared. If all four lanes are then empty, the markup and scale
         * go back to one bar. With activeLoop -1 nothing happens.
         */
        private void clearLoopLine() {
            switch (activeLoop) {
                case 0:
                    timeLoop1 = 0;
                    showLoopLine(0);
                    noteLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    clearMasNote(0);
                    testForResizeMarcup();
                    break;
                case 1:
                    timeLoop2 = 0;
                    showLoopLine(1);
                    noteLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    clearMasNote(1);
                    testForResizeMarcup();
                    break;
                case 2:
                    timeLoop3 = 0;
                    showLoopLine(2);
                    noteLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    clearMasNote(2);
                    testForResizeMarcup();
                    break;
                case 3:
                    timeLoop4 = 0;
                    showLoopLine(3);
                    noteLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
                    clearMasNote(3);
                    testForResizeMarcup();
                    break;
            }
        }

        /**
         * drawMarcupWhileCreating also resets timeOfMarkedLength and the bar count, so the scale
         * shrinks back only once every lane is empty.
         */
        private void testForResizeMarcup() {
            if (timeLoop1 == 0 && timeLoop2 == 0 && timeLoop3 == 0 && timeLoop4 == 0) {
                markup = drawMarcupWhileCreating();
            }
        }

        /**
         * Removes by index; i-- re-checks the index that the next element slid into, so adjacent
         * matches are not skipped.
         */
        private void clearMasNote(int fragNum) {

            for (int i = 0; i < masNote.size(); i++) {
                if (masNote.get(i).numLoop == fragNum) {
                    masNote.remove(i);
                    i--;
                }
            }

        }

        /**
         * Builds the one-bar markup, parsing only the first character of the measure setting as
         * beats per bar. Each lane gets beats-1 short ticks rising from its bottom edge. Example:
         * 4 beats on width 800 gives a beat width of 200 and 12 ticks, at x 200, 400 and 600 in
         * each of the 4 lanes. One beat per bar gives no ticks.
         */
        private Bitmap drawMarcupWhileCreating() {
            String mSize = shareCurrentSettings.getMSize(context);
            int bitInOneBar = Integer.parseInt(mSize.substring(0, 1));
            int bitInOneBarW = cWidht / bitInOneBar;
            int amountLine = (bitInOneBar - 1) * 4;// Minus one line because at the beginning and end of the bar no there are line
            // drawLines takes four floats per segment: x0, y0, x1, y1.
            float[] lines = new float[amountLine * 4];
            for (int i = 0; i < amountLine; i++) {
                int line = i / (bitInOneBar - 1) + 1;
                lines[i * 4] = (i % (bitInOneBar - 1) + 1) * bitInOneBarW;
                lines[i * 4 + 1] = stepLoopH * line;
                lines[i * 4 + 2] = (i % (bitInOneBar - 1) + 1) * bitInOneBarW;
                lines[i * 4 + 3] = stepLoopH * line - smallMarkupLine;
            }
            Paint paintMarkup = new Paint();
            Bitmap bitmap = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paintMarkup.setColor(Color.GRAY);
            paintMarkup.setStrokeWidth(2);

            canvas.drawLines(lines, paintMarkup);

            int tempo = shareCurrentSettings.getTempo(context);
            // Beat length in ms from the tempo: 120 gives 60/120*1000 = 500, so a 4-beat bar spans
            // 2000 ms.
            long beatLength = (long) (((float) 60 / tempo) * 1000);
            timeOfMarkedLength = bitInOneBar * beatLength;
            amountBarInMarkedArea = 1;

            return bitmap;
        }

        /**
         * Doubles the bars across the width and redraws everything at the new scale. amountLine is
         * the count of interior ticks per lane: 4 beats × 2 bars gives 7, below 70, so beat ticks
         * with taller bar lines are used. 4 × 32 gives 127, which switches to evenly spaced ticks.
         */
        public void conversionMarcupX2() {

            String mSize = shareCurrentSettings.getMSize(context);
            int bitInOneBar = Integer.parseInt(mSize.substring(0, 1));

            int tempo = shareCurrentSettings.getTempo(context);
            long beatLength = (long) (((float) 60 / tempo) * 1000);

            amountBarInMarkedArea = amountBarInMarkedArea * 2;
            timeOfMarkedLength = ((long) (bitInOneBar * amountBarInMarkedArea)) * beatLength;
            int amountLine = (bitInOneBar * amountBarInMarkedArea) - 1;
            float[] lines;
            if (amountLine < maxLineInStr) {
                lines = bitBasedCalculation(bitInOneBar, amountLine);
            } else {
                lines = barBasedCalculation(amountLine);
            }
            Paint paintMarkup = new Paint();
            markup = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markup);
            paintMarkup.setColor(Color.GRAY);
            paintMarkup.setStrokeWidth(2);
            canvas.drawLines(lines, paintMarkup);

            // Lane lines and note rectangles are positioned by timeOfMarkedLength, so they must be
            // redrawn after it changes.
            convertionLoopLine();
            convertionNoteRect();
        }

        /**
         * Rebuilds the scale for a new beats-per-bar value. Starting at one bar, the bars double
         * until the width spans at least the previous timeOfMarkedLength, so nothing already drawn
         * falls off the right edge. Example: from 8000 ms with 3 beats of 500 ms, the length goes
         * 1500, 3000, 6000, 12000, giving 8 bars and 23 ticks per lane.
         */
        public void conversionMarcupChangeMSize() {

            String mSize = shareCurrentSettings.getMSize(context);
            int bitInOneBar = Integer.parseInt(mSize.substring(0, 1));
            int amountBar = 1;
            int tempo = shareCurrentSettings.getTempo(context);
            long beatLength = (long) (((float) 60 / tempo) * 1000);
            long markedLength = (bitInOneBar * amountBar) * beatLength;

            while (markedLength < timeOfMarkedLength) {
                amountBar = amountBar * 2;
                markedLength = (bitInOneBar * amountBar) * beatLength;
            }
            amountBarInMarkedArea = amountBar;
            timeOfMarkedLength = markedLength;

            int amountLine = (bitInOneBar * amountBarInMarkedArea) - 1;
            float[] lines;
            if (amountLine < maxLineInStr) {
                lines = bitBasedCalculation(bitInOneBar, amountLine);
            } else {
                lines = barBasedCalculation(amountLine);
            }
            Paint paintMarkup = new Paint();
            markup = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(markup);
            paintMarkup.setColor(Color.GRAY);
            paintMarkup.setStrokeWidth(2);
            canvas.drawLines(lines, paintMarkup);

            convertionLoopLine();
            convertionNoteRect();
        }

        /**
         * Redraws all four lanes' end lines and fills at the current scale, each on its own fixed
         * lane row (0 to 3) regardless of activeLoop. An empty lane draws its line at x 0.
         */
        private void convertionLoopLine() {

            paintLineLoop.setColor(ContextCompat.getColor(context, R.color.text_pll_on));
            lineLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(lineLoop1);
            float timeOfLine1inW1 = this.timeConverToWith(timeLoop1);

            canvas1.drawLine(timeOfLine1inW1, 0, timeOfLine1inW1, stepLoopH, paintLineLoop);
            paintGradient.setShader(this.createShader(1));
            canvas1.drawRect(0, 0, timeOfLine1inW1, stepLoopH, paintGradient);

            paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop2));
            lineLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(lineLoop2);
            float timeOfLine1inW2 = this.timeConverToWith(timeLoop2);

            canvas2.drawLine(timeOfLine1inW2, stepLoopH * (0 + 1), timeOfLine1inW2, stepLoopH * (0 + 2), paintLineLoop);
            paintGradient.setShader(this.createShader(2));
            canvas2.drawRect(0, stepLoopH * (0 + 1), timeOfLine1inW2, stepLoopH * (0 + 2), paintGradient);

            paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop3));
            lineLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas3 = new Canvas(lineLoop3);
            float timeOfLine1inW3 = this.timeConverToWith(timeLoop3);

            canvas3.drawLine(timeOfLine1inW3, stepLoopH * (1 + 1), timeOfLine1inW3, stepLoopH * (1 + 2), paintLineLoop);
            paintGradient.setShader(this.createShader(3));
            canvas3.drawRect(0, stepLoopH * (1 + 1), timeOfLine1inW3, stepLoopH * (1 + 2), paintGradient);

            paintLineLoop.setColor(ContextCompat.getColor(context, R.color.lineLoop4));
            lineLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            Canvas canvas4 = new Canvas(lineLoop4);
            float timeOfLine1inW4 = this.timeConverToWith(timeLoop4);

            canvas4.drawLine(timeOfLine1inW4, stepLoopH * (2 + 1), timeOfLine1inW4, stepLoopH * (2 + 2), paintLineLoop);
            paintGradient.setShader(this.createShader(4));
            canvas4.drawRect(0, stepLoopH * (2 + 1), timeOfLine1inW4, stepLoopH * (2 + 2), paintGradient);

        }

        /**
         * Every event is marked unshown and every note layer emptied, so showNote repaints each
         * press/release pair at the current scale.
         */
        private void convertionNoteRect() {

            for (int i = 0; i < masNote.size(); i++) {
                masNote.get(i).noteIsShown = false;
            }

            noteLoop1 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            noteLoop2 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            noteLoop3 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);
            noteLoop4 = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.ARGB_8888);

            showNote();
        }

        /**
         * Maps milliseconds to x as time / timeOfMarkedLength × width, computed in double.
         * Example: 500 ms on a 2000 ms scale over 1000 px gives 250 px.
         */
        private float timeConverToWith(long time) {
            double par = ((double) time * 100) / timeOfMarkedLength;
            double y = (cWidht * par) / 100;
            return (float) y;
        }


        /**
         * Used when there are too many ticks to show every beat. The count is halved with integer
         * division until it is at most 70, and that many equal steps are marked per lane,
         * regardless of bar boundaries. Example: 127 becomes 63 steps, giving 62 ticks per lane.
         */
        private float[] barBasedCalculation(int amountLine) {

            boolean latch = true;
            while (latch) {
                if (amountLine > maxLineInStr) {
                    amountLine = amountLine / 2;
                    continue;
                }
                break;
            }

            float stepBarW = (float) cWidht / amountLine;
            float[] lines = new float[(amountLine - 1) * 4 * 4];

            int forLine = (amountLine - 1) * 4;
            // Ticks alternate within a lane: the first is short (smallMarkupLine), the next tall
            // (bigMarkupLine), and so on. The flag restarts at each lane's first tick.
            boolean small = false;
            for (int i = 0; i < forLine; i++) {
                int line = i / (amountLine - 1) + 1;

                if (i % (amountLine - 1) == 0) {
                    small = false;
                }

                if (small) {
                    lines[i * 4] = (float) (i % (amountLine - 1) + 1) * stepBarW;
                    lines[i * 4 + 1] = stepLoopH * line;
                    lines[i * 4 + 2] = (float) (i % (amountLine - 1) + 1) * stepBarW;
                    lines[i * 4 + 3] = stepLoopH * line - bigMarkupLine;
                    small = false;
                    continue;
                }
                lines[i * 4] = (float) (i % (amountLine - 1) + 1) * stepBarW;
                lines[i * 4 + 1] = stepLoopH * line;
                lines[i * 4 + 2] = (float) (i % (amountLine - 1) + 1) * stepBarW;
                lines[i * 4 + 3] = stepLoopH * line - smallMarkupLine;
                small = true;
            }
            return lines;
        }

        /**
         * Places one tick per beat boundary in each lane, amountLine = beats × bars − 1 of them,
         * so the array holds 16 × amountLine floats (four lanes, four floats each). A 1-based
         * position that is a multiple of the beats per bar is a bar line and gets the tall tick.
         * Example: 4 beats, 2 bars, 800 px gives a step of 100 and ticks at 100–700, with 400
         * tall.
         */
        private float[] bitBasedCalculation(int bitInOneBar, int amountLine) {
            float stepBarW = (float) cWidht / (bitInOneBar * amountBarInMarkedArea);
            float[] lines = new float[((bitInOneBar * 4 * 4 * amountBarInMarkedArea) - 16)];

            for (int i = 0; i < (bitInOneBar * 4 * amountBarInMarkedArea) - 4; i++) {

                int line = i / (bitInOneBar * amountBarInMarkedArea - 1) + 1;

                if ((i % amountLine + 1) % bitInOneBar == 0) {
                    lines[i * 4] = (float) (i % (bitInOneBar * amountBarInMarkedArea - 1) + 1) * stepBarW;
                    lines[i * 4 + 1] = stepLoopH * line;
                    lines[i * 4 + 2] = (float) (i % (bitInOneBar * amountBarInMarkedArea - 1) + 1) * stepBarW;
                    lines[i * 4 + 3] = stepLoopH * line - bigMarkupLine;
                    continue;
                }
                lines[i * 4] = (float) (i % (bitInOneBar * amountBarInMarkedArea - 1) + 1) * stepBarW;
                lines[i * 4 + 1] = stepLoopH * line;
                lines[i * 4 + 2] = (float) (i % (bitInOneBar * amountBarInMarkedArea - 1) + 1) * stepBarW;
                lines[i * 4 + 3] = stepLoopH * line - smallMarkupLine;

            }
            return lines;
        }

        /**
         * Opaque RGB_565 background: a fill colour, a rounded frame, and three horizontal lines at
         * stepLoopH, 2× and 3× that separate the four lanes.
         */
        private Bitmap creteBitmapBg() {
            Paint paint = new Paint();

            RectF rectF = new RectF(0, 0, cWidht, cHight);
            float ts = 0;
            float[] lines = new float[]{ts, stepLoopH, cWidht, stepLoopH, ts, stepLoopH * 2, cWidht, stepLoopH * 2, ts, stepLoopH * 3, cWidht, stepLoopH * 3};


            Bitmap bitmap = Bitmap.createBitmap(cWidht, cHight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            paint.setColor(ContextCompat.getColor(context, R.color.colorFram2));
            canvas.drawColor(ContextCompat.getColor(context, R.color.colorGray2));
            canvas.drawRoundRect(rectF, 10, 10, paint);

            paint.setColor(ContextCompat.getColor(context, R.color.loopLineHorizontal));
            paint.setStrokeWidth(3);
            canvas.drawLines(lines, paint);
            return bitmap;
        }

    }

}
