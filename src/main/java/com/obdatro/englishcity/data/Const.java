package com.obdatro.englishcity.data;

/**
 * 
 * <p>Project : EnglishCity</p>
 * <p>Description:常量</p>
 */
public class Const {
    
    /**
     * 自己
     */
    public static int FRIEND_TYPE_SELF = 0;
    
    /**
     * 推荐
     */
    public static int FRIEND_TYPE_RECO = 1;
    
    /**
     * 好友
     */
    public static int FRIEND_TYPE_REQ = 2;
}
