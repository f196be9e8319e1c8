/*
 * Holds one shared list of avatar entries and looks them up by picture number or by drawable
 * resource. getInstance creates the single manager on its first call. init must run before either
 * lookup: the list starts empty, and lookups on an empty list return null. Both lookups scan the
 * list in insertion order and return the first match, or null when nothing matches.
 */
package com.obdatro.englishcity.head;

import com.obdatro.englishcity.R;

import java.util.ArrayList;

public class HeadManager {
	private static HeadManager _inst;
	private ArrayList<Head> heads = new ArrayList<Head>();

	public static HeadManager getInstance() {
		if (_inst == null)
			_inst = new HeadManager();
		return _inst;
	}
	
	private HeadManager(){
		
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		// Each call appends all fifteen entries again, so a second call duplicates them; lookups
		// still return the first copy. Entry n pairs picId n with headn.png and its drawable.
		Head head = new Head(1,"head1.png",R.drawable.personal_photo_0001);
		heads.add(head);
		head = new Head(2,"head2.png",R.drawable.personal_photo_0002);
		heads.add(head);
		head = new Head(3,"head3.png",R.drawable.personal_photo_0003);
		heads.add(head);
		head = new Head(4,"head4.png",R.drawable.personal_photo_0004);
		heads.add(head);
		head = new Head(5,"head5.png",R.drawable.personal_photo_0005);
		heads.add(head);
		head = new Head(6,"head6.png",R.drawable.personal_photo_0006);
		heads.add(head);
		head = new Head(7,"head7.png",R.drawable.personal_photo_0007);
		heads.add(head);
		head = new Head(8,"head8.png",R.drawable.personal_photo_0008);
		heads.add(head);
		head = new Head(9,"head9.png",R.drawable.personal_photo_0009);
		heads.add(head);
		head = new Head(10,"head10.png",R.drawable.personal_photo_0010);
		heads.add(head);
		head = new Head(11,"head11.png",R.drawable.personal_photo_0011);
		heads.add(head);
		head = new Head(12,"head12.png",R.drawable.personal_photo_0012);
		heads.add(head);
		head = new Head(13,"head13.png",R.drawable.personal_photo_0013);
		heads.add(head);
		head = new Head(14,"head14.png",R.drawable.personal_photo_0014);
		heads.add(head);
		head = new Head(15,"head15.png",R.drawable.personal_photo_0015);
		heads.add(head);
	}
	
	public Head getHeadByResId(int resId){
		for(Head head:heads){
			if(head.resId == resId){
				return head;
			}
		}
		return null;
	}
	
	/**
	 * A null fid returns null without scanning. Otherwise fid is unboxed and compared with each
	 * picId.
	 */
	public Head getHeadByPicId(Integer fid){
		if(fid!=null){
			for(Head head:heads){
				if(head.picId == fid.intValue()){
					return head;
				}
			}
		}
		return null;
	}
}
