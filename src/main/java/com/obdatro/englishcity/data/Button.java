/*
 * A sprite-backed touch button: onTouch hit-tests a point against the sprite's bounds, widened by
 * a margin, and on a hit calls the named public no-argument method on the target object by
 * reflection.
 */
package com.obdatro.englishcity.data;

import com.obdatro.englishcity.tools.Util;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 
 * <p>Description:按钮</p>
 */
public class Button {
    
    private CCSprite sprite;
    
    private float x;
    
    private float y;
    
    /**
     * 按键所在类
     */
    private Object target;
    
    /**
     * 方法
     */
    private String methodName;
    private Method result;
    
    public Button(String texCache, float x, float y,Object target,String methodName){
        sprite = Util.createSprite(texCache, x, y);
        this.x = x;
        this.y = y;
        this.target = target;
        this.methodName = methodName;
    }
    
    public boolean onTouch(float x,float y){
        if (onClick(x, y)) {
            //回调
            callback();
            return true;
        }
        return false;
    }
    
    public boolean onClick(float x,float y){
        float left = sprite.getPosition().x;
        float top = sprite.getPosition().y;
        float right = left + sprite.getContentSize().width;
        // The position is treated as the top-left corner with y increasing upward, so the bottom
        // edge is top minus height.
        float bottom = top - sprite.getContentSize().height;
        // Widens the hit area by 5 pixels per side. A sprite at (100, 200), 50×40, accepts x
        // 95–155 and y 155–205.
        int offset = 5;
        if (x >= left - offset && x <= right + offset && y >= bottom - offset && y <= top + offset)
            return true;
        return false;
    }
    
    /**
     * Does nothing without a target or method name. A failed lookup or a throwing method is
     * printed and swallowed, so onTouch still returns true.
     */
    private void callback(){
        if (target == null || methodName == null)
            return;
        Class<?> cls = target.getClass();
        try {
        	// getMethod finds only public methods, including inherited ones, with no parameters,
        	// and the lookup is repeated on every tap.
        	result=cls.getMethod(methodName);
        	if(result!=null)
        	result.invoke(target);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    public void setPosition(CGPoint point){
        sprite.setPosition(point);
    }
    
    public float getX(){
        return x;
    }
    
    public float getY(){
        return y;
    }
    
    public CCSprite getSprite(){
        return sprite;
    }
    
    public CGPoint getPosition(){
        return sprite.getPosition();
    }
    
    public float getWidth(){
        return sprite.getContentSize().width;
    }
    
    public float getHeight(){
        return sprite.getContentSize().height;
    }
    
}
