/*
 * Draws the draggable floating button an activity shows over its content, with an optional red
 * badge dot. Touch handling runs through down, move and up events. The button follows the finger
 * inside the screen bounds and a centered close target appears while dragging. On release it snaps
 * to the nearer side edge, or is removed if dropped on the target. A 5 second countdown, restarted
 * after each release and stopped while dragging, tucks the button half off that edge and records
 * the side in mState; a press released within 200 ms is reported to the FloatClickListener.
 */
package com.bg.sdk.floatwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bg.sdk.common.helper.BGUIHelper;

public class BGFloatView extends ImageView {

    enum FloatState {
        FLOAT_STATE_SHOW_LEFT,
        FLOAT_STATE_SHOW_RIGHT,
        FLOAT_STATE_HIDE_LEFT,
        FLOAT_STATE_HIDE_RIGHT
    }
    /**
     * Which side the button sits on and whether it is tucked away; set on release and by the
     * countdown, and read on press to decide where to pop it back out.
     */
    private FloatState mState;
    /**
     * Captured once from the decor view when the button is built; all clamping and side decisions
     * use these values.
     */
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout mCloseTips;
    private TextView mTvTips;
    /**
     * True while the button lies fully inside the close target during a drag; checked on release.
     */
    private boolean isOnCloseView;
    private FloatClickListener mListener;
    public void setFloatClickListener(FloatClickListener mListener) {
        this.mListener = mListener;
    }

    public FloatState getState() {
        return mState;
    }

    public BGFloatView(Activity activity){
        super(activity);
        this.setAlpha(0.8f);
        this.setImageResource(BGUIHelper.drawableID("ibiguo_float"));

        // Fixed size of 100 by 100 pixels.
        ViewGroup.LayoutParams floatLayoutParams = new ViewGroup.LayoutParams(100,100);
        this.setLayoutParams(floatLayoutParams);

        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();
        screenWidth = rootView.getWidth();
        screenHeight = rootView.getHeight();

        // Starts at 65% of the screen height, e.g. y 1248 on a root 1920 pixels tall.
        this.setY((float) (screenHeight*0.65));
        mState = FloatState.FLOAT_STATE_SHOW_LEFT;
        // Field initializers run before this body, so timer already exists here; the button tucks
        // away after 5 s unless touched.
        timer.start();

        //初始化关闭提示框
        mCloseTips = new RelativeLayout(activity);
       // The decor view is a FrameLayout, so these params with center gravity put the 300 by 200
       // target in the middle of the screen.
       FrameLayout.LayoutParams rlLayoutParams = new FrameLayout.LayoutParams(300,200);
        rlLayoutParams.gravity = Gravity.CENTER;
        mCloseTips.setLayoutParams(rlLayoutParams);
        mCloseTips.setBackgroundResource(BGUIHelper.drawableID("ibiguo_shape_float_close_bg"));

        mTvTips = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        mTvTips.setLayoutParams(layoutParams);
        mTvTips.setTextColor(Color.WHITE);
        mTvTips.setText(" 拖动到此\n关闭悬浮窗");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTvTips.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        mTvTips.setTextSize(11);
        mCloseTips.addView(mTvTips);
        rootView.addView(mCloseTips);
        // Kept hidden until a drag starts.
        mCloseTips.setVisibility(GONE);

    }

    /**
     * Reused for every badge draw.
     */
    private Paint paint =new Paint();
    private boolean isRed = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRed){
            paint.setColor(Color.RED);
            // The dot radius is 15% of the width, and its center sits one radius in from the top
            // and right edges; e.g. width 100 gives radius 15 centered at (85, 15).
            int radius = (int) (this.getWidth()*0.15);
            paint.setAntiAlias(true);
            canvas.drawCircle(this.getWidth()-radius,radius,radius,paint);
        }
    }

    public void showRed(){
        isRed = true;
        invalidate();
    }


    public void hideRed(){
        isRed = false;
        invalidate();
    }

    float downX;
    float downY;
    long downTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When the view is disabled the event is not consumed; otherwise returning true below
        // keeps move and up events coming.
        if (!this.isEnabled()){
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                //点击下的时候
                //点击先检测在哪一边，若处在隐藏状态，则点击就弹出
                if (mState == FloatState.FLOAT_STATE_HIDE_LEFT){
                    // A tucked button is pulled fully back onto its edge. downTime is left
                    // unchanged here, so the earlier press time makes the matching release too
                    // late to count as a click.
                    this.setX(0);
                }else if (mState == FloatState.FLOAT_STATE_HIDE_RIGHT){
                    this.setX(screenWidth-this.getWidth());
                }else{
                    downTime =System.currentTimeMillis();
                }

                this.setImageResource(BGUIHelper.drawableID("ibiguo_float"));
                break;
            case MotionEvent.ACTION_MOVE:
                //移动
                this.setImageResource(BGUIHelper.drawableID("ibiguo_float"));
                // Movement is the raw-coordinate delta since the last event, and downX/downY move
                // forward each time, so the steps add up; e.g. X 50 with a 30-pixel finger move
                // becomes 80.
                float moveX = this.getX()+ (event.getRawX()-downX);
                float moveY = this.getY()+ (event.getRawY()-downY);
                downX = event.getRawX();
                downY = event.getRawY();
                // Clamps so the whole button stays on screen; e.g. screen width 1080 and width 100
                // allow X from 0 to 980.
                if (moveX < 0){
                    moveX = 0;
                }
                if (moveY < 0){
                    moveY = 0;
                }
                if (moveX >= screenWidth-this.getWidth()){
                    moveX = screenWidth-this.getWidth();
                }
                if (moveY >= screenHeight-this.getHeight()){
                    moveY = screenHeight-this.getHeight();
                }
                this.setX(moveX);
                this.setY(moveY);
                onMoving();
                break;
            case MotionEvent.ACTION_UP:
                // Side is chosen by the button's center against the screen's middle: X 400 and
                // width 100 on a 1080 screen give center 450 < 540, so left.
                boolean isLeft = this.getX()+ this.getWidth() *0.5 < screenWidth * 0.5;
                if (isLeft){
                    animatorToLeft();
                    mState = FloatState.FLOAT_STATE_SHOW_LEFT;
                }else{
                    animatorToRight();
                    mState = FloatState.FLOAT_STATE_SHOW_RIGHT;
                }
                // Cancel then start restarts the full 5 s countdown from this release.
                timer.cancel();
                timer.start();
                onFinishMoving();
                break;
            default:
                break;
        }
        return true;
    }

    private void onMoving() {
        // Stops the countdown so the button is not tucked away mid-drag.
        timer.cancel();
        mCloseTips.setVisibility(VISIBLE);
        // Inside means the top is at or below the target's top, the bottom is strictly above its
        // bottom, and both sides are within its width.
        if (this.getY() >=mCloseTips.getY()
                && this.getY()+this.getHeight() < mCloseTips.getY()+mCloseTips.getHeight()){
            if (this.getX() >= mCloseTips.getX() && this.getX() + this.getWidth() <= mCloseTips.getX() + mCloseTips.getWidth()){
                mTvTips.setTextColor(Color.RED);
                isOnCloseView = true;
            }else{
                isOnCloseView = false;
                mTvTips.setTextColor(Color.WHITE);
            }
        }else{
            isOnCloseView = false;
            mTvTips.setTextColor(Color.WHITE);
        }
    }

    private void onFinishMoving(){
        mTvTips.setTextColor(Color.WHITE);
        mCloseTips.setVisibility(GONE);
        // Dropping on the target stops the countdown for good and asks the manager to remove this
        // button; the snap animation has already started by then.
        if (isOnCloseView) {
            timer.cancel();
            timer = null;
            BGFloatWinManager.getInstance().hideFloatWin();
            return;
        }

        long upTime = System.currentTimeMillis();
        // A press held 200 ms or less counts as a click, however far the finger moved.
        if (upTime - downTime <= 200){//处于停滞状态
            if(mListener != null){
                mListener.click();
            }
        }
    }

    private void animatorToLeft(){
        // Animates translationX from the current X to the left edge in 100 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", this.getX(),0);
        anim.setDuration(100);
        anim.start();
    }

    private void animatorToRight(){
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", this.getX(),screenWidth-this.getWidth());
        anim.setDuration(100);
        anim.start();
    }

    private void hideToLeft(){
        // Moves half the width past the left edge (width 100 ends at -50) while spinning one turn
        // over 300 ms; the tucked image is set only when the animation ends.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(this, "translationX", this.getX(),(float)(-this.getWidth()* 0.5));
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(this,"rotation",360,0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(moveAnim).with(rotateAnim);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BGFloatView.this.setImageResource(BGUIHelper.drawableID("ibiguo_float_hide_left"));
            }
        });
    }

    private void hideToRight(){
        // Mirror of hideToLeft: ends half off the right edge, e.g. 1080 - 50 = 1030.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", this.getX(),(float)(screenWidth- this.getWidth()* 0.5));
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(this,"rotation",360,0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.play(anim).with(rotateAnim);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BGFloatView.this.setImageResource(BGUIHelper.drawableID("ibiguo_float_hide_right"));
            }
        });
    }

    /**
     * Runs 5 s with unused 1 s ticks; on finish it tucks toward the side in mState, treating any
     * state other than SHOW_LEFT as right.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {

        }
        @Override
        public void onFinish() {
            if (mState == FloatState.FLOAT_STATE_SHOW_LEFT){
                mState = FloatState.FLOAT_STATE_HIDE_LEFT;
                hideToLeft();

            }else {
                mState = FloatState.FLOAT_STATE_HIDE_RIGHT;
                hideToRight();
            }

        }
    };

    /**
     * Implemented by the manager and called from onFinishMoving on a short press.
     */
    public interface FloatClickListener{
        void click();
    }
}
