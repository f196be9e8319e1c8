/*
 * Describes one article item: title, abstract, text or resource URL, and price.
 */
package com.obdatro.englishcity.examcenter;

class Content {
    int id;
    String title;
    String abstruct;
    /**
     * 0文章文字内容 1 文章资源地址
     **/
    int type;
    String url;
    // 0 播放时不显示文章 1播放时显示文章
    int tag;

    int price;


}
