/*
 * Spins the sprite one or two full turns plus 36 degrees per chosen slot, speeding up and then
 * slowing down. startRotate sets the seven speed thresholds in mStep and the remaining angle. Each
 * onManagedUpdate then picks a per-frame step from how far the sprite has turned, spends it, and
 * at the end snaps to the slot angle and clears isRotated.
 */
package com.obdatro.englishcity.work;

import android.util.Log;

import java.util.Random;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class RotationSprite extends Sprite {

    private static final String TAG = "RotationSprite";

    /**
     * Degrees added per frame in each phase, indexed like mStep; the elapsed frame time is not
     * used.
     */
    private static final float SPEED[] = new float[] { 10, 15, 20, 30, 40, 30, 6 };
    private static final float PRE_ROUND = 36;
    private static final float ROUND = 360;

    private float pRotation = 0;

    private int pCount;

    /**
     * maxRotation counts down the degrees still to turn; currentRotation counts up the degrees
     * already turned and selects the speed phase.
     */
    private float maxRotation = 0;
    private float currentRotation = 0;

    private float mSpeed = 0;

    private float[] mStep = new float[SPEED.length];

    private boolean isRotated; // 对应选项的Sprite正在旋转

    public RotationSprite(float pX, float pY, float pWidth, float pHeight,
            TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
    }

    public RotationSprite(float pX, float pY, TextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion);
    }

    public boolean isRotate() {

        return isRotated;
    }

    /**
     * 开始旋转 count 选中的选项
     */

    public void startRotate(int count) {

        initData();

        pCount = count;

        isRotated = true;
        Random rand = new Random();
        // nextInt(3) gives 0 to 2 and 0 is raised to 1, so the spin is one or two full turns.
        int extrea = rand.nextInt(3);
        Log.i(TAG, extrea+"");
        if (extrea == 0) {
            extrea++;
        }
        maxRotation = ROUND * extrea;
        Log.i(TAG, "偏转角度 =" + PRE_ROUND * (count));
        Log.e(TAG, "maxRotation = " + maxRotation);
        // Example: count 3 with one turn gives thresholds 30, 60, 120, 180, 300, 360 and 468, so
        // 468 degrees are turned in all.
        mStep[0] = maxRotation / 12;
        mStep[1] = maxRotation / 6;
        mStep[2] = maxRotation / 3;
        mStep[3] = maxRotation / 2;
        mStep[4] = maxRotation / 6 * 5;
        mStep[5] = maxRotation;
        mStep[6] = maxRotation + PRE_ROUND * (count); 
        maxRotation = mStep[6];
    }

    private void initData() {
        pRotation = 0;
        maxRotation = 0;
        currentRotation = 0;

        mSpeed = 0;

    }

    public void stopRotate() {

        // Moves only the speed schedule ahead to the faster later phases; the remaining angle is
        // unchanged, so the spin still ends on the same slot.
        if (currentRotation < mStep[3]) {

            currentRotation = mStep[3];

        }

    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (currentRotation < mStep[0]) {
            mSpeed = SPEED[0];
        }
        else if (currentRotation < mStep[1])
        {
            mSpeed = SPEED[1];
        }

        else if (currentRotation < mStep[2])
        {
            mSpeed = SPEED[2];
        }

        else if (currentRotation < mStep[3])
        {
            mSpeed = SPEED[3];
        }

        else if (currentRotation < mStep[4])
        {
            mSpeed = SPEED[4];
        } else if (currentRotation < mStep[5])
        {
            mSpeed = SPEED[5];
        } else if (currentRotation < mStep[6])
        {
            mSpeed = SPEED[6];
        }

        // Before any startRotate, or once the remaining angle is spent, the else branch holds the
        // sprite on the slot angle.
        if (maxRotation > 0) {

            this.setRotation(pRotation);

            pRotation += mSpeed;

            if (pRotation > ROUND) {
                pRotation = 0;
            }

            maxRotation -= mSpeed;

            currentRotation += mSpeed;

        } else {
            this.setRotation(PRE_ROUND*(pCount));
            isRotated = false;

        }

        super.onManagedUpdate(pSecondsElapsed);
    }

}
