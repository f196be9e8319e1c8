/*
 * Plain holder pairing an avatar picture number with its image file name and its drawable
 * resource.
 */
package com.obdatro.englishcity.head;

public class Head{
	public int picId;
	public String path;
	public int resId;
	
	public Head(int picId,String path,int resId){
		this.picId = picId;
		this.path = path;
		this.resId = resId;
	}
}
