/*
 * Holds one exam category as public fields: an id, a name, a type code and a count of valid
 * questions, with a toString that prints all four.
 */
package com.obdatro.englishcity.domain;

public class ExamType {
    public Integer _id;
    public String name;
    public Integer type;
    public Integer questionNum;
    /**
     * 构造函数
     *
     * @param id           ID
     * @param name         考试类别名字
     * @param type         考试类型
     * @param questionNums 考试有效题目数
     */
    public ExamType(Integer id, String name, Integer type, Integer questionNums) {
        this._id = id;
        this.name = name;
        this.type = type;
        this.questionNum = questionNums;

    }

    /**
     * Leaves questionNum unset (null), so toString shows questionNum=null for objects built this
     * way.
     */
    public ExamType(Integer id, String typeName, Integer type) {
        this._id = id;
        this.name = typeName;
        this.type = type;
    }

    @Override
    public java.lang.String toString() {
        return "ExamType [_id=" + _id + ", name=" + name + ", type=" + type
                + ", questionNum=" + questionNum + "]";
    }

}
