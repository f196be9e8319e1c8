/*
 * Holds learning state that the app's screens share for the life of the process. This covers word
 * arrays, the current building, grade, lesson and learn type, a background name and drawable, and
 * review lists of words and sentences. It adds no logic beyond plain setters and getters. Each
 * setter stores the reference it is given, and each getter returns that same reference, so changes
 * made to a returned array or list are seen by every other caller. Fields stay null or 0 until
 * someone sets them.
 */
package com.obdatro.englishcity;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.obdatro.englishcity.dao.LearnDao;

import java.util.ArrayList;

public class EgApplication extends Application{
	private LearnDao.WordInfo[] words;
	private int buildid;
	private int grade;
	private String bgroundName;
	private Drawable bg;
	private int currentLearnType;
	private int lesson;
	private LearnDao.WordInfo[] currentShowWords;
	private ArrayList<LearnDao.WordInfo> reviewwords;
	private ArrayList<LearnDao.WordInfo> reviewsentences;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	public void setWords(LearnDao.WordInfo[] words){
		this.words=words;
	}
	public LearnDao.WordInfo[] getWords(){
		return words;
	}
	public int getBuildid() {
		return buildid;
	}
	public void setBuildid(int buildid) {
		this.buildid = buildid;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getBgroundName() {
		return bgroundName;
	}
	public void setBgroundName(String bgroundName) {
		this.bgroundName = bgroundName;
	}
	public Drawable getBg() {
		return bg;
	}
	public void setBg(Drawable bg) {
		this.bg = bg;
	}
	public int getCurrentLearnType() {
		return currentLearnType;
	}
	public void setCurrentLearnType(int currentLearnType) {
		this.currentLearnType = currentLearnType;
	}
	public int getLesson() {
		return lesson;
	}
	public void setLesson(int lesson) {
		this.lesson = lesson;
	}
	public LearnDao.WordInfo[] getCurrentShowWords() {
		return currentShowWords;
	}
	public void setCurrentShowWords(LearnDao.WordInfo[] currentShowWords) {
		this.currentShowWords = currentShowWords;
	}
	public ArrayList<LearnDao.WordInfo> getReviewwords() {
		return reviewwords;
	}
	public void setReviewwords(ArrayList<LearnDao.WordInfo> reviewwords) {
		this.reviewwords = reviewwords;
	}
	public ArrayList<LearnDao.WordInfo> getReviewsentences() {
		return reviewsentences;
	}
	public void setReviewsentences(ArrayList<LearnDao.WordInfo> reviewsentences) {
		this.reviewsentences = reviewsentences;
	}
}
